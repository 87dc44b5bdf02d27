// Stand-in of the platform (kd.bos): transactions. Plain here: statements commit as they run.
package kd.bos.db.tx;

public class TX {

    public static TXHandle requiresNew(String name) {
        return new TXHandle();
    }
}

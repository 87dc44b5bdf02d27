// Stand-in of the platform (kd.bos): the handle of a transaction; closing it does nothing here.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}

// Stand-in of the platform (kd.bos): resource texts. It returns the given text, formatted with the args.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return String.format(text, args);
    }
}

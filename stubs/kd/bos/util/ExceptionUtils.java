// Stand-in of the platform (kd.bos): exception texts.
package kd.bos.util;

public class ExceptionUtils {

    /** The stack trace as text. */
    public static String getExceptionStackTraceMessage(Throwable t) {
        return org.apache.commons.lang3.exception.ExceptionUtils.getStackTrace(t);
    }
}

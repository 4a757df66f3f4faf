/*
 * Closes resources in argument order and skips nulls; a close that throws is only logged, and the
 * loop goes on to close the rest.
 */
package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;

/**
 * Closes JDBC resources, logging what fails.
 */
public final class DbUtils {

    private DbUtils() {
    }

    public static void close(AutoCloseable... resources) {
        for (AutoCloseable resource : resources) {
            if (resource != null) {
                try {
                    resource.close();
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "close");
                }
            }
        }
    }
}

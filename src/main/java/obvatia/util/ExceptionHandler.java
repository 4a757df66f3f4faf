package obvatia.util;

import obvatia.exceptions.ExceptionHandlerServer;

/**
 * Handles an error where it cannot be thrown on (inside lambdas and loops that go on): it is logged.
 */
public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static void handle(Exception e) {
        ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
    }
}

/*
 * The ServerArchipelException that ExceptionHandlerServer.handle throws for vendor code 1403.
 */
package obvatia.exceptions;

public class NoDataFoundException extends ServerArchipelException {

    public NoDataFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * The ServerArchipelException that ExceptionHandlerServer.handle throws for SQL state 23505.
 */
package obvatia.exceptions;

public class UniqueConstrainedException extends ServerArchipelException {

    public UniqueConstrainedException(String message, Throwable cause) {
        super(message, cause);
    }
}

package obvatia.util;

/**
 * Thrown by a caller's callback when the user has cancelled the running process; unchecked, since the
 * services report progress from methods that do not declare it.
 */
public class ProcessCancelledException extends RuntimeException {

    public ProcessCancelledException(String message) {
        super(message);
    }
}

package obvatia.util;

import obvatia.exceptions.ServerArchipelException;

/**
 * Thrown by a caller's callback when the user has cancelled the running process.
 */
public class ProcessCancelledException extends ServerArchipelException {

    public ProcessCancelledException(String message) {
        super(message);
    }
}

/*
 * Checked exception with an optional title. Only the two-string constructor sets the title, so
 * getTitle returns null for the others.
 */
package obvatia.exceptions;

/**
 * The checked error of every layer.
 */
public class ServerArchipelException extends Exception {

    private String title;

    public ServerArchipelException(String message) {
        super(message);
    }

    public ServerArchipelException(String message, String title) {
        super(message);
        this.title = title;
    }

    public ServerArchipelException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getTitle() {
        return title;
    }
}

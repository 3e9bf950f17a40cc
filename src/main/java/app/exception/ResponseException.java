/*
 * Unchecked exception carrying only a message, so callers needn't declare it.
 */
package app.exception;

public class ResponseException extends RuntimeException {

    public ResponseException(String message) {
        super(message);
    }
}

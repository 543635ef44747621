package org.garritra.broker.exceptions;

/**
 * Thrown by the farming engine when an application can't be read or run.
 */
public class GridBrokerException extends Exception {

    /**
     * @param message what went wrong
     */
    public GridBrokerException(String message) {
        super(message);
    }

    /**
     * @param message what went wrong
     * @param cause the exception behind it
     */
    public GridBrokerException(String message, Throwable cause) {
        super(message, cause);
    }
}

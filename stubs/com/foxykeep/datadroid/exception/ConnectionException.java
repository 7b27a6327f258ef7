/* Stand-in for the DataDroid library (com.foxykeep.datadroid): the error a request operation
 * throws when the HTTP call fails. */
package com.foxykeep.datadroid.exception;

/**
 * The HTTP call failed: either no answer at all (status -1) or the server answered with an error
 * status, which is kept.
 */
public final class ConnectionException extends Exception {

    private final int mStatusCode;

    /** The server answered with an error status; message is the body it sent. */
    public ConnectionException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    /** No answer (I/O failure); the status is -1. */
    public ConnectionException(Throwable cause) {
        super(cause);
        mStatusCode = -1;
    }

    /** The HTTP status of the answer, or -1 when there was none. */
    public int getStatusCode() {
        return mStatusCode;
    }
}

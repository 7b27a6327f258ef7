/* Stand-in for the DataDroid library (com.foxykeep.datadroid): the error a request operation
 * throws when the answer cannot be read. */
package com.foxykeep.datadroid.exception;

/**
 * The server's answer could not be parsed.
 */
public final class DataException extends Exception {

    public DataException(Throwable cause) {
        super(cause);
    }
}

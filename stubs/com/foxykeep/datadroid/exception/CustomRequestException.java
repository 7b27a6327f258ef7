/* Stand-in for the DataDroid library (com.foxykeep.datadroid): the base of the app's own request
 * errors, which the service turns into a result Bundle. */
package com.foxykeep.datadroid.exception;

/**
 * An error defined by the app. RequestService.onCustomRequestException builds the Bundle the
 * listener receives in onRequestCustomError.
 */
public abstract class CustomRequestException extends Exception {

    protected CustomRequestException() {
        super();
    }

    protected CustomRequestException(String detailMessage) {
        super(detailMessage);
    }
}

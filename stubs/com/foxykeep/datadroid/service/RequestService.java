/* Stand-in for the DataDroid library (com.foxykeep.datadroid): the service that maps a request
 * type to the operation that runs it. Here RequestManager creates it with its no-arg constructor
 * and calls it directly; it extends Service only so it can be named in the manifest. */
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Subclasses say which Operation runs each request type, how many may run at once, and what
 * Bundle a CustomRequestException turns into.
 */
public abstract class RequestService extends Service {

    /**
     * The work for one request. Runs on a worker thread with the application context and a copy
     * of the request; the returned Bundle (null for an empty one) goes to onRequestFinished.
     */
    public interface Operation {
        Bundle execute(Context context, Request request) throws ConnectionException, DataException,
                CustomRequestException;
    }

    /** Not bound: the manager calls the service directly. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract Operation getOperationForType(int requestType);

    /** How many operations may run at once (the manager's worker pool size). */
    protected int getMaximumNumberOfThreads() {
        return 1;
    }

    /** The Bundle handed to onRequestCustomError; null means an empty one. */
    protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
        return null;
    }

    /** For RequestManager (another package): reads getMaximumNumberOfThreads(). */
    public final int maximumNumberOfThreads() {
        return getMaximumNumberOfThreads();
    }

    /** For RequestManager (another package): calls onCustomRequestException(). */
    public final Bundle customErrorData(Request request, CustomRequestException exception) {
        return onCustomRequestException(request, exception);
    }
}

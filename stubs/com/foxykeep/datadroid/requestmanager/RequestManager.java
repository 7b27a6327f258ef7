/* Stand-in for the DataDroid library (com.foxykeep.datadroid): the request manager. It runs each
 * request's operation on its own pool of worker threads (no Android service is started) and
 * delivers the outcome to the listeners on the main thread. */
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.service.RequestService;

import java.util.EventListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests with the operations of one RequestService. Listeners are held until their callback
 * has been delivered.
 */
public abstract class RequestManager {

    /**
     * Outcome of a request, called on the main thread with the Request passed to execute.
     */
    public interface RequestListener extends EventListener {
        /** The operation returned; resultData is never null. */
        void onRequestFinished(Request request, Bundle resultData);

        /** ConnectionException: statusCode is the HTTP status, or -1 without an answer. */
        void onRequestConnectionError(Request request, int statusCode);

        /** DataException or any RuntimeException. */
        void onRequestDataError(Request request);

        /** CustomRequestException: resultData comes from RequestService.onCustomRequestException. */
        void onRequestCustomError(Request request, Bundle resultData);
    }

    private final Context mContext;
    private final RequestService mService;
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        mContext = context.getApplicationContext();
        try {
            mService = requestService.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + requestService.getName(), e);
        }
        final AtomicInteger count = new AtomicInteger();
        final String name = getClass().getSimpleName() + "-worker-";
        mExecutor = Executors.newFixedThreadPool(mService.maximumNumberOfThreads(), runnable -> {
            Thread thread = new Thread(runnable, name + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Runs the request's operation on a worker thread. */
    public final void execute(Request request, RequestListener listener) {
        // The parsers put status and msg into the request they run, so the operation gets a copy
        // and the caller's request stays as it was made.
        final Request copy = copyOf(request);
        mExecutor.execute(() -> run(copy, request, listener));
    }

    /** Worker side: runs the operation on copy, then calls the listener with request. */
    private void run(Request copy, Request request, RequestListener listener) {
        try {
            RequestService.Operation operation = mService.getOperationForType(copy.getRequestType());
            Bundle result = operation.execute(mContext, copy);
            final Bundle resultData = result != null ? result : new Bundle();
            mMainHandler.post(() -> listener.onRequestFinished(request, resultData));
        } catch (ConnectionException e) {
            final int statusCode = e.getStatusCode();
            mMainHandler.post(() -> listener.onRequestConnectionError(request, statusCode));
        } catch (DataException | RuntimeException e) {
            e.printStackTrace();
            mMainHandler.post(() -> listener.onRequestDataError(request));
        } catch (CustomRequestException e) {
            Bundle data = mService.customErrorData(copy, e);
            final Bundle errorData = data != null ? data : new Bundle();
            mMainHandler.post(() -> listener.onRequestCustomError(request, errorData));
        }
    }

    /** A parcelled copy, as the operation would get across a process boundary. */
    private static Request copyOf(Request request) {
        Parcel parcel = Parcel.obtain();
        try {
            request.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Request.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}

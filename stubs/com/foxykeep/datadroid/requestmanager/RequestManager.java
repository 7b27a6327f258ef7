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

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests with the operations of one RequestService. Equal requests in flight share one
 * run. Listeners are held until their callback has been delivered.
 */
public abstract class RequestManager {

    /**
     * Outcome of a request, called on the main thread with the Request passed to execute. After
     * the call the request is no longer in flight.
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

    /** A listener and the request instance it passed to execute. */
    private static final class Waiter {
        final Request request;
        final RequestListener listener;

        Waiter(Request request, RequestListener listener) {
            this.request = request;
            this.listener = listener;
        }
    }

    private final Context mContext;
    private final RequestService mService;
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Requests in flight (keyed by an unchanged copy) and who waits for them. */
    private final HashMap<Request, List<Waiter>> mInFlight = new HashMap<Request, List<Waiter>>();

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

    /**
     * Runs the request, or, if an equal one is in flight, only adds the listener to it.
     */
    public final void execute(Request request, RequestListener listener) {
        final Request key = copyOf(request);
        synchronized (mInFlight) {
            List<Waiter> waiters = mInFlight.get(key);
            if (waiters != null) {
                waiters.add(new Waiter(request, listener));
                return;
            }
            waiters = new ArrayList<Waiter>();
            waiters.add(new Waiter(request, listener));
            mInFlight.put(key, waiters);
        }
        mExecutor.execute(() -> run(key));
    }

    /** Worker side: runs the operation on a copy of the request (the operation may change it). */
    private void run(Request key) {
        Request copy = copyOf(key);
        try {
            RequestService.Operation operation = mService.getOperationForType(copy.getRequestType());
            Bundle result = operation.execute(mContext, copy);
            final Bundle resultData = result != null ? result : new Bundle();
            deliver(key, waiter -> waiter.listener.onRequestFinished(waiter.request, resultData));
        } catch (ConnectionException e) {
            final int statusCode = e.getStatusCode();
            deliver(key, waiter -> waiter.listener.onRequestConnectionError(waiter.request, statusCode));
        } catch (DataException | RuntimeException e) {
            e.printStackTrace();
            deliver(key, waiter -> waiter.listener.onRequestDataError(waiter.request));
        } catch (CustomRequestException e) {
            Bundle data = mService.customErrorData(copy, e);
            final Bundle errorData = data != null ? data : new Bundle();
            deliver(key, waiter -> waiter.listener.onRequestCustomError(waiter.request, errorData));
        }
    }

    private interface Callback {
        void call(Waiter waiter);
    }

    /** On the main thread: ends the request's flight, then calls each of its listeners. */
    private void deliver(final Request key, final Callback callback) {
        mMainHandler.post(() -> {
            List<Waiter> waiters;
            synchronized (mInFlight) {
                waiters = mInFlight.remove(key);
            }
            for (Waiter waiter : waiters) {
                callback.call(waiter);
            }
        });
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

/*
 * Gives request-level tests a BackendServer for the whole class and points the app's auth and
 * server URLs at it before each test. Subclasses build a datadroid Request and hand it to run,
 * which executes it through ITVRequestManager. run then pumps the main looper until one of the
 * four listener callbacks records itself in a Result. Tests call authenticate first; it stores the
 * returned token under unique_id in shared preferences, and register calls it itself.
 */
package com.mivinex.itvision;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager.RequestListener;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.requestmanager.ITVRequestManager;
import com.mivinex.itvision.util.Utility;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import server.BackendServer;

/**
 * Runs the app's own request chain against the backend replacement on 127.0.0.1.
 */
public abstract class BackendTestBase {

    /**
     * Static because the class-level hooks start and stop it, so every test in a class shares one
     * server and whatever state earlier tests gave it.
     */
    protected static BackendServer server;
    protected Context context;

    /** What came back to the listener: which callback, its bundle and status. */
    protected static class Result {
        /**
         * Each callback writes this last, so null means no callback has run yet; the values are
         * finished, connection, data or custom.
         */
        public String callback;
        public Bundle data;
        /**
         * Only the connection-error callback fills this; otherwise it stays 0.
         */
        public int statusCode;
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 is passed instead of a fixed port, so tests take addresses from server.baseUrl()
        // rather than from a constant.
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        context = RuntimeEnvironment.getApplication();
        // Set before each test rather than once, because each test starts with a fresh application
        // and preferences while the server outlives them.
        ITVApplication.AUTH_URL = server.baseUrl();
        Utility.setUrl("server_url", server.baseUrl());
    }

    /** Executes the request through ITVRequestManager and waits for its callback. */
    protected Result run(Request request) {
        final Result result = new Result();
        // Every callback assigns callback after its other fields, so once idleUntil sees it
        // non-null, data and statusCode are already in place.
        ITVRequestManager.from(context).execute(request, new RequestListener() {
            public void onRequestFinished(Request r, Bundle data) {
                result.data = data;
                result.callback = "finished";
            }

            public void onRequestConnectionError(Request r, int statusCode) {
                result.statusCode = statusCode;
                result.callback = "connection";
            }

            public void onRequestDataError(Request r) {
                result.callback = "data";
            }

            public void onRequestCustomError(Request r, Bundle data) {
                result.data = data;
                result.callback = "custom";
            }
        });
        // Returns as soon as any callback has fired; a request that never answers ends in an
        // AssertionError after 10 s.
        idleUntil(() -> result.callback != null);
        return result;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void idleUntil(java.util.function.BooleanSupplier condition) {
        // A wall-clock deadline, checked only while the condition is still false, so a condition
        // that is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs only what is already due on the main looper; the 10 ms sleep gives other
            // threads time to post their answers before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Registers the user from a visitor terminal, as the registration screen does. */
    protected void register(String userName, String passWord, String nickName) {
        // A visitor login comes first, so a terminal token is stored before the registration
        // request runs.
        authenticate(null, null);
        Request request = new Request(31);
        request.put("userName", userName);
        request.put("passWord", passWord);
        request.put("nickName", nickName);
        // The outcome is dropped; callers must check the account in some other way, such as by
        // authenticating with it.
        run(request);
    }

    /** Authenticates this terminal (a visitor when userName is null) and keeps its token. */
    protected com.mivinex.itvision.data.model.AuthInfo authenticate(String userName, String passWord) {
        Request request = new Request(5);
        request.put("mac", Utility.getMACAddress());
        request.put("terminalType", Utility.getCurrentDeviceTypeName());
        // Without a user name the request carries only mac and terminal type, which is the visitor
        // case.
        if (userName != null) {
            request.put("userName", userName);
            request.put("passWord", passWord);
        }
        Result result = run(request);
        // The AuthInfo comes back under the key "5", the same number as the request type. A
        // connection or data error leaves data null, so this line would throw a
        // NullPointerException.
        com.mivinex.itvision.data.model.AuthInfo info =
                (com.mivinex.itvision.data.model.AuthInfo) result.data.getSerializable("5");
        Utility.saveSharedPreferences("unique_id", info.getToken());
        return info;
    }
}

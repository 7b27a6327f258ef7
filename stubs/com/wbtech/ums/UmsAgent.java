/* Stand-in for the UMS analytics agent (com.wbtech.ums.UmsAgent): the app only reports events to
 * it, so every call here does nothing. */
package com.wbtech.ums;

import android.content.Context;

/**
 * Analytics reporting. No collector is reachable, so nothing is recorded or sent.
 */
public final class UmsAgent {

    private UmsAgent() {
    }

    public static void setBaseURL(String url) {
    }

    public static void onError(Context context) {
    }

    public static void setAutoLocation(boolean enabled) {
    }

    public static void uploadLog(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
    }

    public static void bindUserIdentifier(Context context, String identifier) {
    }

    public static void postClientData(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}

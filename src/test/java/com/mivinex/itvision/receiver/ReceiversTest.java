/*
 * Sends Wi-Fi state and connectivity broadcasts through the application context so the manifest
 * receivers handle them. It then reads the resulting toasts and any broadcasts the app sent in
 * turn. Each helper settles 50 ms after sending, so the receiver has run before anything is
 * checked. The connectivity broadcast carries no extras, so the network type can only come from
 * the active network set on ConnectivityManager's shadow.
 */
package com.mivinex.itvision.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.mivinex.itvision.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The manifest receivers for Wi-Fi and mobile data; the system's broadcasts are sent as the
 * system would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void wifiState(int state) {
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        AppRunner.settle(50);
    }

    private void activeNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.settle(50);
    }

    @Test
    public void wifiToastsAndPausesThePlayerWhenDisabling() {
        wifiState(WifiManager.WIFI_STATE_ENABLED);
        assertEquals("WIFI已连接", ShadowToast.getTextOfLatestToast());

        // DISABLING, not DISABLED, is the state that brings both the closed toast and the pause
        // broadcast.
        wifiState(WifiManager.WIFI_STATE_DISABLING);
        assertEquals("WIFI已关闭", ShadowToast.getTextOfLatestToast());
        // Robolectric records every intent the application sends, so the search runs over all of
        // them for the pause action.
        assertTrue(shadowOf((Application) context).getBroadcastIntents().stream()
                .anyMatch(i -> "com.mivinex.itvision.video.pause".equals(i.getAction())));
    }

    @Test
    public void mobileDataToastsOnlyOnAMobileNetwork() {
        activeNetwork(ConnectivityManager.TYPE_WIFI);
        // A Wi-Fi network raises no toast at all, and each test starts with none, so the latest
        // toast is null.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The same action is sent again after the shadow's network is switched to TYPE_MOBILE, and
        // that is what produces the toast.
        activeNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals("GPRS已连接", ShadowToast.getTextOfLatestToast());
    }
}

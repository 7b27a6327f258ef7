/*
 * Reacts to Wi-Fi state changes with toasts. When Wi-Fi turns on, it reports the connection and
 * adds the SSID only if the Wi-Fi network is connected and has a non-empty SSID. When Wi-Fi starts
 * shutting down, it toasts and broadcasts an app action that pauses video.
 */
package com.mivinex.itvision.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mivinex.itvision.util.Utility;

/**
 * 监听联网状态,依赖WIFI
 * 
 */
public class IsNetReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null && (intent == null || intent.getAction() != null))
        {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
            {
                // A missing extra reads as 0, which equals WifiManager.WIFI_STATE_DISABLING, so it
                // would take the disabling branch and pause video.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The Wi-Fi network state and connection info are read before the switch and used
                // only by the enabled case.
                NetworkInfo.State wifiNetState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                switch (wifiState)
                {
                    // wifi开启
                    case WifiManager.WIFI_STATE_ENABLED:
                        if (wifiInfo.getSSID().equals("") || wifiInfo.getSSID().equals(null))
                        {
                            Utility.showToastInfo(context, "WIFI已连接");
                        }
                        else
                        {
                            // The SSID is appended only once the Wi-Fi network reports CONNECTED;
                            // until then the same message is shown without a name.
                            if (wifiNetState == NetworkInfo.State.CONNECTED)
                            {
                                Utility.showToastInfo(context, "WIFI已连接" + " " + wifiInfo.getSSID());
                            }
                            else
                            {
                                Utility.showToastInfo(context, "WIFI已连接");
                            }
                        }
                        break;
                    // wifi正在关闭
                    case WifiManager.WIFI_STATE_DISABLING:
                        Utility.showToastInfo(context, "WIFI已关闭");
                        // 暂停播放.
                        Intent intentVideoPause = new Intent("com.mivinex.itvision.video.pause");
                        context.sendBroadcast(intentVideoPause);
                        break;
                    // Enabling, disabled and unknown states produce no toast or broadcast.
                    default:
                        break;
                }
            }
        }
    }

}

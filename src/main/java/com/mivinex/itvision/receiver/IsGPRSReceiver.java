/*
 * On each connectivity change it checks whether mobile data is in use instead of Wi-Fi. When it
 * is, it toasts and broadcasts an app action that asks for the GPRS prompt.
 */
package com.mivinex.itvision.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mivinex.itvision.util.Utility;

/**
 * 监听网络连接状态
 * 
 */
public class IsGPRSReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The condition reduces to a non-null intent with a non-null action.
        if (intent != null && (intent == null || intent.getAction() != null))
        {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                // Nothing happens when the check is false, so losing mobile data produces no
                // message.
                if (Utility.notWifiConductMobileState(context))
                {
                    Utility.showToastInfo(context, "GPRS已连接");
                    // 发送广播，通知显示GPRS提示框
                    Intent showGprsDailog = new Intent("com.mivinex.itvision.gprs.showdailog");
                    context.sendBroadcast(showGprsDailog);
                }
            }
        }
    }
}

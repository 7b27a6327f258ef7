/*
 * Handles the app's version-check broadcast, the same action UpgradeService sends. It either
 * toasts that no upgrade server address is set or that the app is up to date. Otherwise it opens
 * UpVisionDialog with the download URL, description and update info taken from the broadcast.
 */
package com.mivinex.itvision.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinex.itvision.ui.view.UpVisionDialog;
import com.mivinex.itvision.util.Utility;

public class BootReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {

        if ("com.mivinex.itvision.xinhua.version.intentBroadcast".equals(intent.getAction()))
        {

            boolean nototaurl = intent.getBooleanExtra("nototaurl", false);
            // The missing-server flag is checked first, so a broadcast carrying it never reaches
            // the latest-version or dialog paths.
            if (nototaurl)
            {
                Utility.showToastInfo(context, "检测升级服务器地址为空!");
            }
            else
            {
                // If the latest extra is absent it counts as false, so the dialog is opened with
                // whatever apkUrl, desc and updateInfo are present, possibly null.
                boolean latest = intent.getBooleanExtra("latest", false);
                if (latest)
                {
                    Utility.showToastInfo(context, "已经是最新版本!");
                }
                else
                {
                    String apkUrl = intent.getStringExtra("apkUrl");
                    String desc = intent.getStringExtra("desc");
                    String updateInfo = intent.getStringExtra("updateInfo");
                    Intent intent2 = new Intent(context, UpVisionDialog.class);
                    // A receiver's context is not an activity, so starting an activity from it
                    // needs a new task.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("apkUrl", apkUrl);
                    intent2.putExtra("desc", desc);
                    intent2.putExtra("updateInfo", updateInfo);
                    context.startActivity(intent2);
                }
            }

        }

    }

}

/*
 * Runs on IntentService's worker thread and checks the OTA server for a newer build for this
 * device type. With no OTA URL it sets the nototaurl preference and, only for auto checks,
 * broadcasts that. With an unreachable URL it sets otaurlnotavail and sends nothing. Otherwise it
 * fetches the version list, takes the first entry whose type matches
 * ITVApplication.DEVICE_TYPE_NAME, and saves its URL. It then compares that entry's versionCode
 * with the installed package, records isUPText and broadcasts the result. onHandleIntent sets the
 * auto field before checkVersionUpdate reads it.
 */
package com.mivinex.itvision.service.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.parser.ApiUtils;
import com.mivinex.itvision.util.Utility;

public class UpgradeService extends IntentService
{
    private static final String TAG = "UpgradeService";

    /**
     * This service instance serves as the context handed to ApiUtils.getInstance.
     */
    private Context context = this;

    /**
     * Set on every intent; checkVersionUpdate reads it to decide whether a latest-version result
     * is broadcast.
     */
    public Boolean auto;

    public UpgradeService()
    {
        super("UpgradeService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        auto = intent.getBooleanExtra("auto", false);
        if (TextUtils.isEmpty(Utility.getOtaUrl()))
        {
            SharedPreferences.Editor editor = ITVApplication.sharedPreferences.edit();
            editor.putBoolean("nototaurl", true);
            // commit writes synchronously, which blocks only the worker thread here.
            editor.commit();
            if (auto)
            {
                Intent intentBroadcast = new Intent("com.mivinex.itvision.xinhua.version.intentBroadcast");
                // setPackage limits delivery to receivers in this app's package.
                intentBroadcast.setPackage(getPackageName());
                intentBroadcast.putExtra("nototaurl", true);
                sendBroadcast(intentBroadcast);
            }
        }
        else if (!ApiUtils.checkUrlAvailable(Utility.getOtaUrl()))
        {
            SharedPreferences.Editor editor = ITVApplication.sharedPreferences.edit();
            editor.putBoolean("otaurlnotavail", true);
            editor.commit();
        }
        else
        {
            UpgradeInfo versionInfos;
            try
            {
                // 检查升级数据.
                versionInfos = ApiUtils.getInstance(context).getVersionInfoByUrlPath(Utility.getOtaUrl());
                // A null response or an empty data list ends the check silently.
                if (versionInfos != null && !versionInfos.getData().isEmpty())
                {
                    for (UpgradeAppVersionInfo appVersionInfo : versionInfos.getData())
                    {
                        // Only the first entry matching the device type is used; later matches are
                        // ignored.
                        if (ITVApplication.DEVICE_TYPE_NAME.equals(appVersionInfo.getType()))
                        {
                            Utility.saveSharedPreferences("ota_app_url", appVersionInfo.getURL());
                            checkVersionUpdate(versionInfos, appVersionInfo);
                            break;
                        }
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    private void checkVersionUpdate(UpgradeInfo versionInfos, UpgradeAppVersionInfo appVersionInfo)
    {
        // The package name comes from the server response; if that package is not installed,
        // getPackageInfo returns null and nothing is recorded or sent.
        PackageInfo packageInfo = getPackageInfo(versionInfos.getPackageName());
        // 比较版本
        if (packageInfo != null)
        {
            int currentVersion = packageInfo.versionCode;
            int serverVersion = appVersionInfo.getVersionCode();
            Intent intentBroadcast = new Intent("com.mivinex.itvision.xinhua.version.intentBroadcast");
            intentBroadcast.setPackage(getPackageName());
            String url = appVersionInfo.getURL();
            // An equal version counts as latest. With installed 12, a server value of 12 is
            // latest, while 13 sends the update broadcast.
            if (currentVersion >= serverVersion)
            {
                SharedPreferences.Editor editor = ITVApplication.sharedPreferences.edit();
                editor.putBoolean("isUPText", true);
                editor.commit();
                // Unlike the update broadcast below, which is always sent, the latest notice is
                // only sent for auto checks.
                if (auto)
                {
                    intentBroadcast.putExtra("latest", true);
                    sendBroadcast(intentBroadcast);
                }

                Log.i(TAG, "the latest version");
            }
            else
            {
                SharedPreferences.Editor editor = ITVApplication.sharedPreferences.edit();
                editor.putBoolean("isUPText", false);
                editor.commit();
                intentBroadcast.putExtra("apkUrl", url);
                intentBroadcast.putExtra("desc", versionInfos.getDescription());
                intentBroadcast.putExtra("updateInfo", appVersionInfo.getUpdate_info());
                sendBroadcast(intentBroadcast);
                Log.i(TAG, "downloading URL " + url);
            }

        }
    }

    /**
     * 获取指定包名的PackageInfo
     */
    private PackageInfo getPackageInfo(String packageName)
    {
        PackageInfo packageInfo = null;
        PackageManager packageManager = getPackageManager();
        try
        {
            // Flag 0 requests only the basic info; an unknown package throws, is caught, and
            // leaves the result null.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return packageInfo;
    }
}

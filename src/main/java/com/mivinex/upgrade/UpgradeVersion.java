/*
 * Checks a server for a newer build of the running app and, if one is found, downloads the APK and
 * launches its installation. A constructor derives the JSON address from a hash of the package
 * name and starts UpgradeTask, which fetches and parses the JSON off the UI thread. Its result
 * handler compares versions through isUpgrade and offers the update dialog. Accepting the dialog
 * starts DownloadFileTask, which reports progress by notification in portrait or by progress
 * dialog otherwise, then calls installUpdate. The context, the initiative flag and the lookup
 * progress dialog are static, so all instances share them.
 */
package com.mivinex.upgrade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.mivinex.itvision.xinhua.R;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UpgradeVersion {
    private static String TAG = "UpgradeVersion";

    /**
     * Replaced by the Gson result in UpgradeTask; it starts with a null PACKAGESLIST, so a parse
     * that fails is reported as UPGRADE_JSON_ERROR.
     */
    public JsonInfo jsonInfo = new JsonInfo();

    /**
     * Static: the context of the most recently constructed instance is used by every instance,
     * including tasks still running from earlier ones.
     */
    private static Context context;
    private String jsonUrl;

    /**
     * apkUrl and upgradeInfo are filled by isUpgrade from the first package entry; apkPath is set
     * when a download completes.
     */
    private String apkUrl;
    private String apkPath;
    private String upgradeInfo;

    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private Notification.Builder builder;
    private ProgressDialog progressdialog;
    private static ProgressDialog getInfoProgressDialog;

    /**
     * True while a user-started check is pending; each of the three result codes in UpgradeTask
     * dismisses getInfoProgressDialog and clears it.
     */
    private static boolean initiative = false;
    private UpgradeTask mUpgradeTask;

    /**
     * Read once in the constructor; portrait shows download progress in the notification, any
     * other value uses progressdialog.
     */
    private int orientation;
    private String apkName;
    private int icon;
    private long when;

    /**
     * Milliseconds, applied to both the connect and the read timeout in downloadJson.
     */
    private static final int HTTP_TIME_OUT = 5000; 

    public static final int UPGRADE_OK = 0;
    public static final int UPGRADE_ERROR = -1;
    public static final int UPGRADE_JSON_ERROR = -2;

    public static final int DOWNLOAD_FINISH = 1;

    /**
     * Fetches the body at httpUrl as one string. Any failure is logged rather than thrown, and the
     * text read so far is returned; that text is empty when nothing was read. Failures include a
     * malformed URL, a timeout, or an error status, which makes getInputStream raise. UpgradeTask
     * treats the empty string as UPGRADE_ERROR.
     */
    public static String downloadJson(String httpUrl) {
        long start = System.currentTimeMillis();
        URL Url = null;
        String json = "";
        try {
            Url = new URL(httpUrl);  
            Log.d(TAG, "httpUrl------" + Url);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.toString());
        }

        if (Url != null) {
            try {
                HttpURLConnection urlConn = (HttpURLConnection) Url.openConnection();
                Log.d(TAG, "urlConn---------" + urlConn);
                urlConn.setDoOutput(false);
                urlConn.setDoInput(true);
                urlConn.setConnectTimeout(HTTP_TIME_OUT); 
                urlConn.setReadTimeout(HTTP_TIME_OUT); 
                urlConn.setRequestMethod("POST");
                urlConn.setRequestMethod("GET");
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);
                urlConn.connect();
                Log.d(TAG, "-------------------------connect()");

                InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
                BufferedReader bufferIn = new BufferedReader(in);
                String inputLine;

                // readLine drops line terminators, so a multi-line body is joined into one line;
                // Gson still parses it because whitespace between JSON tokens is optional.
                while ((inputLine = bufferIn.readLine()) != null)
                    json += inputLine;

                Log.d(TAG, "json-----" + json);
                in.close();
                urlConn.disconnect();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        
        long end = System.currentTimeMillis();
        Log.v(TAG, "Utils.downloadJson, time used, " + (end - start));
        return json;
    }

    /**
     * Compares the installed versionCode with the first package's UPGRADE_VERSION_INFO. For
     * example, server "12" against installed 11 returns true and records that entry's URL and
     * remark for the download and dialog. An equal or lower value returns false. If the package
     * lookup fails, the installed code stays 0, so any positive server version counts as newer.
     * UpgradeTask calls this only after checking that the list is non-empty and that the first
     * version parses.
     */
    private boolean isUpgrade() {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (jsonInfo.PACKAGESLIST != null) {
            String targetVersionCode = jsonInfo.PACKAGESLIST.get(0).UPGRADE_VERSION_INFO;
            int VersionCode = Integer.parseInt(targetVersionCode);

            if (VersionCode > versionCode) {
                apkUrl = jsonInfo.PACKAGESLIST.get(0).URL;
                upgradeInfo = jsonInfo.PACKAGESLIST.get(0).UPGRADE_REMARK;
                return true;
            }
        }
        return false;
    }

    public void installUpdate(String apkPath) {
        Log.d("hzb", "installUpdate---------");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Runs on the UI thread and needs apkUrl and upgradeInfo already set by isUpgrade. The
     * positive button creates the notification and the progress dialog before starting the
     * download, because DownloadFileTask's callbacks use builder, mNotificationManager and
     * progressdialog.
     */
    private void showUpdateVersionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("检测到新版本,是否下载更新?");
        builder.setMessage(upgradeInfo);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showNotification();
                showDownloadProgress();
                DownloadFileTask downloadFileTask = new DownloadFileTask(apkUrl);
                // The argument is ignored; the task downloads the URL given to its constructor.
                downloadFileTask.execute("");
            }
        });

        builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * Posts notification id 0 with a 0–100 progress bar. DownloadFileTask reuses this builder and
     * id, so each update replaces this notification instead of adding another. FLAG_NO_CLEAR keeps
     * it from being cleared while the download runs.
     */
    @SuppressLint("NewApi")
    public void showNotification() {
        mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        when = System.currentTimeMillis();
        builder = new Notification.Builder(context);
        builder.setAutoCancel(true).setTicker("更新通知") 
                .setSmallIcon(icon).setContentTitle(apkName)
                .setContentText("连接中...").setWhen(when)
                .setProgress(100, 0, false);

        mNotification = builder.build();
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(0, mNotification);
    }

    /**
     * Only configures the dialog; it first appears when onProgressUpdate calls show() in
     * non-portrait orientation.
     */
    public void showDownloadProgress() {
        progressdialog = new ProgressDialog(context);
        progressdialog.setIcon(R.drawable.application_launcher_icon); 
        progressdialog.setCancelable(false); 
        progressdialog.setTitle("ITVision下载进度..."); 
        progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
    }

    /**
     * Streams the APK into a file named apkName, then hands that file to installUpdate.
     */
    @SuppressLint("NewApi")
    private class DownloadFileTask extends AsyncTask<String, Integer, Boolean> {
        private String urlString;
        private String filename;
        private String filePath;

        public DownloadFileTask(String urlString) {
            this.urlString = urlString;
            filename = apkName;
            // Download subfolder of external storage; mkdirs creates it if it is missing.
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
        }
 
        protected Boolean doInBackground(String... args) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();
                connection.setRequestProperty("connection", "close");
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                File dir = new File(filePath);
                dir.mkdirs();
                File file = new File(dir, filename);
                file.setReadable(true, false);

                input = new BufferedInputStream(connection.getInputStream());
                output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Percentage of the reported length, e.g. 512 of 2048 bytes gives 25; total is
                    // a long, so total*100 does not overflow for large files.
                    publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // An empty body counts as failure.
                return total > 0 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "DownloadFileTask   " + e);
                // Closes the streams on failure, ignores any close error and reports false.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException ioe) {
                }
                return false;
            }
        }
 
        /**
         * Runs on the UI thread. In portrait the notification is rebuilt with the new percentage;
         * otherwise the dialog's bar is set and show() is called, so the dialog appears with the
         * first update.
         */
        protected void onProgressUpdate(Integer... progress) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                String contentText = "正在下载：" + progress[0] + "%";
                builder.setProgress(100, progress[0], false).setContentText(contentText);
                mNotification = builder.build();
                mNotificationManager.notify(0, mNotification);
            } else {
                progressdialog.setProgress(progress[0]);
                progressdialog.show();
                Log.d(TAG, "values[0]---------------------" + progress[0]);
            }
        }
 
        /**
         * In portrait, success turns the notification into a tap-to-install entry and also starts
         * installation at once; failure leaves the notification at its last progress. Otherwise
         * the dialog is dismissed in either case, and installation starts only on success.
         */
        protected void onPostExecute(Boolean result) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (result == true) {
                    apkPath = filePath + "/" + filename;
                    String contentText = "下载完成，点击安装";
                    Intent notificationIntent = new Intent(Intent.ACTION_VIEW); 
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");  
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

                    builder.setProgress(100, 100, false).setContentText(contentText).setContentIntent(contentIntent);
                    mNotification = builder.build();
                    // AUTO_CANCEL replaces NO_CLEAR, so tapping the finished notification removes
                    // it.
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(0, mNotification);
                    installUpdate(apkPath);
                }
            } else {
                apkPath = filePath + "/" + filename;
                progressdialog.dismiss();
                if (result == true)
                    installUpdate(apkPath);
            }
        }
    }
        
    /**
     * Downloads and validates the JSON in the background and returns a result code; onPostExecute
     * turns that code into UI on the main thread.
     */
    public class UpgradeTask extends AsyncTask<String, Integer, Integer> {
        protected Integer doInBackground(String... params) {
            if (params.length < 1)
                return UPGRADE_ERROR;

            String jsonStr = downloadJson(params[0]);

            if (jsonStr == null || jsonStr.equals("")) {
                return UPGRADE_ERROR;
            }

            Gson gson = new Gson();
            try {
                // A parse error is only logged; jsonInfo then keeps its empty default, and the
                // check below reports UPGRADE_JSON_ERROR.
                jsonInfo = gson.fromJson(jsonStr, JsonInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "解析JSON时发生错误：" + e.getMessage());
            }

            if ((jsonInfo.PACKAGESLIST == null) || (jsonInfo.PACKAGESLIST.size() == 0))
                return UPGRADE_JSON_ERROR;
            try {
                // Trial parse, so that isUpgrade can call Integer.parseInt without its own error
                // handling.
                Integer.parseInt(jsonInfo.PACKAGESLIST.get(0).UPGRADE_VERSION_INFO);
            } catch (NumberFormatException e) {
                return UPGRADE_JSON_ERROR;
            }

            return UPGRADE_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A user-started check dismisses the lookup dialog on every code and toasts when the
            // app is already current. An automatic check stays silent when no update exists but
            // still toasts both error codes.
            switch (result) {
                case UPGRADE_OK:
                     if (isUpgrade()) {
                        if (initiative) {
                            getInfoProgressDialog.dismiss();
                            initiative = false;
                        }
                        showUpdateVersionDialog();
                     } else {
                        if (initiative) {
                            getInfoProgressDialog.dismiss();
                            Toast.makeText(context, "已经是最新版本！", Toast.LENGTH_SHORT).show();
                            initiative = false;
                        }
                    }
                    break;
            
                case UPGRADE_ERROR:
                    Toast.makeText(context, "检查更新失败！", Toast.LENGTH_SHORT).show();
                    if (initiative) {
                        getInfoProgressDialog.dismiss();
                        initiative = false;
                    }
                    break;
            
                case UPGRADE_JSON_ERROR:
                    Toast.makeText(context, "获取网络数据有误！", Toast.LENGTH_SHORT).show();
                    if (initiative) {
                        getInfoProgressDialog.dismiss();
                        initiative = false;
                    }
                    break;
            
                default:
                    break;
            }
        }
    }

    /**
     * DJB hash over the string's UTF-16 chars, with long overflow wrapping silently; for example,
     * "a" gives 5381*33+97 = 177670. A negative result has its minus sign replaced with "000", so
     * -42 becomes "00042", leaving only digits for the URL path.
     */
    public static String DJBHash(String str) {   
        long i = 5381;
        for (int j=0; j < str.length(); j++) {  
            i = ((i << 5) + i) + str.charAt(j);   
        }
        String ret = String.valueOf(i);
        if (i < 0)
            ret = ret.replace("-", "000");
        return ret;
    }

    /**
     * Constructing the object starts the check. The JSON is read from jsonIP + "otaup/apkJson/" +
     * package-name hash + "/upgrade.json", so jsonIP must end with a slash. With init true, a
     * lookup dialog stays up until the result arrives.
     */
    public UpgradeVersion(Context c, String jsonIP, int Nicon, String apkName, boolean init) {
        context = c;
        icon = Nicon;
        this.apkName = apkName;
        // Captured once, so rotating the device during a download does not change where progress
        // is shown.
        orientation = context.getResources().getConfiguration().orientation;
        Log.d(TAG, "orientation------------------" + orientation);
        String versionHash = DJBHash(context.getPackageName());
        jsonUrl = jsonIP + "otaup/apkJson/" + versionHash + "/upgrade.json";
        Log.d(TAG, "jsonUrl----" + jsonUrl);

        initiative = init;
        if (initiative)
            getInfoProgressDialog = ProgressDialog.show(context, "检测更新...", "正在获取网络数据...");
        if (mUpgradeTask != null)
            mUpgradeTask.cancel(true);
        mUpgradeTask = new UpgradeTask();
        mUpgradeTask.execute(jsonUrl);
    }

    /**
     * Works like the constructor above without a lookup dialog, but leaves the shared static
     * initiative flag at whatever value it already had.
     */
    public UpgradeVersion(Context c, String jsonIP, int Nicon, String apkName) {
        context = c;
        icon = Nicon;
        this.apkName = apkName;
        orientation = context.getResources().getConfiguration().orientation;
        Log.d(TAG, "orientation------------------" + orientation);
        String versionHash = DJBHash(context.getPackageName());
        jsonUrl = jsonIP + "otaup/apkJson/" + versionHash + "/upgrade.json";
        Log.d(TAG, "jsonUrl----" + jsonUrl);

        if (mUpgradeTask != null)
            mUpgradeTask.cancel(true);
        mUpgradeTask = new UpgradeTask();
        mUpgradeTask.execute(jsonUrl);
    }
}

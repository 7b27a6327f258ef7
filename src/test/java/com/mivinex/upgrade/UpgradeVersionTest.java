/*
 * Runs UpgradeVersion under Robolectric against a local backend and checks what the user sees and
 * what gets started. Each test sets the server's latest version and calls check, which starts a
 * check and lets queued work run. The test then inspects the newest dialog, toast, started intent
 * or notification. The shared server field is stopped in one test and started again in a finally
 * block.
 */
package com.mivinex.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import server.BackendServer;

/**
 * The older upgrade check: it reads the upgrade JSON at the path made of the package's hash,
 * asks when the server offers a newer version, downloads the package and installs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port")
public class UpgradeVersionTest extends BackendTestBase {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity
     * that the dialogs attach to.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private void check(String jsonIP) {
        // The object is not kept, so the constructor itself must start the check; the progress
        // message is asserted at once, before settling lets the request finish.
        new UpgradeVersion(screen, jsonIP, R.drawable.application_launcher_icon, "ITVision.apk", true);
        assertEquals("正在获取网络数据...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        AppRunner.settle(1000);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        server.setLatestVersion(2);
        check(server.baseUrl());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("检测到新版本,是否下载更新?", shadowOf(ask).getTitle());
        assertEquals("1. 修复已知问题\n2. 优化播放体验", shadowOf(ask).getMessage());
        assertEquals("更新", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        // Clicking the update button must both start an install intent and post a
        // finished-download notification for the same file.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("ITVision.apk", apk.getName());
        // A length over 4096 bytes shows that real package bytes were written, not an empty file.
        assertTrue(apk.length() > 4096);
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getNotification(0);
        assertEquals("下载完成，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent must open the very file the install intent points to.
        assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aDownloadCutOffInLandscapeIsNotInstalled() throws Exception {
        server.setLatestVersion(2);
        check(server.baseUrl());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Stopping the server after the prompt but before the click makes the download fail
        // partway.
        server.stop();
        try {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.settle(1000);
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            // Restarted on port 0 so a free port is picked and the field again holds a running
            // server.
            server = BackendServer.start(0);
        }
    }

    @Test
    public void sameVersionNoAnswerOrNoVersionOnlyTellsTheUser() throws Exception {
        server.setLatestVersion(1);
        check(server.baseUrl());
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // This path serves no upgrade JSON, so the check fails and the progress dialog closes
        // without starting anything.
        check(server.baseUrl() + "elsewhere/");
        assertEquals("检查更新失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // An upgrade server whose package entry carries no version.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with a package entry that has a URL but no version, to reach the
        // bad-data branch.
        other.createContext("/", exchange -> {
            byte[] body = "{\"PACKAGESLIST\":[{\"URL\":\"app.apk\"}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            // The server was bound to port 0, so the real port is read back from its address.
            check("http://127.0.0.1:" + other.getAddress().getPort() + "/");
            assertEquals("获取网络数据有误！", ShadowToast.getTextOfLatestToast());
        } finally {
            other.stop(0);
        }
    }
}

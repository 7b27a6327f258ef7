/*
 * Drives the upgrade flow against the local backend, whose latest version setLatestVersion picks.
 * A screen starts UpgradeService: the home screen after openHome, or SettingActivity after
 * clickCheckUpdate. Robolectric only records started services, so runStartedService builds that
 * service from the recorded intent and idles until it stops itself. A newer version leads to the
 * version broadcast and a started UpVisionDialog activity. That dialog's positive button downloads
 * the package and starts the installer; its negative button closes the prompt. Settings checks
 * also report the latest-version, empty-address and unreachable-server cases through toasts and
 * preference flags.
 */
package com.mivinex.itvision.service.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.ui.homepage.InitActivity;
import com.mivinex.itvision.ui.usercenter.SettingActivity;
import com.mivinex.itvision.ui.view.UpVisionDialog;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The upgrade check (UpgradeService), its prompt (BootReceiver, UpVisionDialog) and the package
 * download, from the home screen and from Settings, against the backend's upgrade JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends BackendTestBase {

    /**
     * The action of the broadcast sent when a newer version is found; upgradeBroadcasts filters
     * the recorded broadcasts on it.
     */
    private static final String ACTION = "com.mivinex.itvision.xinhua.version.intentBroadcast";

    /** Runs the UpgradeService that a screen started, until it stops itself. */
    private void runStartedService() {
        // getNextStartedService consumes the intent, so a later call sees only services started
        // after this one.
        Intent intent = shadowOf((Application) context).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), intent.getComponent().getClassName());
        // startCommand delivers the intent with no flags and start id 1; the check ends when the
        // service calls stopSelf, which idleUntil waits for.
        UpgradeService service = Robolectric.buildService(UpgradeService.class, intent).create()
                .startCommand(0, 1).get();
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        // The extra settle runs whatever the service posted just before stopping.
        AppRunner.settle(100);
    }

    private List<Intent> upgradeBroadcasts() {
        return shadowOf((Application) context).getBroadcastIntents()
                .stream().filter(i -> ACTION.equals(i.getAction())).toList();
    }

    /** Starts the app at its launcher, follows it to the home screen and lets 3.5 s pass. */
    private void openHome() throws Exception {
        AppRunner.launch(InitActivity.class, new Intent());
        // The launcher screen starts the home screen itself; following that intent brings the home
        // screen up.
        AppRunner.follow(AppRunner.nextStarted());
        AppRunner.settle(500);
        // The clock moves 3.5 s on without sleeping, so the home screen's delayed work falls due
        // before the test looks for the service.
        AppRunner.advance(3500);
    }

    private void clickCheckUpdate() {
        Activity settings = AppRunner.launch(SettingActivity.class, new Intent());
        // The click starts UpgradeService; callers then need runStartedService for the check to
        // happen.
        settings.findViewById(R.id.setting_version_update).performClick();
    }

    @Test
    public void homeChecksAndAnnouncesNewerVersionToTheApp() throws Exception {
        // With latest 2 the check reports an upgrade, and with 1 it stays silent, as the two home
        // tests show.
        server.setLatestVersion(2);
        openHome();
        // The home screen stores the OTA address built from the server base URL before the check
        // runs.
        assertEquals(server.baseUrl() + "upgrade.json", Utility.getOtaUrl());
        runStartedService();

        Intent broadcast = upgradeBroadcasts().get(0);
        // The broadcast is limited to this app's package, so only the app's own receivers get it.
        assertEquals(context.getPackageName(), broadcast.getPackage());
        assertEquals(server.baseUrl() + "app.apk", broadcast.getStringExtra("apkUrl"));
        assertEquals("发现新版本", broadcast.getStringExtra("desc"));
        // isUPText is set false when an upgrade is found, and the next test shows it true when
        // none is.
        assertFalse(ITVApplication.sharedPreferences.getBoolean("isUPText", true));
        assertEquals(server.baseUrl() + "app.apk", Utility.getUpdateUrlByType());
        // After the broadcast, UpVisionDialog is started as an activity to show the prompt.
        assertEquals(UpVisionDialog.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeCheckWithNoNewerVersionIsSilentAndSettingsThenSaysLatest() throws Exception {
        server.setLatestVersion(1);
        openHome();
        runStartedService();

        assertTrue(upgradeBroadcasts().isEmpty());
        // No broadcast and isUPText true mark a home check that found nothing.
        assertTrue(ITVApplication.sharedPreferences.getBoolean("isUPText", false));
        clickCheckUpdate();
        // A later Settings click answers with a toast and starts no new service; the home check's
        // service was already consumed by runStartedService.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Application) context).getNextStartedService());
    }

    @Test
    public void updateDownloadsThePackageAndStartsTheInstaller() throws Exception {
        // ApiUtils sets this once per process; each test here gets a fresh data directory.
        WSConfig.DIR_CACHE = context.getFilesDir().getAbsolutePath();
        server.setLatestVersion(2);
        // Settings reads the address from the ota_url preference, so it is written here directly
        // instead of through openHome.
        Utility.saveSharedPreferences("ota_url", server.baseUrl() + "upgrade.json");
        clickCheckUpdate();
        runStartedService();
        // Following the started intent creates the UpVisionDialog activity, which shows an
        // AlertDialog with the upgrade title and notes.
        Activity prompt = AppRunner.follow(AppRunner.nextStarted());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals("发现新版本", shown.getTitle().toString());
        assertEquals("1. 修复已知问题\n2. 优化播放体验", shown.getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // nextStarted keeps the looper running for up to 10 s, which gives the download time to
        // finish and the installer intent time to be started.
        Intent install = AppRunner.nextStarted();
        AppRunner.settle(100);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, progress.getMax());
        // The progress equals the max, so the download had reported completion when the installer
        // intent went out.
        assertEquals(3, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package reaches the installer through a FileProvider content URI, not a file path.
        assertEquals("com.mivinex.itvision.xinhua.fileprovider", install.getData().getAuthority());
        // The download is saved as app.apk under WSConfig.DIR_CACHE, which is why that directory
        // is set at the start.
        assertTrue(new File(WSConfig.DIR_CACHE, "app.apk").length() > 3 * 1024 * 1024);
        // The prompt finishes itself after starting the installer; idleUntil waits for that.
        idleUntil(prompt::isFinishing);
    }

    @Test
    public void laterClosesThePromptWithoutDownloading() throws Exception {
        server.setLatestVersion(2);
        Utility.saveSharedPreferences("ota_url", server.baseUrl() + "upgrade.json");
        clickCheckUpdate();
        runStartedService();
        Activity prompt = AppRunner.follow(AppRunner.nextStarted());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After the negative button, 300 ms of settling lets the prompt finish.
        AppRunner.settle(300);
        assertTrue(prompt.isFinishing());
        // No activity was started, so no installer was started.
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }

    @Test
    public void settingsCheckToastsLatestOrMissingAddressAndRemembersUnreachableServer() {
        server.setLatestVersion(1);
        Utility.saveSharedPreferences("ota_url", server.baseUrl() + "upgrade.json");
        clickCheckUpdate();
        runStartedService();
        // This toast comes from the service's own check, and its text differs from the one
        // Settings shows after a home check found nothing.
        assertEquals("已经是最新版本!", ShadowToast.getTextOfLatestToast());

        Utility.saveSharedPreferences("ota_url", "");
        // isUPText is cleared so that the earlier result does not make Settings answer without
        // starting the service.
        ITVApplication.sharedPreferences.edit().putBoolean("isUPText", false).commit();
        clickCheckUpdate();
        runStartedService();
        assertEquals("检测升级服务器地址为空!", ShadowToast.getTextOfLatestToast());
        // nototaurl records the missing address and is reset before the next case.
        assertTrue(ITVApplication.sharedPreferences.getBoolean("nototaurl", false));

        ITVApplication.sharedPreferences.edit().putBoolean("nototaurl", false).commit();
        // Nothing is expected to listen on port 1, so the check fails to connect.
        Utility.saveSharedPreferences("ota_url", "http://127.0.0.1:1/upgrade.json");
        clickCheckUpdate();
        runStartedService();
        // otaurlnotavail records the failed check.
        assertTrue(ITVApplication.sharedPreferences.getBoolean("otaurlnotavail", false));
        // No runStartedService follows this second click: with otaurlnotavail set, Settings shows
        // the server error toast at once.
        clickCheckUpdate();
        assertEquals("升级服务器响应异常!", ShadowToast.getTextOfLatestToast());
    }
}

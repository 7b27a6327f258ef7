/*
 * Checks two dialogs shown over a bare activity. The server-address dialog is prefilled with the
 * current auth address. Confirming a new address saves it trimmed under auth_url and starts
 * InitActivity with the task cleared; the application's onCreate then loads it, and the home
 * screen's server URL follows it. Confirming an empty field writes nothing and restarts nothing.
 * The confirm dialog shows its title and two button texts, reports the left or right click to its
 * listener, and closes on either button, with or without a listener.
 */
package com.mivinex.itvision.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinex.itvision.AppRunner;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.ui.homepage.HomePageActivityPhone;
import com.mivinex.itvision.ui.homepage.InitActivity;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/**
 * The authentication-server dialog, whose "重启应用" restarts the app on the address typed in, and
 * the two-button confirm dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DialogsTest extends BackendTestBase {

    /**
     * A plain activity hosts the dialogs and is built fresh for each test instance.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private AlertDialog serverDialog() {
        // executePendingTransactions makes the fragment show its dialog now, so getLatestDialog
        // returns it.
        ServerIPDialogFragment.newInstance().show(screen.getFragmentManager(), "server");
        screen.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void serverAddressRestartsTheAppOnTheNewAuthServer() throws Exception {
        // A second backend stands in as the new auth server. It is stopped in finally even when an
        // assertion fails.
        BackendServer other = BackendServer.start(0);
        try {
            AlertDialog dialog = serverDialog();
            EditText field = dialog.findViewById(R.id.server_ip);
            assertEquals(server.baseUrl(), field.getText().toString());
            assertEquals("重启应用", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            // The trailing space checks that the saved address is trimmed.
            field.setText(other.baseUrl() + " ");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.settle(50);
            assertEquals(other.baseUrl(), ITVApplication.sharedPreferences.getString("auth_url", null));

            Intent restart = AppRunner.nextStarted();
            assertEquals(InitActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // A fresh process reads the saved address at start.
            ITVApplication.AUTH_URL = "http://127.0.0.1:1/";
            // AUTH_URL was first set to an address nothing listens on, so the check below only
            // passes if onCreate reloaded the saved one.
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(other.baseUrl(), ITVApplication.AUTH_URL);

            // Following the restart runs InitActivity, which moves on to the home screen with the
            // server URL now on the new backend.
            AppRunner.follow(restart);
            Intent home = AppRunner.nextStarted();
            assertEquals(HomePageActivityPhone.class.getName(), home.getComponent().getClassName());
            assertEquals(other.baseUrl(), Utility.getServerUrl());
        } finally {
            other.stop();
        }
    }

    @Test
    public void emptyServerAddressChangesNothing() {
        AlertDialog dialog = serverDialog();
        ((EditText) dialog.findViewById(R.id.server_ip)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle(50);
        assertNull(ITVApplication.sharedPreferences.getString("auth_url", null));
        assertEquals(server.baseUrl(), ITVApplication.AUTH_URL);
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void confirmDialogTellsWhichButtonAndCloses() {
        NoActionBarDialog dialog = new NoActionBarDialog(screen, "非WIFI状态提醒", "关闭WIFI限制", "打开系统WIFI");
        final List<String> clicks = new ArrayList<String>();
        // The listener records which button fired, so the test can check the order and that
        // nothing is added once the listener is removed.
        dialog.setOnClickDialogListener(new NoActionBarDialog.OnClickDialogListener() {
            public void onClickLeft() {
                clicks.add("left");
            }

            public void onClickRight() {
                clicks.add("right");
            }
        });
        dialog.show();
        assertEquals("非WIFI状态提醒 关闭WIFI限制 打开系统WIFI", ((TextView) dialog.findViewById(R.id.title_tv)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.left_tv)).getText() + " "
                + ((TextView) dialog.findViewById(R.id.right_tv)).getText());
        dialog.findViewById(R.id.left_tv).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.right_tv).performClick();
        assertFalse(dialog.isShowing());
        // With no listener, a click must still close the dialog. The recorded list stays at two
        // entries.
        dialog.setOnClickDialogListener(null);
        dialog.show();
        dialog.findViewById(R.id.left_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("left", "right"), clicks);
    }
}

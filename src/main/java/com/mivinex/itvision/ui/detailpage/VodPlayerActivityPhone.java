/*
 * Runs video-on-demand playback on a phone, with a player area above a detail area, by hosting
 * fragments and relaying callbacks between them as both the player-controller and media-detail
 * listener. intoDetailPageFragment starts a request fragment with contentId and places the detail
 * fragments; onPlayVideo then adds or reuses the player and controller fragments.
 * onPrepareCompletion caches both of those fragments and starts a one-second loop that copies the
 * player position into the controller and into currentPosition. onDestroy writes that position,
 * together with the MediaItem delivered by onRefreshMediaItem, into history. The stored
 * orientation drives the player layout, the rotate button and back handling, and battery
 * broadcasts are forwarded to the controller.
 */
package com.mivinex.itvision.ui.detailpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.fragment.FragmentDetailCenter;
import com.mivinex.itvision.fragment.FragmentDetailIndicatorViewPagerPhone;
import com.mivinex.itvision.fragment.FragmentMediaItemAuthState;
import com.mivinex.itvision.fragment.FragmentPlayerVODControllerPhone;
import com.mivinex.itvision.fragment.FragmentVitamioPlayer;
import com.mivinex.itvision.fragment.OnMediaDetailControllerListener;
import com.mivinex.itvision.fragment.OnPlayerControllerListener;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.receiver.BatteryChangeReceiver;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

public class VodPlayerActivityPhone extends RequestActivity implements OnPlayerControllerListener, OnMediaDetailControllerListener {
    private String contentType;
    private String contentId;
    private View playerLayout;
    /**
     * Last known Configuration orientation, set in initAllMembers and onConfigurationChanged;
     * values other than portrait or landscape make switchScreen, onSwitchScreen and
     * onPlayCompletion do nothing.
     */
    private int orientation;
    private Handler handler;
    /**
     * Cached in onPrepareCompletion for refreshSeekBarProgress; while either fragment is still
     * null, the loop only reschedules itself.
     */
    FragmentPlayerVODControllerPhone fragmentVODPlayerControllerPhone;
    FragmentVitamioPlayer fragmentVitamioPlayer;
    private MediaItem mediaItem;
    /**
     * Reset to 0 by onPlayVideo and refreshed each second by refreshSeekBarProgress; onDestroy
     * saves history only when it is above 0.
     */
    private int currentPosition;
    private BatteryReceiver batteryReceiver;
    private BatteryChangeReceiver batteryChangeReceiver;
    private FragmentDetailCenter fragmentDetailCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so contentId and contentType are already set when
        // base-class setup runs; initAllMembers depends on both.
        contentId = getIntent().getStringExtra("contentId");
        contentType = getIntent().getStringExtra("contentType");
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public int getContentViewId() {
        return R.layout.player_vod;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        playerLayout = findViewById(R.id.playerLayout);
        orientation = this.getResources().getConfiguration().orientation;
        // Sets fullscreen and no-limits layout so the player area can cover the status bar region.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // For contentType "SJ" landscape is requested up front; onBackPressed then exits directly
        // instead of rotating back.
        if ("SJ".equals(contentType)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Sizes playerLayout for the starting orientation before any fragment is added.
        switchScreen(orientation);
        intoDetailPageFragment(contentId);
        // This receiver listens for the app's own action and hands its battery extras to the
        // controller; the second receiver below gets the system battery and power actions.
        IntentFilter intentFilter = new IntentFilter("com.mivinex.itvision.batterychange.broadcast");
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, intentFilter);
        IntentFilter batteryChangeIntentFilter = new IntentFilter();
        batteryChangeIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryChangeIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryChangeIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryChangeReceiver = new BatteryChangeReceiver();
        registerReceiver(batteryChangeReceiver, batteryChangeIntentFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity takes the new ids and rebuilds the detail fragments, but keeps the
        // receivers and layout set up in initAllMembers.
        contentId = intent.getStringExtra("contentId");
        contentType = intent.getStringExtra("contentType");
        if ("SJ".equals(contentType)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        intoDetailPageFragment(contentId);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The stored orientation is updated first, because switchScreen and the later rotate,
        // completion and back handlers all read it.
        orientation = newConfig.orientation;
        switchScreen(orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPlayOrPause() {
        FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager()
                .findFragmentById(R.id.videoViewLayout);
        if (fragmentVitamioPlayer != null) {
            fragmentVitamioPlayer.playOrPause();
        }
    }

    @Override
    public void onPrepareCompletion(String duration) {
        // Both fragments are looked up by container id and kept in fields so the refresh loop can
        // use them without repeated lookups.
        fragmentVODPlayerControllerPhone = (FragmentPlayerVODControllerPhone) getSupportFragmentManager()
                .findFragmentById(R.id.videoViewControllerLayout);
        if (fragmentVODPlayerControllerPhone != null) {
            fragmentVODPlayerControllerPhone.prepareCompletion(duration);
        }
        fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager().findFragmentById(R.id.videoViewLayout);
        // Starts the loop that keeps posting itself every second until removeCallbacks runs in
        // onPlayCompletion or onDestroy.
        handler.post(refreshSeekBarProgress);
    }

    @Override
    public void onSwitchScreen() {
        // Toggles the requested orientation from the stored one: portrait asks for landscape,
        // landscape asks for portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onSwitchVideoDisplay(int switchVideoDisplay) {
        FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager().findFragmentById(R.id.videoViewLayout);
        if (fragmentVitamioPlayer != null) {
            fragmentVitamioPlayer.switchVideoDisplay(switchVideoDisplay);
        }
    }

    @Override
    public void onPlayCompletion() {
        // Stopping the loop first freezes currentPosition at the last value it read.
        handler.removeCallbacks(refreshSeekBarProgress);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPlayError() {
        Utility.showToastInfo(context, "播放器播放出错啦！");
    }

    @Override
    public void onPlayUrlList() {
        startVodAuthOrPlayUrlList(contentId, ITvRequestFactory.REQUEST_TYPE_PLAYURL_LIST);
    }

    @Override
    public void onPlayVideo(String playerTitle, String playerUrl) {
        // Position restarts at 0 for a new video, so a history row is saved only once the loop has
        // read a positive position.
        currentPosition = 0;
        // The controller is created or updated before the player, so it already exists when the
        // player reports prepare completion.
        startVODPlayerController(playerTitle);
        String tag = "VitamioPlayer";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentVitamioPlayer fragmentVitamioPlayer;
        // A new player receives the URL through its arguments; an existing tagged player is told
        // to play the URL instead, which avoids stacking a second player in videoViewLayout.
        if (fragment == null) {
            fragmentVitamioPlayer = new FragmentVitamioPlayer();
            Bundle mediaItemBundle = new Bundle();
            mediaItemBundle.putString("playUrl", playerUrl);
            fragmentVitamioPlayer.setArguments(mediaItemBundle);
            fragmentTransaction.add(R.id.videoViewLayout, fragmentVitamioPlayer, tag);
        } else {
            fragmentVitamioPlayer = (FragmentVitamioPlayer) fragment;
            fragmentVitamioPlayer.playVideoByUrl(playerUrl);
        }
        // show() also brings back a player that was hidden earlier.
        fragmentTransaction.show(fragmentVitamioPlayer).commit();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns non-"SJ" content to portrait; a second back, now in
        // portrait, leaves the activity.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && !"SJ".equals(contentType)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    private void switchScreen(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait sizes playerLayout through the Utility helper, leaving room for the detail
            // area below.
            Utility.resizeImageViewForGridViewDependentOnScreenSize(playerLayout,
                    1, 0, 2);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape makes playerLayout fill its RelativeLayout parent and passes the
            // orientation constant to the player as its display mode.
            playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager().findFragmentById(R.id.videoViewLayout);
            if (fragmentVitamioPlayer != null) {
                fragmentVitamioPlayer.switchVideoDisplay(orientation);
            }
        }
    }



    @Override
    public void onDestroy() {
        // The loop is removed before teardown so it cannot run again against destroyed fragments.
        if (handler != null) {
            handler.removeCallbacks(refreshSeekBarProgress);
        }
        // A history row (media id, title, poster, position) is stored under TYPE_HISTORY only when
        // onRefreshMediaItem has supplied a MediaItem and playback reached a position above 0.
        if (mediaItem != null && currentPosition > 0) {
            SQLDataItemModel sqlDataItemModel = new SQLDataItemModel(mediaItem.getMediaId());
            sqlDataItemModel.setTitle(mediaItem.getName());
            sqlDataItemModel.setPosterUrl(mediaItem.getPosterUrl());
            sqlDataItemModel.setPlayPosition(currentPosition);
            SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_HISTORY, sqlDataItemModel);
        }
        super.onDestroy();
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (batteryChangeReceiver != null) {
            unregisterReceiver(batteryChangeReceiver);
        }
    }

    /**
     * Relays the app's battery broadcast to the controller fragment, if one is attached to
     * videoViewControllerLayout.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // batteryInterval defaults to 0 and batteryPercent is null when the extra is absent;
            // both are passed on unchanged.
            int batteryInterval = intent.getIntExtra("batteryInterval", 0);
            String batteryPercent = intent.getStringExtra("batteryPercent");
            FragmentPlayerVODControllerPhone fragmentVODPlayerControllerPhone = (FragmentPlayerVODControllerPhone) getSupportFragmentManager()
                    .findFragmentById(R.id.videoViewControllerLayout);
            if (fragmentVODPlayerControllerPhone != null) {
                fragmentVODPlayerControllerPhone.refreshBattery(batteryInterval, batteryPercent);
            }
        }
    }

    /**
     * Shows a single request fragment, tagged "VodAuthOrPlayUrlList", in videoViewStateLayout: a
     * new one takes the bundle as arguments, and an existing one receives it through setBundle.
     * For example, onPlayUrlList sends REQUEST_TYPE_PLAYURL_LIST and intoDetailPageFragment sends
     * 28, both with the same contentId.
     */
    private void startVodAuthOrPlayUrlList(String contentId, int requestType) {
        Bundle authStateBundle = new Bundle();
        authStateBundle.putInt("requestType", requestType);
        authStateBundle.putString("contentId", contentId);
        String tag = "VodAuthOrPlayUrlList";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentMediaItemAuthState fragmentMediaItemAuthState;
        if (fragment == null) {
            fragmentMediaItemAuthState = new FragmentMediaItemAuthState();
            fragmentMediaItemAuthState.setArguments(authStateBundle);
            fragmentTransaction.add(R.id.videoViewStateLayout, fragmentMediaItemAuthState, tag);
        } else {
            fragmentMediaItemAuthState = (FragmentMediaItemAuthState) fragment;
            fragmentMediaItemAuthState.setBundle(authStateBundle);
        }
        fragmentTransaction.show(fragmentMediaItemAuthState).commit();
    }

    /**
     * Same add-or-reuse pattern for the controller in videoViewControllerLayout, passing the video
     * title under "channelName".
     */
    private void startVODPlayerController(String playName) {
        Bundle vodControllerBundle = new Bundle();
        vodControllerBundle.putString("channelName", playName);
        String tag = "PlayerVODPortControllerPhone";
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentPlayerVODControllerPhone fragmentPlayerVODPortControllerPhone;
        if (fragment == null) {
            fragmentPlayerVODPortControllerPhone = new FragmentPlayerVODControllerPhone();
            fragmentPlayerVODPortControllerPhone.setArguments(vodControllerBundle);
            fragmentTransaction.add(R.id.videoViewControllerLayout, fragmentPlayerVODPortControllerPhone, tag);
        } else {
            fragmentPlayerVODPortControllerPhone = (FragmentPlayerVODControllerPhone) fragment;
            fragmentPlayerVODPortControllerPhone.setBundle(vodControllerBundle);
        }
        fragmentTransaction.show(fragmentPlayerVODPortControllerPhone).commit();
    }

    private Runnable refreshSeekBarProgress = new Runnable() {

        @Override
        public void run() {
            // Each tick copies the player's current position into currentPosition and the
            // controller, then reschedules itself 1000 ms later, whether or not the fragments
            // exist yet.
            if (fragmentVODPlayerControllerPhone != null && fragmentVitamioPlayer != null) {
                currentPosition = fragmentVitamioPlayer.getPlayCurrentPosition();
                fragmentVODPlayerControllerPhone.onPlayCurrentPosition(currentPosition);
            }
            handler.postDelayed(refreshSeekBarProgress, 1000);
        }
    };

    @Override
    public void onSeekToPosition(int position) {
        // Seek requests from the controller go to whichever player fragment is in videoViewLayout;
        // the call is ignored when there is none.
        FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager().findFragmentById(R.id.videoViewLayout);
        if (fragmentVitamioPlayer != null) {
            fragmentVitamioPlayer.onSeekToPosition(position);
        }
    }

    private void intoDetailPageFragment(String contentId) {
        // The request fragment is reused by tag, while the two detail fragments are new instances
        // that replace whatever the containers held, so each new intent discards the previous
        // detail views.
        startVodAuthOrPlayUrlList(contentId, 28);
        fragmentDetailCenter = new FragmentDetailCenter();
        getSupportFragmentManager().beginTransaction().replace(R.id.operationLayout, fragmentDetailCenter).commit();
        FragmentDetailIndicatorViewPagerPhone fragmentDetailIndicatorViewPagerPhone = new FragmentDetailIndicatorViewPagerPhone();
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        fragmentDetailIndicatorViewPagerPhone.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.detailLayout, fragmentDetailIndicatorViewPagerPhone).commit();
    }

    @Override
    public void onRefreshMediaItem(MediaItem mediaItem) {
        // Kept for the history row written in onDestroy, then forwarded with the current
        // contentId. fragmentDetailCenter is assigned in intoDetailPageFragment, which
        // initAllMembers calls.
        this.mediaItem = mediaItem;
        fragmentDetailCenter.setMediaItem(mediaItem, contentId);
    }
}

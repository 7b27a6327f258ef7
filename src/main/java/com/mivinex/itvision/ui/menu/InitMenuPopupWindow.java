/*
 * Sets up the player settings popup. It refills the shared lists of definition and aspect-ratio
 * labels, loads the focus animations, and configures the PopupWindow so that the back key and
 * outside touches close it. It then looks up the scale and bitrate views inside the popup layout.
 * Everything is kept in static fields, so each new instance overwrites what the previous one set,
 * and other classes can read these fields directly.
 */
package com.mivinex.itvision.ui.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivinex.itvision.data.model.ChannelInfo;
import com.mivinex.itvision.data.model.MultiMedia;
import com.mivinex.itvision.xinhua.R;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;

public class InitMenuPopupWindow {

    private String TAG = InitMenuPopupWindow.class.getSimpleName();
    private String[] bitrates = { "标清", "高清" };
    private String[] display_ratios = { "全屏", "4：3", "16：9" };


    public static ArrayList<String> bitratesList = new ArrayList<String>();
    public static ArrayList<String> ratiosList = new ArrayList<String>();

    public static TextView display_scale;
    public static TextView display_bitrates;
    public static TextView text_display_scale;
    public static TextView text_display_bitrates;

    public static VideoView mVideoView;
    public static ImageView image_focus;

    public static Animation focus_down_anim;
    public static Animation focus_up_anim;

    public static boolean ifFromDetaiActivity = false;

    public InitMenuPopupWindow(final Context context, final PopupWindow mPopupWindow, View popup_view, VideoView videoView, ChannelInfo channelInfo, MultiMedia mItem) {
        mVideoView = videoView;

        // 清晰度的list说明
        bitratesList.clear();
        // The list is cleared just above, so repeated construction keeps it at two entries instead
        // of growing to four, six and so on.
        for (int i = 0; i < bitrates.length; i++) {
            bitratesList.add(bitrates[i]);
        }

        // 画面尺寸比例的list说明
        ratiosList.clear();
        for (int i = 0; i < display_ratios.length; i++) {
            ratiosList.add(display_ratios[i]);
        }

        // 焦点动画效果
        focus_down_anim = AnimationUtils.loadAnimation(context, R.anim.popup_menu_sub_layout_focus_down);
        focus_up_anim = AnimationUtils.loadAnimation(context, R.anim.popup_menu_sub_layout_focus_up);

        mPopupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable on older Android versions before it reacts to
        // outside touches and dismisses itself.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);

        // The back key closes the popup and is consumed, while any other key returns false and
        // passes on.
        popup_view.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                    result = true;
                }
                return result;
            }
        });
        // A focusable popup receives key events, and the back-key listener above depends on that.
        mPopupWindow.setFocusable(true);
        popup_view.setFocusableInTouchMode(true);

        // 初始化视屏尺寸和清晰度的控件
        display_scale = (TextView) popup_view.findViewById(R.id.display_scale);
        display_bitrates = (TextView) popup_view.findViewById(R.id.display_bitrates);

        text_display_scale = (TextView) popup_view.findViewById(R.id.text_display_scale);
        text_display_bitrates = (TextView) popup_view.findViewById(R.id.text_display_bitrates);

        // The bitrate label gets the initial focus when the popup is built.
        text_display_bitrates.requestFocus();

        image_focus = (ImageView) popup_view.findViewById(R.id.image_focus);
    }

}

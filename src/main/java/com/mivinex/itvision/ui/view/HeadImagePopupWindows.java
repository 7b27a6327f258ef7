/*
 * Builds the whole menu in code: three full-width buttons in a padded panel, placed at the bottom
 * of a full-screen layer. The popup covers the screen and darkens it with its background. The two
 * picture buttons pass clicks to the caller's listener, while cancel and touches above the panel
 * dismiss the window.
 */
package com.mivinex.itvision.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivinex.itvision.xinhua.R;

/**
 * 更换头像的底部弹出窗口：“拍照”(R.id.item_popupwindows_camera)、“从相册中选择”
 * (R.id.item_popupwindows_Photo) 交给调用者的OnClickListener处理，“取消”和点窗口外部关闭窗口。
 */
public class HeadImagePopupWindows extends PopupWindow {

	/**
	 * The touch listener reads the panel's top to tell a touch outside the menu from one on it.
	 */
	private View mMenuView;

	public HeadImagePopupWindows(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.parseColor("#f2f2f2"));
		int pad = dp(context, 10);
		menu.setPadding(pad, pad, pad, pad);

		// The same listener gets both buttons, so the caller tells them apart by view id.
		Button camera = createButton(context, "拍照");
		camera.setId(R.id.item_popupwindows_camera);
		camera.setOnClickListener(itemsOnClick);
		Button photo = createButton(context, "从相册中选择");
		photo.setId(R.id.item_popupwindows_Photo);
		photo.setOnClickListener(itemsOnClick);
		Button cancel = createButton(context, "取消");
		// Cancel dismisses the window without telling the caller's listener.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		menu.addView(camera);
		menu.addView(photo);
		// The cast holds because createButton set LinearLayout params on the button; the extra top
		// margin separates cancel from the other two buttons.
		LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
		cancelParams.topMargin = pad;
		menu.addView(cancel);

		// The menu sits at the bottom of a full-screen dimmed layer; a touch above the menu
		// closes the window.
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.addView(menu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mMenuView = menu;
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every event, including the down, keeps the up events coming
				// to this listener. A touch in the panel's padding also reaches the root, but its
				// y is not above the panel's top, so it does not dismiss.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mMenuView.getTop()) {
					dismiss();
				}
				return true;
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Lets the popup take key events, such as back, instead of the activity.
		setFocusable(true);
		// Half-transparent black fills the whole screen behind the panel.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	private Button createButton(Activity context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(context, 48)));
		return button;
	}

	private static int dp(Activity context, float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}

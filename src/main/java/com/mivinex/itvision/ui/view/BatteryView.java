/*
 * Compound view that shows a text label next to a battery icon, both updated from system battery
 * broadcasts. A receiver is registered against the view's context while the view is built and
 * unregistered on detach. Reattaching registers a fresh receiver, so registrations and detaches
 * stay paired. Level changes pick an icon from one of two arrays depending on charging status;
 * power and low-battery broadcasts only show toasts.
 */
package com.mivinex.itvision.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.xinhua.R;

/**
 * 
 * 项目名称: com.mivinex.itvision.ui.view 类名称: BatteryView 描述:自定义组件 显示电池电量和图标
 */
public class BatteryView extends LinearLayout {
	// 默认的电池电量图片资源
	public int deafultImage[] = { R.drawable.battery10, R.drawable.battery20,
			R.drawable.battery30, R.drawable.battery40, R.drawable.battery50,
			R.drawable.battery60, R.drawable.battery70, R.drawable.battery80,
			R.drawable.battery90, R.drawable.battery90, R.drawable.battery100 };
	// 充电时候的电池充电图片资源
	public int chargingImage[] = { R.drawable.battery_charging25,
			R.drawable.battery_charging50, R.drawable.battery_charging75,
			R.drawable.battery_charging100, R.drawable.battery100 };
	// 当前使用的资源
	public int currentImage[];
	// 和电量关联的图标
	private ImageView icon;
	// 显示当前电量的文字
	private TextView text;
	// 广播接受者,用于监测电量状态
	private BroadcastReceiver batteryChangeReceiver;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public BatteryView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 * @param defStyle
	 *            默认样式
	 */
	public BatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again after a detach registers again.
		if (batteryChangeReceiver == null) {
			this.initBroadcastReceiver(this.getContext());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in initBroadcastReceiver: from the constructor first, then
		// from onAttachedToWindow after each detach.
		this.getContext().unregisterReceiver(batteryChangeReceiver);
		// Cleared so that onAttachedToWindow knows to register again.
		batteryChangeReceiver = null;
	}

	/**
	 * 初始化组件，把图标和TextView放进LinearLayout中
	 */
	private void initView(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		icon = new ImageView(context);
		// battery50 is shown until the first level broadcast arrives.
		icon.setImageResource(R.drawable.battery50);
		icon.setLayoutParams(layoutParams);

		text = new TextView(context);
		text.setLayoutParams(layoutParams);
		text.setTextColor(Color.parseColor("#ffffff"));
		text.setText("电量");

		// The text is added before the icon, so in the horizontal layout the label sits to the
		// left of the icon.
		this.addView(text);
		this.addView(icon);
		// 初始化广播接受者
		this.initBroadcastReceiver(context);
	}

	/**
	 * 设置显示电量的字体大小
	 * 
	 * @param textSize
	 *            文本大小
	 */
	public void setTextSize(float textSize) {
		this.text.setTextSize(textSize);
	}

	/**
	 * 设置显示字体的颜色
	 * 
	 * @param color
	 *            颜色名称
	 */
	public void setTextColor(String color) {
		// Takes any string Color.parseColor understands, such as "#ff0000"; one it cannot parse
		// throws IllegalArgumentException.
		this.text.setTextColor(Color.parseColor(color));
	}

	/**
	 * 初始化广播接受者，并注册广播
	 */
	private void initBroadcastReceiver(Context context) {
		// 定义intentFilter
		IntentFilter batteryChangeIntentFilter = new IntentFilter();
		// 定义BroadcastReceiver接收系统“battery改变”的广播
		// 当电量发生变化时
		batteryChangeIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// 电池电量较低时
		batteryChangeIntentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		// 当电源接通时
		batteryChangeIntentFilter
				.addAction(Intent.ACTION_POWER_CONNECTED);
		// 当电源断开时
		batteryChangeIntentFilter
				.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// 初始化广播，并注册到系统
		batteryChangeReceiver = new BatteryChangeReceiver();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state normally
		// reaches onReceive right after this registration.
		context.registerReceiver(batteryChangeReceiver,
				batteryChangeIntentFilter);
	}

	class BatteryChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 电源接通时执行
			if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
				// 电源接通,正在充电
				Toast.makeText(context, "已接通电源,正在充电!", Toast.LENGTH_SHORT)
						.show();
			}
			// 电源断开时执行
			else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent
					.getAction())) {
				// 电源断开,停止充电
				Toast.makeText(context, "已断开电源,失去充电!", Toast.LENGTH_SHORT)
						.show();

			}
			// 电池电量较低时执行
			else if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
				// 电量低
				Toast.makeText(context, "电池电量过低,请接通电源!", Toast.LENGTH_SHORT)
						.show();
			}
			// 当电池电量发生变化时执行
			else if (Intent.ACTION_BATTERY_CHANGED
					.equals(intent.getAction())) {
				// 得到电池电量
				int level = intent.getIntExtra("level", 0);
				// 得到电池的状态
				int status = intent.getIntExtra(
						BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_DISCHARGING);
				// The icon index comes from integer division. While charging it is level/25 into
				// five entries, so 57 gives 2 and battery_charging75. Otherwise it is level/10
				// into eleven entries, so 57 gives 5 and battery60, and 100 gives 10 and
				// battery100. A missing level extra counts as 0 and gives the lowest icon. For
				// levels 0 to 100 the index stays inside each array.
				int batteryImageIndex = 0;
				// 如果正在充电
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					// 充电图标按每25%一档
					batteryImageIndex = level / 25;
					currentImage = chargingImage;
				}
				// 不在充电
				else {
					// 电量图标按每10%一档
					batteryImageIndex = level / 10;
					currentImage = deafultImage;
				}
				// 设置对应电量图标
				icon.setImageResource(currentImage[batteryImageIndex]);
				// 设置对应的文字
				text.setText(level + "%");
			}
		}
	}
}

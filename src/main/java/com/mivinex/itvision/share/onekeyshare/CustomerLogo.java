package com.mivinex.itvision.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 添加自定义logo */
public class CustomerLogo {
	/** 图标 */
	public Bitmap logo;
	/** 图标对应的点击事件监听器 */
	public View.OnClickListener listener;
	/** 图标名字 */
	public String label;
}

/*
 * Holds view references that several grid adapters store in a cell's tag so a recycled cell skips
 * findViewById. Each adapter fills only the fields its layout uses and leaves the rest null.
 */
package com.mivinex.itvision.ui.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	public ImageView contentIcon;
	public ImageView imageView;
	public LinearLayout linearLayout;
	public TextView textView;
	public View view;
	public TextView title;
	public TextView textVip;
	public TextView textTime;
	public GridView gridView;
	public RelativeLayout relativeLayout;
	public TextView content;
	public TextView titleBanner;
	public TextView textTitle;

}

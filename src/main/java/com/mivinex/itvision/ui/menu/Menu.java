/*
 * Abstract base for popup menus that holds the content view, display metrics, PopupWindow, height
 * and context for subclasses to show and close.
 */
package com.mivinex.itvision.ui.menu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

public abstract class Menu {

    protected View mContentView;
    protected DisplayMetrics mDisplayMetrics;
    protected PopupWindow mMenu;
    protected int mMenuHeight;
    protected Context mContext;

    public abstract void show(View v);

    public abstract void close();
}

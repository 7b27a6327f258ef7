/*
 * Callback a FilterLinearLayout calls with itself when its focused item changes.
 */
package com.mivinex.itvision.ui.menu;

public interface IContentChangeListener {
    public void onFilterContentChanged(FilterLinearLayout filterLayout);
}

/* Stand-in for ViewPagerIndicator's com.viewpagerindicator.IconPagerAdapter (the library is served
 * only as an apklib that does not compile here): a pager adapter that also gives each page an icon. */
package com.viewpagerindicator;

/**
 * Implemented by a ViewPager adapter whose tabs show an icon; TabPageIndicator draws it above the
 * tab title.
 */
public interface IconPagerAdapter {

    /** Drawable resource id of the icon for the page at index, or 0 for none. */
    int getIconResId(int index);

    /** Number of pages. */
    int getCount();
}

/*
 * Shows an order center whose ViewPager holds two fragment pages, ordered and not-ordered
 * products, with a TabPageIndicator whose tabs are named after the entries in pagerTitles. The
 * adapter maps each page position to a title and builds the fragment whose title matches.
 */
package com.mivinex.itvision.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.ui.product.ProductNotOrderFragment;
import com.mivinex.itvision.ui.product.ProductOrderedFragment;
import com.mivinex.itvision.xinhua.R;
import com.viewpagerindicator.TabPageIndicator;

public class OrderCenterActivityPhone extends RequestActivity {

    private TextView                                mTitleName;

    private ImageButton                             mButtonBack;

    private ViewPager pager;

    private TabPageIndicator indicator;

    private SubscribePagerFragmentAdapter adapter;

    /**
     * Reassigned each time getItem builds this page, so after the state adapter drops and rebuilds
     * it, this points at the newest instance.
     */
    private ProductOrderedFragment mOrderedFragment;        // 已订购产品列表        0


    private ProductNotOrderFragment mNotOrderedFragment;    // 未订购产品列表        1

    /**
     * The order here fixes the pages: position 0 is ordered products, 1 is not ordered; getItem
     * compares these exact strings, so both places must change together.
     */
    private String[] pagerTitles = new String[]{"已订购产品", "未订购产品"};

    @Override
    public int getContentViewId() {
        return R.layout.user_center_item_subscribe;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
        mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
        mTitleName.setText("订购中心");
        mButtonBack.setVisibility(View.VISIBLE);

        pager = (ViewPager) findViewById(R.id.subscribe_activity_pager);
        indicator = (TabPageIndicator) findViewById(R.id.subscribe_activity_indicator);

        adapter = new SubscribePagerFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Selects page 0 first; the indicator draws its tabs from getPageTitle.
        indicator.setViewPager(pager, 0);
    }

    class SubscribePagerFragmentAdapter extends FragmentStatePagerAdapter {

        public SubscribePagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The modulo keeps the index inside the array, e.g. position 3 with two titles becomes
            // 1; a title matching neither branch returns null.
            String title = pagerTitles[position % pagerTitles.length];
            if (("已订购产品").equals(title)) {
                mOrderedFragment = new ProductOrderedFragment();
                fragment = mOrderedFragment;
            } else if (("未订购产品").equals(title)) {
                mNotOrderedFragment = new ProductNotOrderFragment();
                fragment = mNotOrderedFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagerTitles[position % pagerTitles.length];
        }


        @Override
        public int getCount() {
            // Two pages, one per title.
            return pagerTitles.length;
        }
    }

}

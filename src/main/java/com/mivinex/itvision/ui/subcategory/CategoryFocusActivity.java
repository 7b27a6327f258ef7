/*
 * Shows a focus-style grid for one category, using the category title, content id and show type
 * passed in the launching intent. getContentViewId supplies the layout. initAllMembers runs the
 * base setup, puts the title and back button in the shared title bar, and then places a
 * FragmentFocusGridView for that content in the content area.
 */
package com.mivinex.itvision.ui.subcategory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.fragment.FragmentFocusGridView;
import com.mivinex.itvision.xinhua.R;

public class CategoryFocusActivity extends RequestActivity {
    protected String categoryName;
    protected String content;
    protected String contentType;
    protected String showType="";

    @Override
    public int getContentViewId() {
        return R.layout.category_focus_layout;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        categoryName = getIntent().getStringExtra("categoryName");
        content = getIntent().getStringExtra("content");
        // getStringExtra returns null when the extra is absent, so showType can become null here
        // despite its "" initial value.
        showType = getIntent().getStringExtra("showType");
        TextView mTitleTextView = (TextView) findViewById(R.id.global_title_bar_name);
        mTitleTextView.setText(categoryName);
        ImageButton mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
        mButtonBack.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        // An empty subColumnId means the fragment's arguments carry no "subColumnId" key, because
        // of the isEmpty check below.
        gotoRequestMediaItemGridView(showType, content, "");
    }
    protected void gotoRequestMediaItemGridView(String showType, String content, String subColumnId){
        FragmentFocusGridView fragmentFocusGridView = new FragmentFocusGridView();
        Bundle mediaItemBundle = new Bundle();
        mediaItemBundle.putString("showType",showType);
        mediaItemBundle.putString("contentId", content);
        if(!TextUtils.isEmpty(subColumnId)) {
            mediaItemBundle.putString("subColumnId", subColumnId);
        }
        fragmentFocusGridView.setArguments(mediaItemBundle);

        // replace drops whatever fragment already sits in category_list_content, so the container
        // holds a single grid.
        getSupportFragmentManager().beginTransaction().replace(R.id.category_list_content, fragmentFocusGridView).commit();
    }
}

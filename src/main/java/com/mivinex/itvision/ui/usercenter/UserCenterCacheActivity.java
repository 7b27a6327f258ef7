/*
 * Shows the offline-cache screen: a title bar whose back button closes the activity, and a
 * multi-choice list filled by CacheAdapter. Tapping a row flips that row's checkbox and stores the
 * new checked state in CacheAdapter's static isSelected map, keyed by the row position.
 */
package com.mivinex.itvision.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;

@SuppressLint("ResourceAsColor")
public class UserCenterCacheActivity extends Activity{
	private ListView mListView;
	private TextView mTitleName;
	private ImageButton mButtonBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_item_cache);
		mTitleName  = (TextView) findViewById(R.id.global_title_bar_name);
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mTitleName.setText("离线缓存");
		mButtonBack.setVisibility(View.VISIBLE);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView)findViewById(R.id.cache_list);
		
		CacheAdapter adapter = new CacheAdapter(this);
		mListView.setAdapter(adapter);
 
        //条目不响应虚焦，不可获取按钮焦点
        mListView.setItemsCanFocus(false);
        mListView
        .setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
 
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // The cast relies on the adapter storing a CacheAdapter.ViewHolder as each row
                // view's tag. A row without that tag throws here.
                CacheAdapter.ViewHolder vHollder = (CacheAdapter.ViewHolder) view.getTag();
                vHollder.cBox.toggle();
                // isSelected is reached through the class name, so it is static and shared by
                // every CacheAdapter instance. The key is the list position, not the row id.
                CacheAdapter.isSelected.put(position, vHollder.cBox.isChecked());
            }
        });
		
		
	}

}

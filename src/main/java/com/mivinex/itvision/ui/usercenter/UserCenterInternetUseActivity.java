/*
 * Shows the 3G usage screen: a title bar whose back button closes the activity, and a two-row
 * list. Each row gets the same label under both "menu" and "text". SimpleAdapter binds those keys
 * to a text view and a button in internet_use_list_item.
 */
package com.mivinex.itvision.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterInternetUseActivity extends Activity{

	private ListView mListView;
	private TextView mTitleName;
	private ImageButton mButtonBack;
	/**
	 * Row labels; the loop below reads exactly two of them.
	 */
	String[] text={"本月已使用","共计已使用"};
	List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_internet_use);
		mListView = (ListView) findViewById(R.id.internet_use_case);
		mTitleName  = (TextView) findViewById(R.id.global_title_bar_name);
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mTitleName.setText("3G网络使用情况");
		mButtonBack.setVisibility(View.VISIBLE);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        // The bound 2 is fixed; adding labels needs a larger bound, and a bound past text.length
        // throws.
        for (int i = 0; i < 2; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("menu", text[i]);
            map.put("text", text[i]);
            data.add(map);
        }
        // The key array and the view-id array are matched by index, so "menu" fills the text view
        // and "text" fills the button.
        SimpleAdapter adapter = new SimpleAdapter(UserCenterInternetUseActivity.this, data, R.layout.internet_use_list_item,  
                new String[]{"menu","text"}, new int[]{R.id.internet_list_item_textview,R.id.internet_package_list_item_button});  
        mListView.setAdapter(adapter);  
	}
}

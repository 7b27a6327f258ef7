/*
 * Shows a fixed list of nine recommended apps in a ListView. The list is built from two parallel
 * arrays into maps and bound by a SimpleAdapter, and the back button in the title bar finishes the
 * activity.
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

public class UserCenterAppRecommendedctivity extends Activity {

	private ListView mListView;
	private TextView mTitleName;
	private ImageButton mButtonBack;
	/**
	 * Filled once per onCreate; each map holds one row's icon, title and description.
	 */
	List<Map<String ,Object>> data = new ArrayList<Map<String,Object>>();
	/**
	 * Nine labels, each used as both title and description; index i must line up with icons[i].
	 */
	String[] text = {"腾讯视频","腾讯视频","腾讯视频","腾讯视频","腾讯视频","腾讯视频","腾讯视频","腾讯视频","腾讯视频"};

	/**
	 * Nine icon resource ids, one for each label.
	 */
	int[] icons = new int[] { R.drawable.global_tab_item_user_center_selected_phone, R.drawable.global_tab_item_user_center_selected_phone, R.drawable.global_tab_item_user_center_selected_phone,
			R.drawable.global_tab_item_user_center_selected_phone, R.drawable.global_tab_item_user_center_selected_phone,
			R.drawable.global_tab_item_user_center_selected_phone,
			R.drawable.global_tab_item_user_center_selected_phone,
			R.drawable.global_tab_item_user_center_selected_phone, R.drawable.global_tab_item_user_center_selected_phone };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_item_recommend);
		mListView = (ListView) findViewById(R.id.app_recommend);
		mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mTitleName.setText("应用推荐");
		mButtonBack.setVisibility(View.VISIBLE);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The loop bound of 9 is fixed, so both arrays need at least nine entries or an
		// ArrayIndexOutOfBoundsException is thrown.
		for(int i = 0 ; i < 9;i++){
			Map<String ,Object> map = new HashMap<String, Object>();
			map.put("menu", text[i]);
			map.put("icon", icons[i]);
			map.put("intro", text[i]);
			data.add(map);
		}
		// The keys map in order to the image, title and content views; SimpleAdapter loads an int
		// icon value as an image resource.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.app_recommend_list_item,
				new String[]{ "icon", "menu", "intro" },
				new int[]{R.id.app_recommend_list_item_imageview,R.id.app_recommend_list_item_textview_title,R.id.app_recommend_list_item_textview_content });
		mListView.setAdapter(adapter);

	}

}

/*
 * Hosts either a web membership page or a member fragment under a shared title bar, chosen by the
 * intent's "type" extra in showFragment. The "url" and "title" extras fill the fragment argument
 * and the title. The member fragment's callback retitles the bar and hides the back button.
 */
package com.mivinex.itvision.ui.homepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.fragment.FragmentVipGet;
import com.mivinex.itvision.fragment.FragmentVipWeb;
import com.mivinex.itvision.xinhua.R;

@SuppressLint("NewApi")
public class VipGetActivity extends RequestActivity {
	private TextView mTitleName;
	private ImageButton mBackButton;
	private FragmentVipGet fragmentVipGet;

	@Override
	public int getContentViewId() {
		return R.layout.vip_get_layout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		// The extras are read without a null check, so this activity has to be started with url,
		// title and type set.
		Bundle extras = getIntent().getExtras();
		String urlString = extras.getString("url");
		String title = extras.getString("title");
		int type = extras.getInt("type");
		// 初始化标题栏
		mBackButton = (ImageButton) findViewById(R.id.global_title_bar_back);
		mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
		mBackButton.setVisibility(View.VISIBLE);
		mTitleName.setVisibility(View.VISIBLE);
		mTitleName.setText(title);
		// 获取会员页的fragment
		fragmentVipGet = new FragmentVipGet();
		// 设置会员页的回调
		fragmentVipGet.setOnVipGetListener(new FragmentVipGet.OnVipGetListener() {

			@Override
			public void onCallBack() {
				mTitleName.setText(context.getResources().getString(R.string.home_user_center_phone));
				mBackButton.setVisibility(View.GONE);
			}
		});
		showFragment(urlString, type);
	}

	/**
	 * 根据类型显示对应的Fragment
	 * 
	 * @param urlString
	 * @param type
	 */
	private void showFragment(String urlString, int type) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		bundle.putString("url", urlString);
		// Types 0, 1 and 2 all open the web fragment with the url argument; type 3 uses the member
		// fragment, which gets no url.
		switch (type) {
		case 0:
		case 1:
		case 2:
			fragment = new FragmentVipWeb();
			fragment.setArguments(bundle);
			break;
		case 3:
			fragment = fragmentVipGet;
			break;
		default:
			break;
		}
		// commitAllowingStateLoss lets the replace go through even after the activity's state was
		// saved, but then the change is not kept in that saved state.
		getSupportFragmentManager().beginTransaction().replace(R.id.relative_layout_contain, fragment)
				.commitAllowingStateLoss();
	}
}

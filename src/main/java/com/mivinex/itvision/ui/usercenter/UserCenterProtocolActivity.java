package com.mivinex.itvision.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;

/**
 * Shows the user agreement layout under the shared title bar.
 */
public class UserCenterProtocolActivity extends Activity{
	private TextView mTitleName;
	private ImageButton mButtonBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_protocol);
		mTitleName  = (TextView) findViewById(R.id.global_title_bar_name);
		mTitleName.setText("用户协议");
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		// The back button is hidden by default in the title bar layout, so it is shown here.
		mButtonBack.setVisibility(View.VISIBLE);
		mButtonBack.setOnClickListener(v -> finish());
	}
}

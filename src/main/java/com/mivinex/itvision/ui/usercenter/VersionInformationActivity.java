/*
 * Shows the about screen: onCreate only inflates the activity_about_us layout, with no further
 * setup or data binding.
 */
package com.mivinex.itvision.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;

public class VersionInformationActivity extends Activity {
	private ImageButton mButtonBack;
	private TextView mTitleName;
	private TextView mVersion;
	private TextView mLiuliangbaoTextview;
	private ImageView mEnconding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
	}
}

/*
 * Shows the version screen: a title bar whose back button finishes the activity, the app name with
 * the current version name, and a QR code of the update URL drawn with the launcher icon, only
 * when Utility.getUpdateUrlByType returns a non-empty string.
 */
package com.mivinex.itvision.ui.usercenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.util.EncodingHandler;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		TextView mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
		ImageButton mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mTitleName.setText("版本信息");
		mButtonBack.setVisibility(View.VISIBLE);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String appName = getResources().getString(R.string.appname);
		((TextView) findViewById(R.id.about_us_version))
				.setText(appName + " " + Utility.getCurrentVersionName(AboutUsActivity.this));

		// The update URL is fetched here and again for the QR code, so the two calls must agree
		// for the shown code to match this check.
		if (TextUtils.isEmpty(Utility.getUpdateUrlByType())) {
			findViewById(R.id.encoding_layout).setVisibility(View.GONE);
		} else {
			final ImageView mEnconding = (ImageView) findViewById(R.id.encoding_img);
			Bitmap launcherIcon = BitmapFactory.decodeResource(getResources(), R.drawable.application_launcher_icon);
			// If QR generation throws, the stack trace is printed and the image view is left
			// without a bitmap; the screen still opens.
			try {
				Bitmap qrCode = new EncodingHandler().createQRCode(
						Utility.getUpdateUrlByType(), launcherIcon);
				mEnconding.setImageBitmap(qrCode);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

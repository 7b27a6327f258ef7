/*
 * Feedback screen whose right title-bar button checks the input before closing. The button
 * requires the stored login flag and non-empty text, then shows a thank-you toast and finishes;
 * this code does not pass the text anywhere.
 */
package com.mivinex.itvision.ui.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

public class SettingFeedbackActivity extends RequestActivity {

	private EditText mFeedback;
	private View mBack;
	private TextView mTitle;
	private TextView mPublish;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mBack = findViewById(R.id.global_title_bar_back);
		mBack.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.global_title_bar_name);
		mTitle.setText("意见反馈");
		mTitle.setVisibility(View.VISIBLE);
		mPublish = (TextView) findViewById(R.id.global_title_bar_right_tv);
		mPublish.setText("提交");
		mPublish.setVisibility(View.VISIBLE);
		mFeedback = (EditText) findViewById(R.id.feedback_edittext);
		mPublish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A missing login flag counts as logged out, so the check stops here with a prompt
				// to log in.
				boolean isLogin = ITVApplication.sharedPreferences.getBoolean("user_is_login", false);
				if(!isLogin) {
					Utility.showToast(context, "登录后才能留言, 请先登录!");
					return;
				}
				// Trimmed, so input made only of whitespace counts as empty.
				String feedback = mFeedback.getEditableText().toString().trim();
				if (feedback.equals("")) {
					Utility.showToast(context, "输入不能为空");
					return;
				} else {
					Utility.showToast(context, "感谢您的反馈！");
					finish();
				}
			}
		});
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Shows a failure toast only when the request or its result bundle is null; the base class
		// handler is not called.
		if (request != null && resultData != null) {
			
		}else {
			Utility.showToast(context, "反馈失败！");
		}
	}

}

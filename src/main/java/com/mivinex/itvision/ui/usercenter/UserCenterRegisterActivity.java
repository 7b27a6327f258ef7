/*
 * Registration screen: it collects a username and two password entries, checks them as focus moves
 * between fields and again on submit, then sends a register request that also carries the device
 * line number read during setup. The focus checks only warn by toast and never block input. A
 * reply with status "200" hands the trimmed credentials back to the caller under result code 345
 * and closes the screen. The checkbox only swaps the submit button's background.
 */
package com.mivinex.itvision.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 项目名称: com.mivinex.itvision.ui.usercenter
 * 类名称: UserCenterRegisterActivity
 * 描述:注册界面
 */
public class UserCenterRegisterActivity extends RequestActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener{

	private TextView mTitleName;
	private ImageButton mButtonBack;
	private CheckBox mCheckBox;
	private Button mRegisterButton;
	private TextView mRegisterProtocol;
	private EditText mRegisterUserName;
	private EditText mRegisterUserPassword;
	private EditText mRegisterReUserPassword;

	private Toast mToast;
	/**
	 * These three hold the text last read from the fields; onRequestSucess reads the name and
	 * password from here, so they reflect what was entered at submit time.
	 */
	private String mUserNameString = "";
	private String mUserPasswordString = "";
	private String mReUserPasswordString = "";
	/**
	 * Filled in initAllMembers from the telephony service and sent unchanged as localPhoneNumber;
	 * it stays "" until then.
	 */
	private String phoneId = "";
	@Override
	public int getContentViewId() {
		return R.layout.user_center_register_view;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
		mTitleName.setText("注册");
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mButtonBack.setVisibility(View.VISIBLE);
		mCheckBox = (CheckBox) findViewById(R.id.register_checkout_image);
		mRegisterButton = (Button) findViewById(R.id.register_commit_button);
		mRegisterButton.setPadding(10, 15, 10, 15);
		mRegisterProtocol = (TextView) findViewById(R.id.register_protocol);
		mRegisterUserName = (EditText) findViewById(R.id.register_username_et);
		mRegisterUserPassword = (EditText) findViewById(R.id.register_password_et);
		mRegisterReUserPassword = (EditText) findViewById(R.id.register_repassword_et);
		mRegisterButton.setOnClickListener(this);
		mRegisterProtocol.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		mRegisterUserName.setOnFocusChangeListener(this);
		mRegisterUserPassword.setOnFocusChangeListener(this);
		mRegisterReUserPassword.setOnFocusChangeListener(this);
		//获取手机号码
		TelephonyManager tm=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);     
  	    // Whatever the telephony service reports is stored as is, with no check on its content.
  	    phoneId= tm.getLine1Number();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mRegisterButton
					.setBackgroundResource(R.drawable.btn_register_selector);
			// setBackgroundResource can replace the padding with the drawable's own, so the
			// padding is set again after each swap in both branches.
			mRegisterButton.setPadding(10, 15, 10, 15);
		} else {
			mRegisterButton.setBackgroundResource(R.drawable.btn_selector);
			mRegisterButton.setPadding(10, 15, 10, 15);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_protocol:
			Intent intent = new Intent();
			intent.setClass(this, UserCenterProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.register_commit_button:
			// All three fields are read fresh on each tap, so edits made after a focus check are
			// still validated here.
			mUserNameString = mRegisterUserName.getEditableText().toString();
			mUserPasswordString = mRegisterUserPassword.getEditableText()
					.toString();
			mReUserPasswordString = mRegisterReUserPassword
					.getEditableText().toString();
			// A field that is empty or holds only whitespace blocks submission; for example a
			// username of "   " trims to "" and shows the empty-input toast.
			if ( mUserNameString.trim().equals("") | mUserNameString.trim().equals(null)
					|| mUserPasswordString.trim().equals("")  | mUserPasswordString.trim().equals(null)
					|| mReUserPasswordString.trim().equals("") | mReUserPasswordString.trim().equals(null)) {
				cancelToast();
				showToast("输入不能为空");
			} else {
				// The comparison uses the untrimmed text, so "abc123 " and "abc123" count as
				// different even though both would be sent trimmed.
				if (mRegisterUserPassword.getEditableText().toString()
						.equals(mRegisterReUserPassword.getEditableText().toString())) {
					List<Request> requests = new ArrayList<Request>();
			        Request request=new Request(ITvRequestFactory.REQUEST_TYPE_REGISTER);
			        request.put("userName", mUserNameString.trim());
			        request.put("passWord", mUserPasswordString.trim());
					request.put("localPhoneNumber", phoneId);
			        requests.add(request);
			        // The outcome comes back through the onRequestSucess override below.
			        launchRequest(requests);
				}else {
					cancelToast();
					showToast("两次输入的密码不一致");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		if (data != null) {
			// The reply is read from the bundle under the request type number turned into a string
			// key.
			AuthInfo auth=(AuthInfo) data.getSerializable(request.getRequestType()+"");
			Utility.showToastInfo(context, auth.getMessage().getMsg());
			// The message text is shown for every reply, but only status "200" returns a result
			// and closes the screen.
			if ("200".equals(auth.getMessage().getStatus())) {
				Intent intent = new Intent();
				intent.putExtra("userName", mUserNameString.trim());
				intent.putExtra("passWord", mUserPasswordString.trim());
				setResult(345, intent);
				finish();
			}
		}
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		// When the confirmation field gains focus, the first password must have at least 6
		// characters; "abc12" has 5 and shows the warning.
		case R.id.register_repassword_et:
			mUserPasswordString = mRegisterUserPassword.getEditableText()
					.toString();
			if (hasFocus) {
				if (mRegisterUserPassword.getEditableText().length()<6) {
					cancelToast();
					showToast("密码不能少于6位");
				}
			}
			break;
		// When the password field gains focus, the username is checked: its length must be 6 to
		// 12, then letters and digits only. "abc" fails on length, and "user_01" has 7 characters
		// but fails on the underscore.
		case R.id.register_password_et:
			mUserNameString = mRegisterUserName.getEditableText().toString();
			if (hasFocus) {
				if (mUserNameString.length()>=6&&mUserNameString.length()<=12) {
					if (!mUserNameString.matches("^[\\da-zA-Z]*$")) {
						cancelToast();
						showToast("不能包含除数字和字母之外的其他字符");
					}
				}else {
					cancelToast();
					showToast("用户名应在6到12位之间");
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The newest toast is kept in mToast so cancelToast can dismiss it; callers cancel first, so a
	 * new message replaces the old one instead of queuing behind it.
	 */
	public void showToast(String text) {
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}

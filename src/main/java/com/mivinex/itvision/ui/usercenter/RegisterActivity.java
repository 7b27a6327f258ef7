/*
 * Collects a username, a password typed twice and a nickname, checks each as the user types, and
 * submits a register request once all checks pass. Each TextWatcher sets one boolean flag. Every
 * watcher and the agreement checkbox then call checkOK, which enables the submit button only when
 * all five flags are true. Focus-loss handlers add toasts but never change the flags. Submitting
 * launches the request through the RequestActivity base and shows a progress dialog; both request
 * callbacks dismiss it, and a status of "200" returns the credentials to the caller with result
 * code 101.
 */
package com.mivinex.itvision.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends RequestActivity implements
		OnClickListener, OnFocusChangeListener {

	// 导航栏左部的返回键
	private View back;

	// 是否接受注册协议
	private CheckBox mCheckBox;

	// 注册按钮
	private TextView mRegisterButton;

	// 用户协议
	private TextView mRegisterProtocol;

	// 用户名输入
	private EditText mRegisterUserName;

	// 密码输入
	private EditText mRegisterUserPassword;

	// 密码输入(重复)
	private EditText mRegisterReUserPassword;

	// 用户昵称
	private EditText mRegisterNickName;

	// 提交注册时的用户名、密码、昵称
	private String mUserNameString = "";
	/**
	 * Holds the repeated password, which is the one sent; by the time submit is clickable it
	 * equals the first password.
	 */
	private String mReUserPasswordString = "";
	/**
	 * Holds the nickname after URL-encoding, as sent in the request.
	 */
	private String mNickNameString = "";

	// 密码和重复密码的清空按钮
	private View passwordDel;
	private View repasswordDel;

	// 用户名、密码、重复密码、昵称、协议检测变量
	private boolean userNameOK = false;
	private boolean passwordOK = false;
	private boolean repasswordOK = false;
	private boolean nickNameOK = false;
	/**
	 * Starts true so the checkbox shows ticked; the other flags start false, so the button begins
	 * disabled.
	 */
	private boolean approve = true;

	/**
	 * Shown on submit and dismissed in both the success and the error callback.
	 */
	private ProgressDialog mDialog;

	@Override
	public int getContentViewId() {
		return R.layout.activity_register;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {

		super.initAllMembers(savedInstanceState);
		back = findViewById(R.id.back_iv);

		// 是否接受注册协议
		mCheckBox = (CheckBox) findViewById(R.id.register_checkout_image);

		// 注册按钮
		mRegisterButton = (TextView) findViewById(R.id.register_commit_button);

		// 用户协议
		mRegisterProtocol = (TextView) findViewById(R.id.register_protocol);

		// 用户名输入
		mRegisterUserName = (EditText) findViewById(R.id.register_username_et);

		// 密码输入
		mRegisterUserPassword = (EditText) findViewById(R.id.register_password_et);

		// 密码输入(重复)
		mRegisterReUserPassword = (EditText) findViewById(R.id.register_repassword_et);

		// 用户昵称
		mRegisterNickName = (EditText) findViewById(R.id.register_nick_name);

		// 注册密码与确认密码清空按钮
		passwordDel = findViewById(R.id.register_password_delete_icon);
		repasswordDel = findViewById(R.id.register_repassword_delete_icon);

		// 注册按钮事件监听
		mRegisterButton.setOnClickListener(this);

		// 用户协议事件监听
		mRegisterProtocol.setOnClickListener(this);
		
		// 返回按钮事件监听
		back.setOnClickListener(this);

		// 密码和重复密码清空按钮事件监听
		passwordDel.setOnClickListener(this);
		repasswordDel.setOnClickListener(this);

		// 用户名、密码、重复密码、昵称焦点改变监听
		mRegisterUserName.setOnFocusChangeListener(this);
		mRegisterUserPassword.setOnFocusChangeListener(this);
		mRegisterReUserPassword.setOnFocusChangeListener(this);
		mRegisterNickName.setOnFocusChangeListener(this);

		// Ticked before the listener is attached, so this initial state raises no toast and no
		// checkOK call.
		mCheckBox.setChecked(approve);
		// 用户是否同意协议
		mCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						approve = isChecked;
						if (!isChecked) {
							Utility.showToast(context, "您不同意注册协议！");
						}
						// Re-evaluates the button, so unticking disables it even when every field
						// is valid.
						checkOK();
					}

				});

		setEditTextChangeListener();

		// Setting the click listener above makes the view clickable, so it is switched off here
		// until checkOK finds all fields valid.
		mRegisterButton.setClickable(false);

		mDialog = new ProgressDialog(context);
		mDialog.setMessage("正在进行注册，请稍侯...");
		mDialog.setCanceledOnTouchOutside(false);

	}

	// 设置监听事件
	// 用户名和密码输入框改变监听
	@SuppressLint("DefaultLocale")
	private void setEditTextChangeListener() {
		mRegisterUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Allows only ASCII digits and letters; the empty string matches, so an empty box
				// passes this test and fails on length instead.
				if (!s.toString().matches("^[\\da-zA-Z]*$")) {
					Utility.showToast(context, "帐号不能包含除数字和字母之外的其他字符");
					userNameOK = false;
				} else if (s.length() < 6 || s.length() > 12) {
					// The length must be 6 to 12: "abc12" (5) and "abcdefghijklm" (13) both leave
					// the flag false, with no toast.
					userNameOK = false;
				} else {
					userNameOK = true;
				}

				checkOK();
			}
		});

		mRegisterUserPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					passwordDel.setVisibility(View.VISIBLE);
				} else {
					passwordDel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The allowed set is digits, letters and ! # $ % ^ & * . ~ @ _ , and there is no
				// upper length limit.
				if (!s.toString().matches("^[\\da-zA-Z\\!\\#\\$\\%\\^\\&\\*\\.\\~\\@\\_\\,]*$")) {
					Utility.showToast(context, "密码不能包含非法字符");
					passwordOK = false;
				} else if (s.length() < 6) {
					// Fewer than 6 characters, such as "abc12", fails silently; this is the only
					// length rule for passwords.
					passwordOK = false;
				} else {
					passwordOK = true;
				}
				// Editing the first password can make or break the match, so the repeat flag is
				// recomputed here too. Two empty boxes count as matching, but passwordOK then
				// stays false.
				if (mRegisterReUserPassword.getText().toString()
						.equals(s.toString())) {
					repasswordOK = true;
				} else {
					repasswordOK = false;
				}
				checkOK();
			}
		});

		mRegisterReUserPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					repasswordDel.setVisibility(View.VISIBLE);
				} else {
					repasswordDel.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The repeat box uses the same character set and fails on a bad character even if
				// it equals the first password.
				if (!s.toString().matches("^[\\da-zA-Z\\!\\#\\$\\%\\^\\&\\*\\.\\~\\@\\_\\,]*$")) {
					Utility.showToast(context, "密码不能包含非法字符");
					repasswordOK = false;
				} else if (s.toString().equals(
						mRegisterUserPassword.getText().toString())) {
					repasswordOK = true;
				} else {
					repasswordOK = false;
				}
				checkOK();
			}
		});

		mRegisterNickName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Accepts digits, ASCII letters and CJK ideographs from U+4E00 to U+9FA5; the
				// nested brackets form a union of those ranges.
				if (!s.toString().matches("^[\\da-zA-Z[\u4E00-\u9FA5]]*$")) {
					Utility.showToast(context, "用户昵称只支持英文、数字、汉字");
					nickNameOK = false;
				} else if (s.length() == 0) {
					Utility.showToast(context, "用户昵称不能为空");
					nickNameOK = false;
				} else if (s.toString().getBytes().length > 18) {
					// Length is counted in bytes of the default charset, which is UTF-8 on
					// Android, where each ideograph takes 3 bytes. Six ideographs make 18 bytes
					// and pass, a seventh makes 21 and fails, and up to 18 letters or digits fit.
					Utility.showToast(context, "用户昵称不能超过6个中文字符");
					nickNameOK = false;
				} else {
					nickNameOK = true;
				}
				checkOK();
			}

		});
	}

	/**
	 * Single gate for submission: the button gets the focus background and becomes clickable only
	 * when all five flags hold, and is otherwise reset to the default background and made
	 * unclickable.
	 */
	private void checkOK() {
		if (userNameOK && passwordOK && repasswordOK && nickNameOK && approve) {
			mRegisterButton.setBackgroundResource(R.drawable.login_tv_focus_bg);
			mRegisterButton.setClickable(true);
		} else {
			mRegisterButton
					.setBackgroundResource(R.drawable.login_tv_default_bg);
			mRegisterButton.setClickable(false);
		}
	}

	/**
	 * 
	 * Description：用户名、密码、重复密码输入框焦点改变监听
	 * 
	 * @param v
	 * @param hasFocus
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {

		case R.id.register_username_et:
			// Runs only when focus leaves the box and only shows toasts; the validity flags are
			// left to the text watchers.
			if (!hasFocus) {
				String UserName = mRegisterUserName.getEditableText()
						.toString();
				// Only a name shorter than 6 characters gets this toast here.
				if (UserName.length() < 6) {
					Utility.showToast(context, "用户名应在6到12位之间");
				}
			}
			break;

		case R.id.register_password_et:
			if (!hasFocus) {
				String UserPassword = mRegisterUserPassword.getEditableText()
						.toString();
				if (UserPassword.length() < 6) {
					Utility.showToast(context, "密码不能少于6位");
				}
			}
			break;

		case R.id.register_repassword_et:
			if (!hasFocus) {
				String UserPassword = mRegisterUserPassword.getEditableText()
						.toString();
				String RePassword = mRegisterReUserPassword.getText().toString();
				// Compares the current text of both boxes, so an empty repeat box after a
				// non-empty password also triggers the toast.
				if (!UserPassword.equals(RePassword)) {
					Utility.showToast(context, "密码与第一次不符，请您重新确认新密码");
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 
	 * Description：注册页面的点击事件处理(密码和重复密码框内的清空事件,返回键监听)
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.register_password_delete_icon:
			mRegisterUserPassword.setText("");
			break;
		case R.id.register_repassword_delete_icon:
			mRegisterReUserPassword.setText("");
			break;
		case R.id.register_protocol:
			Intent intent = new Intent();
			intent.setClass(this, UserCenterProtocolActivity.class);
			startActivity(intent);
			break;
		case R.id.register_commit_button:

			// Reachable only after checkOK has made the button clickable, so these values have
			// passed the watcher checks.
			mUserNameString = mRegisterUserName.getEditableText()
					.toString();

			mReUserPasswordString = mRegisterReUserPassword.getEditableText()
					.toString();

			mNickNameString = mRegisterNickName.getEditableText().toString();

			try {
				// Encoded as UTF-8 so ideographs travel as percent-escapes; if encoding fails, the
				// raw text is kept and sent as it is.
				mNickNameString = URLEncoder.encode(mNickNameString, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			List<Request> requests = new ArrayList<Request>();

			Request request = new Request(ITvRequestFactory.REQUEST_TYPE_REGISTER);

			// The request gets the trimmed username, but the untrimmed field value is what goes
			// back to the caller on success.
			request.put("userName", mUserNameString.trim());

			request.put("passWord", mReUserPasswordString.trim());

			request.put("nickName", mNickNameString.trim());

			requests.add(request);

			// Hands the batch to the RequestActivity base, which reports back through
			// onRequestSucess or onRequestError.
			launchRequest(requests);

			mDialog.show();

			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		mDialog.dismiss();
		// A null bundle leaves the screen open with no message, and the dialog is already
		// dismissed.
		if (resultData != null) {
			// The result is stored under the request type number, rendered as a string.
			AuthInfo result = (AuthInfo) resultData.getSerializable(String
					.valueOf(request.getRequestType()));

			if(result == null) {
				Utility.showToast(context, "服务器返回数据为空！");
			}else{
				// The server message is shown whether or not registration succeeded.
				Utility.showToast(context, result.getMessage().getMsg());
				// The status is compared as the string "200"; any other status keeps the screen
				// open for correction.
				if ("200".equals(result.getMessage().getStatus())) {
					Intent intent = new Intent();
					intent.putExtra("user_is_login", true);
					intent.putExtra("userName", mUserNameString);
					intent.putExtra("passWord", mReUserPasswordString);
					// Result code 101, with the login flag, username and password, lets the
					// launching screen log in directly.
					setResult(101, intent);
					finish();
				}				
			}
		}
	}

	@Override
	public void onRequestError(int exceptionType) {
		super.onRequestError(exceptionType);
		mDialog.dismiss();
		// One message covers every failure type; the exception type is passed only to the base
		// class.
		Utility.showToast(context, "请求注册失败！");
	}

}

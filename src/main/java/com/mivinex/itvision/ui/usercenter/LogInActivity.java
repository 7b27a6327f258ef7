/*
 * Login screen that prefills the last login name from shared preferences and allows the commit
 * button only while both fields contain text. Commit builds an auth-terminal request with the MAC
 * address, device type and trimmed credentials and sends it through launchRequest. A reply with
 * status "200" saves the account data to preferences, sets the VIP flag, updates local data for
 * the user id, broadcasts the login, returns a result and finishes. A successful registration
 * started from here returns its credentials in onActivityResult, which logs in directly.
 */
package com.mivinex.itvision.ui.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class LogInActivity extends RequestActivity implements View.OnClickListener {
	public static final int REQUEST_CODE_REGISTER = 101;
	public static final int REQUEST_CODE_LOGIN = 100;
	private View back;
	private View passwordDel;
	private View register;
	private TextView loginCommit;
	private EditText loginUserName;
	private EditText loginUserPassword;
	private ProgressDialog progressDialog;
	private String currentLoginName;

	private String loginUserNameString = "";
	private String loginUserPassWordString = "";
	/**
	 * Starts true but is cleared in initAllMembers when no name was stored; the password flag
	 * starts false because the password field is always empty at first.
	 */
	private boolean userNameOK = true;
	private boolean passwordOK = false;

	@Override
	public int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mFindViewById();
		currentLoginName = ITVApplication.sharedPreferences.getString(
				"login_name", "");
		if (TextUtils.isEmpty(currentLoginName)) {
			userNameOK = false;
		}
		loginUserName.setText(currentLoginName);
		// The prefilled name is selected, so typing replaces it in one step.
		loginUserName.setSelection(0, currentLoginName.length());
		back.setOnClickListener(this);
		register.setOnClickListener(this);
		loginCommit.setOnClickListener(this);
		passwordDel.setOnClickListener(this);

		loginUserName.addTextChangedListener(new TextWatcher() {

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
				// Each edit recomputes the flag and then lets checkOK update the button.
				if (s.toString().length() > 0) {
					userNameOK = true;
				} else {
					userNameOK = false;
				}
				checkOK();
			}
		});

		loginUserPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete icon is visible only while the password field has text.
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
				if (s.toString().length() > 0) {
					passwordOK = true;
				} else {
					passwordOK = false;
				}
				checkOK();
			}
		});

		// The button stays disabled until an edit triggers checkOK, so a prefilled name still
		// needs a password typed before login is possible.
		loginCommit.setClickable(false);

	}

	private void mFindViewById() {
		back = findViewById(R.id.back_iv);
		loginCommit = (TextView) findViewById(R.id.login_commit_button);
		loginUserName = (EditText) findViewById(R.id.login_username_et);
		loginUserPassword = (EditText) findViewById(R.id.login_password_et);
		passwordDel = findViewById(R.id.login_password_delete_icon);
		register = findViewById(R.id.register_tv);
	}

	/**
	 * Keeps the button's background and its clickability in step with the two field flags.
	 */
	private void checkOK() {
		if (userNameOK && passwordOK) {
			loginCommit.setBackgroundResource(R.drawable.login_tv_focus_bg);
			loginCommit.setClickable(true);
		} else {
			loginCommit.setBackgroundResource(R.drawable.login_tv_default_bg);
			loginCommit.setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.login_password_delete_icon:
			loginUserPassword.setText("");
			break;
		case R.id.login_commit_button: {
			loginUserNameString = loginUserName.getEditableText().toString();
			loginUserPassWordString = loginUserPassword.getEditableText()
					.toString();
			// Trimming catches input that is only spaces: "   " has length 3 and enables the
			// button, but it is rejected here with a toast.
			if (TextUtils.isEmpty(loginUserNameString.trim())) {
				Utility.showToast(context, "帐号不能为空");
				break;
			}
			if (TextUtils.isEmpty(loginUserPassWordString.trim())) {
				Utility.showToast(context, "密码不能为空");
				break;
			}
			// The raw strings are passed on, and startLogin trims them before putting them into
			// the request.
			startLogin(loginUserNameString, loginUserPassWordString);
		}
			break;
		case R.id.register_tv:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, REQUEST_CODE_REGISTER);
			break;
		default:
			break;
		}
	}

	private void startLogin(String loginUserName, String loginUserPassword) {
		// The dialog stays up until onRequestSucess or onRequestError cancels it.
		progressDialog = Utility.createProgressDialog(context, "正在进行登录，请稍侯...");
		if (null != progressDialog && !progressDialog.isShowing()) {
			progressDialog.show();
		}

		List<Request> requests = new ArrayList<Request>();
		// request type 5: login
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_AUTH_TERMINAL);
		request.put("mac", Utility.getMACAddress());
		request.put("terminalType", ITVApplication.DEVICE_TYPE_NAME);
		request.put("userName", loginUserName.trim());
		request.put("passWord", loginUserPassword.trim());
		requests.add(request);
		launchRequest(requests);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		if (resultData == null) {
			return;
		}
		// The reply is stored under the request type, turned into a string, as its key.
		AuthInfo result = (AuthInfo) resultData.getSerializable(request
				.getRequestType() + "");
		// The dialog is cancelled before the type check, so it closes even when the result is
		// null.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel(); 
		}

		switch (request.getRequestType()) {
		case ITvRequestFactory.REQUEST_TYPE_AUTH_TERMINAL:
			if (result == null) {
				Utility.showToast(context, "服务器返回数据为空！");
				return;
			}
			// Only status "200" counts as success; any other status shows a failure toast and the
			// screen stays open.
			if ("200".equals(result.getMessage().getStatus())) { // 登录成功
				Utility.saveSharedPreferences("unique_id",
						result.getToken());
				Utility.saveSharedPreferences("account_name",
						result.getLoginName());
				// initAllMembers reads this key to prefill the name on the next visit.
				Utility.saveSharedPreferences("login_name",
						result.getLoginName());
				Utility.setUrl("server_url", result.getServiceUrl());
				Utility.saveSharedPreferences("ota_url",
						result.getOptUrl());
				Utility.saveSharedPreferences("account_type", ITVApplication.ACCOUNT_TYPE_USERNAME);
				Utility.saveSharedPreferences("user_id", result.getId());
				Utility.saveSharedPreferences("user_nick_name",
						result.getNickName());
				Utility.saveSharedPreferences("user_mini_img",
						result.getIcon());
				Utility.saveSharedPreferences("user_is_login", true);
				Utility.showToast(context, "登录成功！");

				// "1" marks a formal VIP, and only then is the expiration time saved.
				if ("1".equals(result.getIfFormalVip())) {
					Utility.showToastInfo(context, "您现在是VIP用户！");
					ITVApplication.isVip = true;
					Utility.saveSharedPreferences("vip_expiration_time", result.getVipExpirationTime());
				} else {
					ITVApplication.isVip = false;
				}

				// Passes the new user id to the local data store.
				SQLDataOperationMethod.updataDate(context, result.getId());

				// One intent serves as both the login broadcast and the activity result returned
				// with code REQUEST_CODE_LOGIN, and it carries user_is_login set to true.
				Intent intent = new Intent();
				intent.setAction("login_logout_receiver");
				intent.putExtra("user_is_login", true);
				sendBroadcast(intent);
				setResult(REQUEST_CODE_LOGIN, intent);
				finish();
			} else {
				Utility.showToast(context, "登录失败！");
				return;
			}
			break;
		}

	}

	@Override
	public void onRequestError(int exceptionType) {
		super.onRequestError(exceptionType);
		// The dialog is also closed on failure, after the parent class has handled the error.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_REGISTER:
			// Only the user_is_login extra is checked, not resultCode. When it is true, the
			// returned userName and passWord are sent to startLogin without being shown in the
			// fields.
			if (data != null) {
				boolean registerSuc = data.getBooleanExtra("user_is_login", false);
				if (registerSuc) {
					String loginUserName = data.getStringExtra("userName");
					String loginUserPassword = data.getStringExtra("passWord");
					startLogin(loginUserName, loginUserPassword);
				}
			}
			break;

		default:
			break;
		}
	}
}

/*
 * Runs an SMS-verified VIP sign-up screen: the user enters a phone number, asks for a code, enters
 * the four-digit code, then confirms. Button taps post messages to the main handler, which either
 * asks SMSSDK for a code and starts a once-per-second countdown, or submits the entered code.
 * SMSSDK results come back through SMHandler, registered only while the fragment is resumed; once
 * a code is accepted it launches the VIP request, whose result arrives in onRequestSucess.
 * timeCount is shared by the click guard, the countdown and the failure path, and the progress
 * dialog stays up from confirm until the request or SMS step ends.
 */
package com.mivinex.itvision.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.VipInfo;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentVipGet extends RequestFragment implements View.OnClickListener {

	private EditText mEdit_phone, mEdit_code;
	private Button mButton_get_code, mButton_sure, mButton_mob;
	/**
	 * mRelative_vip holds the input form and mRelative_mob the success panel; onRequestSucess
	 * swaps their visibility.
	 */
	private RelativeLayout mRelative_vip, mRelative_mob;

	/**
	 * Created in onAttach so onResume always has an instance to register with SMSSDK.
	 */
	private SMHandler smHandler;

	/**
	 * Created lazily by createDialog and reused; dismissed on request success or error and on any
	 * SMS failure.
	 */
	private AlertDialog dialog;
	
	private InputMethodManager inputManager;
	
	// 倒计时秒数
	private int timeCount = 60;

	/**
	 * The no-argument Handler uses the Looper of the thread that constructs the fragment, so every
	 * message below runs there: 0 requests a code, 1 is one countdown tick, 2 submits the entered
	 * code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getCode();
				break;

			case 1:
				timeTask();
				break;

			case 2:
				submitCode();
				break;

			default:
				break;
			}
		}

		// Posts tick 1 immediately, so with timeCount at 60 the first tick shows 59 and later
		// ticks follow once a second.
		private void getCode() {
			// 点击获取，按钮设为不可点击，倒计时结束后可点击，重发
			mButton_get_code.setEnabled(false);
			mButton_get_code.setBackground(context.getResources().getDrawable(
					R.drawable.button_vip_unselect_shape));

			// A failure for this country-list call is not shown to the user, since SMHandler's
			// failure branch skips event 1.
			SMSSDK.getSupportedCountries();
			SMSSDK.getVerificationCode("86", mEdit_phone.getText().toString()
					.trim());

			// 开始计时
			handler.sendEmptyMessage(1);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		smHandler = new SMHandler();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so SDK events are handled only while this
		// fragment is in the foreground.
		SMSSDK.registerEventHandler(smHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
		SMSSDK.unregisterEventHandler(smHandler);
	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_vip_get_layout;
	}

	/**
	 * Called from SMHandler once the SMS code is verified; it sends the phone text untrimmed,
	 * unlike the SMS calls, which trim it.
	 */
	public List<Request> getVipGetRequest() {
		List<Request> requests = new ArrayList<Request>();
		// 获取请求
		Request request = new Request(42);
		request.put("phoneNumber", mEdit_phone
				.getText().toString());
		requests.add(request);

		return requests;
	}

	@Override
	public void onRequestSucess(Request request, Bundle bundle) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (request != null && bundle != null) {
			// The result is stored under the request type converted to a decimal string, so
			// request type 42 is read back with key "42".
			VipInfo vipInfo = (VipInfo) bundle
					.getSerializable(request.getRequestType() + "");
			if (vipInfo != null) {
				if ("100".equals(vipInfo
						.getResultCode())) {// 开通成功
					// Sets the app-wide VIP flag and announces the change with the
					// login_logout_receiver broadcast.
					ITVApplication.isVip = true;
					context.sendBroadcast(new Intent(
							"login_logout_receiver"));

					mRelative_mob.setVisibility(View.VISIBLE);
					mRelative_vip.setVisibility(View.GONE);
					
					// The listener is optional and is called only on a new activation, not when
					// the account was already VIP.
					if (listener != null)
						listener.onCallBack();
				} else if ("200"
						.equals(vipInfo.getResultCode())) {// 已开通
					Utility.showToastInfo(context,
							getString(R.string.text_vip_get_result_code_200));
					ITVApplication.isVip = true;
					context.sendBroadcast(new Intent(
							"login_logout_receiver"));
					// An account that is already VIP skips the success panel and closes the host
					// activity directly.
					getActivity().finish();
				} else if ("300"
						.equals(vipInfo.getResultCode())) {// 开通不成功
					Utility.showToastInfo(context,
							getString(R.string.text_vip_get_result_code_300));
				}
			}
		}
	}

	@Override
	public void onRequestError(int exceptionType) {
		// Errors only close the dialog; no message is shown.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		
		inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mEdit_phone = (EditText) mRootView
				.findViewById(R.id.edit_text_vip_input_number);
		mEdit_code = (EditText) mRootView
				.findViewById(R.id.edit_text_vip_input_code);

		mButton_get_code = (Button) mRootView.findViewById(R.id.button_vip_get_code);
		mButton_sure = (Button) mRootView.findViewById(R.id.button_vip_sure_get);
		mButton_mob = (Button) mRootView.findViewById(R.id.button_vip_mob_know);
		mRelative_vip = (RelativeLayout) mRootView.findViewById(R.id.relative_layout_vip_mob);
		mRelative_mob = (RelativeLayout) mRootView.findViewById(R.id.relative_layout_vip_mob_success);

		// Confirm starts disabled; every edit of either field re-evaluates it through
		// checkPhoneAndCode.
		mButton_sure.setEnabled(false);
		
		mEdit_phone.addTextChangedListener(new TextWatcher() {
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
				String phoneNumber = s.toString();
				// The warning appears only once the 11th character is typed, so shorter partial
				// input is not flagged; "12000000000" gets the toast because its second digit is
				// 2.
				if (phoneNumber.length() == 11) {
					boolean isPhone = checkIsMobileNumber(phoneNumber);
					if (!isPhone) {
						Utility.showToastInfo(context,
								getString(R.string.text_vip_get_number));
					}
				}
				checkPhoneAndCode();
			}
		});

		mEdit_code.addTextChangedListener(new TextWatcher() {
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
				checkPhoneAndCode();
			}
		});

		mButton_get_code.setOnClickListener(this);
		mButton_sure.setOnClickListener(this);
		mButton_mob.setOnClickListener(this);
	}

	protected void checkPhoneAndCode() {
		String phone = mEdit_phone.getText().toString();
		String code = mEdit_code.getText().toString();

		// The button is enabled only when both checks pass: "13000000000" with "0427" enables it,
		// while "0427 " does not, because nothing is trimmed here.
		if (checkIsMobileNumber(phone) && checkIsNumber(code)) {
			mButton_sure.setEnabled(true);
			mButton_sure.setBackground(context.getResources().getDrawable(
					R.drawable.button_blue_selector));
		} else {
			mButton_sure.setEnabled(false);
			mButton_sure.setBackground(context.getResources().getDrawable(
					R.drawable.button_vip_unselect_shape));
		}

	}

	protected boolean checkIsMobileNumber(String number) {
		// The pattern must match the whole string: 11 digits, starting with 1, whose second digit
		// is 3, 4, 5, 7 or 8.
		Pattern pattern = Pattern.compile("1[34578]\\d{9}");
		Matcher matcher = pattern.matcher(number);
		return matcher.matches();
	}

	private boolean checkIsNumber(String code) {
		// Exactly four digits; three or five digits fail.
		Pattern pattern = Pattern.compile("\\d{4}");
		Matcher matcher = pattern.matcher(code);
		return matcher.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_vip_get_code:
			if (checkIsMobileNumber(mEdit_phone.getText().toString())) {
				// 开始倒计时
				if (timeCount == 60) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} else {
				Utility.showToastInfo(context,
						getString(R.string.text_vip_get_number));
			}
			break;

		case R.id.button_vip_sure_get:
			// 隐藏键盘
			inputManager.hideSoftInputFromWindow(mEdit_code.getWindowToken(), 0);
			// 请求开通
			createDialog();
			// Message 2 runs submitCode one second later while the dialog is already showing.
			handler.sendEmptyMessageDelayed(2, 1000);// 延迟1秒
			break;

		case R.id.button_vip_mob_know:
			// This button sits on the success panel and closes the host activity.
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	private void submitCode() {
		// Checks both fields again when the delayed message fires; if either fails, no code is
		// submitted.
		if (checkIsMobileNumber(mEdit_phone.getText().toString())
				&& checkIsNumber(mEdit_code.getText().toString())) {
			submitVerificationCode(mEdit_phone.getText().toString().trim(),
					mEdit_code.getText().toString().trim());
		}
	}

	private void submitVerificationCode(final String phone, final String code) {
		// The outcome comes back to SMHandler as event 3.
		SMSSDK.submitVerificationCode("86", phone, code);
	}

	/**
	 * 定时器
	 */
	private void timeTask() {
		// At 1 or below the countdown ends: timeCount goes back to 60 so onClick accepts the next
		// tap, the button is re-enabled with the resend text, and no further tick is scheduled.
		// Trace: 60, 59, …, 2, 1, each tick showing "(n)"; the tick that finds 1 resets.
		if (timeCount <= 1) {
			timeCount = 60;
			mButton_get_code.setEnabled(true);
			// 改变颜色
			mButton_get_code
					.setBackground(context.getResources().getDrawable(
							R.drawable.button_vip_selected_shape));
			mButton_get_code.setText(context.getResources().getString(
					R.string.text_vip__get_reget));
		} else {
			timeCount--;
			mButton_get_code.setText(context.getResources().getString(
					R.string.text_vip_reget)
					+ "(" + timeCount + ")");
			// Each tick schedules the next one, so the countdown stops only through the branch
			// above.
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	// -----------------内部类-------------------//
	private class SMHandler extends EventHandler {

		@Override
		public void afterEvent(final int event, final int result, final Object data) {
			// Moves to the UI thread before touching views or the dialog; result -1 counts as
			// success.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (result == -1) {// 成功
						if (event == 3) {// 提交验证码成功
							// 请求开通
							launchRequest(getVipGetRequest());
						} else if (event == 2) {// 成功获得验证码
							
						}
					} else {// 失败
						if (dialog != null) {
							dialog.dismiss();
						}
						((Throwable) data).printStackTrace();
						if (event == 3) {
							// Chooses between a network message and a wrong-code message based on
							// the network state at the time of the failure.
							if (!Utility.isNetworkAvailable(context)) {
								Utility.showToastInfo(
										context,
										context.getResources().getString(
												R.string.text_vip_smssdk_network_error));
							} else {
								Utility.showToastInfo(
										context,
										context.getResources().getString(
												R.string.text_vip_smssdk_virificaition_code_wrong));
							}
						} else if (event == 2) {// 获取验证码失败
							if (!mButton_get_code.isEnabled()) {
								// If a countdown is running, -1 makes the next pending tick fall
								// into the <=1 branch, so the button is re-enabled about a second
								// later instead of after the full countdown.
								timeCount = -1;
							}

							Utility.showToastInfo(context, context.getResources().getString(R.string.text_vip_smssdk_get_code_fail));
						} else if (event != 1) {// 获取支持国家以外的事件
							if (!Utility.isNetworkAvailable(context)) {
								Utility.showToastInfo(
										context,
										context.getResources().getString(
												R.string.text_vip_smssdk_network_error));
							} else {
								try {
									((Throwable) data).printStackTrace();
									Throwable throwable = (Throwable) data;

									// A message that is not JSON throws, which the catch below
									// only logs; an empty or missing detail also shows no toast,
									// and the return only leaves run().
									JSONObject object = new JSONObject(
											throwable.getMessage());
									String des = object.optString("detail");
									if (!TextUtils.isEmpty(des)) {
										Utility.showToastInfo(context, des);
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
		}

	}

	private OnVipGetListener listener;

	public void setOnVipGetListener(OnVipGetListener listener) {
		this.listener = listener;
	}

	public interface OnVipGetListener {
		public void onCallBack();
	}
	
	/**
	 * Builds the dialog once and reuses it; the layout is inflated again and set after show() on
	 * every call, so it replaces the content the AlertDialog installed when shown.
	 */
	public void createDialog() {
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			dialog = builder.create();
			// Outside touches do not close the dialog; the dismiss calls in this class close it.
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.vip_mob_check_dialog, null);
		TextView textTip = (TextView) view.findViewById(R.id.loading_text);
		textTip.setText(context.getResources().getString(R.string.text_vip_mob_checking));
		dialog.setContentView(view);
	}
}

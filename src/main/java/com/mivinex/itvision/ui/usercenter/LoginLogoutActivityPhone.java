/*
 * Shows either a login form or a logout panel, chosen by the stored account type, and sends login
 * or logout requests through the inherited request launcher. initAllMembers reads the stored
 * account type and posts a message to handler, which shows one of the two layouts. Clicks, or a
 * new account coming back from the registration screen, call startLogin or startLogout; each shows
 * a progress dialog and launches one request. onRequestSucess keeps the reply in result, saves the
 * returned token, names and URLs, and posts a message code. Handler then updates the views,
 * finishes the activity or restarts the app.
 */
package com.mivinex.itvision.ui.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class LoginLogoutActivityPhone extends RequestActivity implements View.OnClickListener
{
    private ImageButton                mButtonBack;                                          // 返回

    private TextView                   mTitleName;                                           // 标题

    private Button                     mRegisterButton;

    private LinearLayout               loginlayout;                                          // 登陆布局

    private LinearLayout               logoutlayout;                                         // 注销布局

    private String                     loginUserNameS = "";

    private String                     loginUserPassWordS = "";

    private TextView                   loginCommit;                                          // 登陆按钮

    private EditText                   loginUserName;                                        // 用户名

    private EditText                   loginUserPassword;                                    // 登陆密码

    private TextView                   logoutUserName;                                       // 注销用户名

    private TextView                   logoutCommit;                                         // 注销按钮

    private ProgressDialog             progressDialog;                                       // 进度条dialog

    /**
     * Holds the AuthInfo from the latest successful request callback; the handler's failure branch
     * reads it later to show the server's message text.
     */
    private AuthInfo result = null;

    private String                     currentLoginName;

    /**
     * Codes handed to handler; handleMessage switches on msg.what, so each value must stay
     * distinct from the others.
     */
    private final int                  LOGIN_AUTHENTICATE_SUCESS = 0x01;

    private final int                  LOGIN_AUTHENTICATE_FAIL = 0x02;

    private final int                  LOGIN_LAYOUT = 0x03;

    private final int                  LOGOUT_LAYOUT = 0x04;

    /**
     * Posted when a logout reply carries status 700, which makes the handler restart the app.
     */
    private final int                  LOGOUT_700 = 0x05;
    
    /**
     * Set from the launching intent; on a successful login in visitor mode it decides whether
     * result code 1000000 is set before finishing.
     */
    private boolean isFromDetailPage;
    
    @Override
    public int getContentViewId()
    {
        return R.layout.user_loginlogout;
    }
    
    @Override
    public void initAllMembers(Bundle savedInstanceState)
    {
        super.initAllMembers(savedInstanceState);
        // Defaults to false when the caller did not put the extra.
        isFromDetailPage = getIntent().getBooleanExtra("isFromDetailPage", false);
        mTitleName = (TextView)findViewById(R.id.global_title_bar_name);
        mButtonBack = (ImageButton)findViewById(R.id.global_title_bar_back);
        mButtonBack.setVisibility(View.VISIBLE);
        
        loginlayout = (LinearLayout)findViewById(R.id.user_login_linear);
        logoutlayout = (LinearLayout)findViewById(R.id.user_logout_linear);
        loginCommit = (TextView)findViewById(R.id.login_commit_button);
        logoutCommit = (TextView)findViewById(R.id.logout_commit_tv);
        mRegisterButton = (Button)findViewById(R.id.register_button);
        
        loginUserName = (EditText)findViewById(R.id.login_username_et);
        // Empty string when no name was stored; the same value is later sent as the user name in
        // the logout request.
        currentLoginName = ITVApplication.sharedPreferences.getString("login_name", "");
        loginUserName.setText(currentLoginName);
        // With an empty stored name this selects nothing and leaves the cursor at 0.
        loginUserName.setSelection(0, currentLoginName.length());  // select the stored name

        loginUserPassword = (EditText)findViewById(R.id.login_password_et);
        logoutUserName = (TextView)findViewById(R.id.logout_username_tv);
        loginCommit.setOnClickListener(this);
        logoutCommit.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        
        // 0: visitor, 1: logged-in user
        switch (Utility.getCurrentAccountType())
        {
            // The layout change is queued to handler rather than applied here; account types other
            // than these two leave both layouts as the XML declares them.
            case ITVApplication.ACCOUNT_TYPE_VISITOR:
                handler.sendEmptyMessage(LOGIN_LAYOUT);
                break;
            case ITVApplication.ACCOUNT_TYPE_USERNAME:
                handler.sendEmptyMessage(LOGOUT_LAYOUT);
                break;
            default :
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // requestCode is not checked; only result code 345 from the registration screen triggers
        // an automatic login.
        super.onActivityResult(requestCode, resultCode, data);
        
        // registration succeeded: log in with the new account
        if (resultCode == 345)
        {
            String userName = data.getStringExtra("userName");
            String passWord = data.getStringExtra("passWord");
            
            loginUserName.setText(userName);
            loginUserPassword.setText(passWord);
            // Copied into the fields because the success branch of handler saves loginUserNameS
            // and the digest of loginUserPassWordS, not the arguments given to startLogin.
            loginUserNameS = userName;
            loginUserPassWordS = passWord;
            startLogin(userName, passWord);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.login_commit_button:
                loginUserNameS = loginUserName.getEditableText().toString();
                loginUserPassWordS = loginUserPassword.getEditableText().toString();
                // A name or password that is empty or only whitespace gets a toast and no request
                // is sent.
                if (loginUserNameS.trim().equals("") | loginUserNameS.trim().equals(null)
                        | loginUserPassWordS.trim().equals("") | loginUserPassWordS.trim().equals(null))
                {
                    Utility.showToastInfo(context, "输入不能为空");
                }
                else
                {
                    startLogin(loginUserNameS, loginUserPassWordS);
                }
                break;
            case R.id.register_button:
                Intent intent = new Intent();
                intent.setClass(context, UserCenterRegisterActivity.class);
                // Request code 100 is ignored on return; onActivityResult reacts only to result
                // code 345.
                startActivityForResult(intent, 100);
                break;
            case R.id.logout_commit_tv:
                // Logs out the name read from preferences in initAllMembers, not whatever is typed
                // in the name box.
                startLogout(currentLoginName);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onRequestSucess(Request request, Bundle resultData)
    {
        if (resultData != null)
        {
            // The reply is looked up under the request type written as decimal text, the key the
            // request layer used for the serialized AuthInfo.
            result = (AuthInfo)resultData.getSerializable(request.getRequestType() + "");
            // The dialog is dismissed before branching, so success and failure replies both close
            // it.
            if (progressDialog != null)
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.cancel();
                }
            }
            switch (request.getRequestType())
            {
                case ITvRequestFactory.REQUEST_TYPE_AUTH_TERMINAL: // login
                    if (result != null)
                    {
                        // Only status "200" counts as a successful login; any other status, or a
                        // null result, posts the failure code.
                        if ("200".equals(result.getMessage().getStatus()))
                        {
                            Utility.saveSharedPreferences("unique_id", result.getToken());
                            Utility.saveSharedPreferences("account_name", result.getLoginName());//帐号名
                            Utility.saveSharedPreferences("login_name", result.getLoginName());//登录帐号
                            Utility.setUrl("server_url", result.getServiceUrl());
                            Utility.saveSharedPreferences("ota_url", result.getOptUrl());
                            // Marking the account as a named user makes
                            // Utility.getCurrentAccountType choose the logout layout the next time
                            // this screen opens.
                            Utility.saveSharedPreferences("account_type", ITVApplication.ACCOUNT_TYPE_USERNAME);
                            
                            // Handler runs this later, after the VIP toast below has been queued.
                            handler.sendEmptyMessage(LOGIN_AUTHENTICATE_SUCESS);
                            
                            // VIP toast appears only for account type "2" with both flags present:
                            // temp "1" with formal "0" gives the temporary message, while any
                            // other pair, for example temp "1" with formal "1", gives the formal
                            // one.
                            if (!TextUtils.isEmpty(result.getAccountType()) && result.getAccountType().equals("2"))
                            {
                                if (!TextUtils.isEmpty(result.getIfTempVip()) && !TextUtils.isEmpty(result.getIfFormalVip()))
                                {
                                    if ("1".equals(result.getIfTempVip()) && "0".equals(result.getIfFormalVip()))
                                    {
                                        Utility.showToastInfo(context, "您现在是临时VIP用户！");
                                    }
                                    else
                                    {
                                        Utility.showToastInfo(context, "您现在是正式VIP用户！");
                                    }
                                }
                            }
                        }
                        else
                        {
                            handler.sendEmptyMessage(LOGIN_AUTHENTICATE_FAIL);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(LOGIN_AUTHENTICATE_FAIL);
                    }
                    break;
                case ITvRequestFactory.REQUEST_TYPE_LOGOUT: // logout
                    if (result != null)
                    {
                        // Any non-null logout reply switches the stored account type back to
                        // visitor before the status is even checked.
                        Utility.saveSharedPreferences("account_type", ITVApplication.ACCOUNT_TYPE_VISITOR);
                        if ("200".equals(result.getMessage().getStatus()))
                        {
                            // Stores the token returned by the logout reply and shows the login
                            // form again.
                            Utility.saveSharedPreferences("unique_id", result.getToken());
                            handler.sendEmptyMessage(LOGIN_LAYOUT);
                        }
                        else if ("700".equals(result.getMessage().getStatus()))
                        {
                            Utility.saveSharedPreferences("visitor_on_off",
                                    false);
                            handler.sendEmptyMessage(LOGOUT_700);
                        }
                        else
                        {
                            handler.sendEmptyMessage(LOGIN_AUTHENTICATE_FAIL);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(LOGIN_AUTHENTICATE_FAIL);
                    }
                    break;
                default:
                    break;
            }
            
        }
    }
    
    @Override
    public void onRequestError(int exceptionType)
    {
        // Transport failures land here instead of onRequestSucess; result is left untouched and
        // only a generic toast is shown.
        super.onRequestError(exceptionType);
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.cancel();
            }
        }
        Utility.showToastInfo(context, "数据请求失败，请重新尝试。");
    }
    
    private void startLogin(String loginUserName, String loginUserPassword)
    {
        // A fresh dialog replaces the field on each call, so the callbacks dismiss the one from
        // the latest request.
        progressDialog = Utility.createProgressDialog(context, "正在进行登陆，请稍侯...");
        if (progressDialog != null)
        {
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
        List<Request> requests = new ArrayList<Request>();
        // One auth request carries the device MAC, terminal type and the plain credentials; its
        // reply comes back through onRequestSucess or onRequestError.
        Request request = new Request(ITvRequestFactory.REQUEST_TYPE_AUTH_TERMINAL);
        request.put("mac", Utility.getMACAddress());
        request.put("terminalType", ITVApplication.DEVICE_TYPE_NAME);
        request.put("userName", loginUserName);
        request.put("passWord", loginUserPassword);
        requests.add(request);
        launchRequest(requests);
    }
    
    private void startLogout(String loginUserName)
    {
        progressDialog = Utility.createProgressDialog(context, "正在进行注销，请稍侯...");
        if (progressDialog != null)
        {
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
        }
        List<Request> requests = new ArrayList<Request>();
        // Logout sends only the user name and terminal type; the reply is handled in the
        // REQUEST_TYPE_LOGOUT branch of onRequestSucess.
        Request request = new Request(ITvRequestFactory.REQUEST_TYPE_LOGOUT);
        request.put("userName", loginUserName);
        request.put("terminalType", ITVApplication.DEVICE_TYPE_NAME);
        requests.add(request);
        launchRequest(requests);
    }
    
    Handler handler = new Handler(new Handler.Callback()
    {
        
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LOGOUT_LAYOUT:
                    mTitleName.setText("用户信息");
                    loginlayout.setVisibility(View.GONE);
                    logoutlayout.setVisibility(View.VISIBLE);
                    // Shows the account name as Utility reports it, which may differ from
                    // currentLoginName read at start.
                    logoutUserName.setText(Utility.getCurrentAccountName());
                    break;
                case LOGIN_LAYOUT:
                    mTitleName.setText("登录");
                    loginlayout.setVisibility(View.VISIBLE);
                    logoutlayout.setVisibility(View.GONE);
                    break;
                case LOGIN_AUTHENTICATE_SUCESS:// 登陆成功
                    // Only an MD5 digest of the password is kept, next to the plain user name.
                    Utility.saveSharedPreferences("userName", loginUserNameS);
                    Utility.saveSharedPreferences("passWord", Utility.md5(loginUserPassWordS));// 只存摘要
                    // In visitor mode the screen just closes, first setting result 1000000 if it
                    // was opened from a detail page; otherwise the whole app is restarted so it
                    // reloads its data.
                    if (Utility.getCurrent_VISITOR_Mode())
                    {
                        UmsAgent.onEvent(context, "btn_login", loginUserNameS, 0);
                        if(isFromDetailPage){
                            setResult(1000000);
                            Utility.showToastInfo(context, "登陆成功，转向影片详情页面");
                            finish();
                        }else{
                            finish();
                        }
                    }
                    else
                    {
                        Utility.restartApp(context);// 重新获得数据
                    }
                    break;
                case LOGIN_AUTHENTICATE_FAIL:// 登陆失败
                    String failMessage = "登陆失败";
                    // Falls back to the default text only when no reply object exists at all.
                    if(result!=null){
                        failMessage = result.getMessage().getMsg();
                    }
                    Utility.showToastInfo(context,
                            failMessage);
                    break;
                case LOGOUT_700:
                    Utility.restartApp(context);
                    break;
                default:
                    break;
            }
            // Returning true tells the Handler the message was consumed.
            return true;
        }
    });

}

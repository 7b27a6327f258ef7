/*
 * Shows the device's account details in a table, loaded by the RequestActivity base through one
 * account request keyed by Utility.getUniqueID. initAllMembers binds the views, and
 * getInitialRequest supplies the request. onRequestSucess unpacks an AccountInfo and stores it,
 * then updateUi either fills the table or hides it and shows the returned message. The remaining
 * getters give the base class the progress view and the warning layout and text it uses for
 * loading and errors.
 */
package com.mivinex.itvision.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.config.Constants;
import com.mivinex.itvision.data.model.AccountInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends RequestActivity
{

    /**
     * Hidden when the account response carries an error status.
     */
    private TableLayout mAccountDetailInfo;

    /**
     * Null until a successful request delivers an AccountInfo, and updateUi reads it without a
     * null check.
     */
    private AccountInfo mAccountInfo;

    private TextView mAccountName;

    private TextView mBalance;

    private TextView mBing_mac;

    private TextView mMain_mac;

    private TextView mMonth_expsense;

    private TextView mPhone_number;

    private TextView mSafe_certificate;

    private TextView mSubscription;

    private TextView mUsername;

    /**
     * The same layout serves as the base class's error indicator and as the place updateUi shows a
     * server message.
     */
    private View mWarningMessageLayout;

    private TextView mWarningMessageText;

    private View mDataLoadingProgress;

    @Override
    public void initAllMembers(Bundle savedInstanceState)
    {
        super.initAllMembers(savedInstanceState);
        TextView textView = (TextView) findViewById(R.id.account_activity_name);
        // The account title is shown with a "< " prefix before the localized name.
        textView.setText("< " + getResources().getString(R.string.user_center_account));
        mAccountName = (TextView) findViewById(R.id.account);
        mUsername = (TextView) findViewById(R.id.username);
        mPhone_number = (TextView) findViewById(R.id.phone_number);
        mMain_mac = (TextView) findViewById(R.id.main_mac);
        mBing_mac = (TextView) findViewById(R.id.bing_mac);
        mMonth_expsense = (TextView) findViewById(R.id.month_expsense);
        mBalance = (TextView) findViewById(R.id.balance);
        mSubscription = (TextView) findViewById(R.id.subscription);
        mSafe_certificate = (TextView) findViewById(R.id.safe_certificate);
        mAccountDetailInfo = (TableLayout) findViewById(R.id.account_tablelayout);
        mWarningMessageLayout = findViewById(R.id.warn_account);
        mWarningMessageText = (TextView) findViewById(R.id.warn_text);
        mDataLoadingProgress = findViewById(R.id.account_data_load_progress);
        TextView titleName = (TextView) findViewById(R.id.global_title_bar_name);
        // Not every layout includes the global title bar, so its name view may be absent.
        if (titleName != null)
        {
            titleName.setText(getString(R.string.user_center_account));
        }
    }

    private void updateUi()
    {
        // The statusCode must be non-null here; any value other than Constants.ERROR_CODE_NONE
        // takes the warning branch.
        if (mAccountInfo.statusCode.equals(Constants.ERROR_CODE_NONE))
        {
            mAccountName.setText(mAccountInfo.accountName);
            mUsername.setText(mAccountInfo.userName);
            mPhone_number.setText(mAccountInfo.phoneNo);
            mMain_mac.setText(mAccountInfo.mainMac);
            // With an empty list the view keeps its layout text; the same applies to subscriptions
            // below.
            if (mAccountInfo.bindMac.size() > 0)
            {
                // The collection's own toString text is shown as is.
                mBing_mac.setText(mAccountInfo.bindMac.toString());
            }
            mMonth_expsense.setText(String.valueOf(mAccountInfo.monthExp));
            mBalance.setText(String.valueOf(mAccountInfo.balance));
            if (mAccountInfo.subscription.size() > 0)
            {
                mSubscription.setText(mAccountInfo.subscription.toString());
            }
            // The certificate field always shows fixed placeholder text, whatever the response
            // holds.
            mSafe_certificate.setText("暂无");
        }
        else
        {
            // On error the whole table is hidden and the server's msg replaces it.
            mAccountDetailInfo.setVisibility(View.GONE);
            mWarningMessageText.setText(mAccountInfo.msg);
            mWarningMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentViewId()
    {
        return R.layout.account_infomation;
    }

    @Override
    public List<Request> getInitialRequest()
    {
        // Only one request is made, and it is identified by the device's unique ID.
        Request mRequest = ITvRequestFactory.getAccountRequest(Utility.getUniqueID());
        List<Request> mRequestList = new ArrayList<Request>();
        mRequestList.add(mRequest);
        return mRequestList;
    }

    @Override
    public void onRequestSucess(Request request, Bundle data)
    {
        // This local variable shadows the field. The field is replaced only when the bundle yields
        // a non-null AccountInfo, so a missing result leaves the screen unchanged.
        AccountInfo mAccountInfo = null;
        if (data != null)
        {
            mAccountInfo = data.getParcelable(ITvRequestFactory.BUNDLE_EXTRA_ACCOUNT_INFO);
        }
        if (mAccountInfo != null)
        {
            this.mAccountInfo = mAccountInfo;
            updateUi();
        }
    }

    @Override
    public View getLoadingIndicatorView()
    {
        // The base class shows and hides this progress view while the request runs.
        return mDataLoadingProgress;
    }

    @Override
    public View getErrorIndicatorLayout()
    {
        // Returning the warning layout lets request errors reuse the same area as status-code
        // errors.
        return mWarningMessageLayout;
    }

    @Override
    public TextView getErrorMsgTextView()
    {
        // The base class writes its error text into the same view updateUi uses for server
        // messages.
        return mWarningMessageText;
    }

}

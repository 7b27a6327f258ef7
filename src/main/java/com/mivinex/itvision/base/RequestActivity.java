/*
 * Runs a screen's network requests through ITVRequestManager and drives its loading and error
 * views from the callbacks. onCreate sets the layout, restores the in-flight request list from
 * saved state, runs the subclass's initAllMembers, then launches getInitialRequest when a network
 * is up and otherwise reports a network error. Each executed request is added to mRequestList and
 * removed by its finished or error callback. The error callbacks and the offline checks all end in
 * handleException, which hides the loading indicator and lets onRequestError fill the error view.
 * Subclasses override the hook methods, while the request and indicator plumbing is final.
 */
package com.mivinex.itvision.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mivinex.itvision.data.requestmanager.ITVRequestManager;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that runs DataDroid requests, tracks the ones in flight, and shows the loading and
 * error views found in its content view. The activity twin of RequestFragment.
 */
public abstract class RequestActivity extends FragmentActivity implements RequestBaseUi {

    /**
     * 请求队列常量
     */
    protected static final String SAVED_STATE_REQUEST_LIST = "savedStateRequestList";

    /**
     * Created in onCreate, so it is null until then.
     */
    protected ITVRequestManager mRequestManager = null;
    /**
     * Requests executed here and not yet answered. It is saved with the instance state and
     * restored in onCreate.
     */
    protected ArrayList<Request> mRequestList = null;
    /**
     * Set once the activity is destroyed, so late request callbacks stop touching views.
     */
    protected boolean mContextDestroyed = false;
    /**
     * Set at construction, since some subclasses read it before calling super.onCreate.
     */
    protected Context context = this;
    /**
     * Status and message of the last custom error; msgString is the text shown for
     * EXCEPTION_TYPE_EMPTY_RESULT.
     */
    String statuString="";
    String msgString="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initAllMembers and every findViewById below, since the back, loading and
        // error views are looked up in this layout.
        setContentView(getContentViewId());
        // Set up here rather than in initAllMembers, because not every override calls super.
        mContextDestroyed = false;
        mRequestManager = ITVRequestManager.from(this);
        if (savedInstanceState != null) {
            mRequestList = savedInstanceState.getParcelableArrayList(SAVED_STATE_REQUEST_LIST);
        }
        // getParcelableArrayList gives null when nothing was saved under the key, so a fresh start
        // gets an empty list.
        if (mRequestList == null) {
            mRequestList = new ArrayList<Request>();
        }
        initAllMembers(savedInstanceState);
        // The title-bar back button, when the layout has one, closes the screen.
        View back = findViewById(R.id.global_title_bar_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The default getInitialRequest returns null, which launchRequest ignores, yet the
        // indicator is still shown unless needShowLoadingIndicator returns false.
        if (Utility.isNetworkAvailable(context)) {
            launchRequest(getInitialRequest());
            if (needShowLoadingIndicator()){
                onLoadingIndicatorShow();
            }
        }else{
            handleException(EXCEPTION_TYPE_NETWORK);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that callbacks arriving during or after teardown are
        // dropped.
        mContextDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(SAVED_STATE_REQUEST_LIST, mRequestList);
    }

    /**
     * Hook that runs after the request manager and list exist and before the initial request is
     * sent.
     */
    @Override
    public void initAllMembers(Bundle savedInstanceState) {

    }

    /**
     * Hook run on every successful result, just before onRequestSucess.
     */
    @Override
    public void initLoader() {

    }

    @Override
    public List<Request> getInitialRequest() {
        return null;
    }

    @Override
    public final void launchRequest(List<Request> requestlList) {
        // A null or empty list is a no-op. This may run off the main thread, so views are only
        // touched when an error view is showing.
        if (requestlList == null || requestlList.isEmpty()) {
            return;
        }
        // Checked again because launchRequest can also be called later, for example as a retry
        // from a subclass.
        if (Utility.isNetworkAvailable(context)) {
            for (Request request : requestlList) {
                mRequestManager.execute(request, this);
                // Recording the request lets its result pass the contains check in
                // onRequestFinished.
                mRequestList.add(request);
            }

            // A new launch hides an error view left by an earlier failure; INVISIBLE keeps its
            // layout space.
            View errorView = getErrorIndicatorLayout();
            if (errorView!=null&&errorView.getVisibility()==View.VISIBLE) {
                errorView.setVisibility(View.INVISIBLE);
            }
        } else {
            handleException(EXCEPTION_TYPE_NETWORK);
        }
    }

    @Override
    public final void onRequestConnectionError(Request request, int statusCode) {
        // Error callbacks do not check mContextDestroyed themselves; handleException does.
        if (mRequestList.contains(request)) {
            mRequestList.remove(request);
        }
        // -1 means no HTTP status was obtained, so it is shown as a connection problem; any other
        // code, such as 500, counts as a server response error.
        if (statusCode == -1) {
            handleException(EXCEPTION_TYPE_NETWORK);
        } else {
            handleException(EXCEPTION_TYPE_SERVER_RESPONSE_ERROR);
        }
    }

    // 自定义错误信息回调
    @Override
    public void onRequestCustomError(Request request, Bundle resultData) {
        if (mRequestList.contains(request)) {
            mRequestList.remove(request);
        }
        statuString=resultData.getString("status");
        msgString=resultData.getString("msg");
        // Reusing EXCEPTION_TYPE_EMPTY_RESULT makes onRequestError show the server's own msg
        // instead of a fixed string.
        handleException(EXCEPTION_TYPE_EMPTY_RESULT);
    }

    @Override
    public final void onRequestDataError(Request request) {
        if (mRequestList.contains(request)) {
            mRequestList.remove(request);
        }
        handleException(EXCEPTION_TYPE_DATA);
    }

    @Override
    public final void onRequestFinished(Request request, Bundle resultData) {
        // Results that arrive after the activity is gone, or for requests not launched here, are
        // dropped.
        if (mContextDestroyed || !mRequestList.contains(request)) {
            return;
        }
        // The indicator is hidden and initLoader runs before onRequestSucess, and the request
        // leaves the list only after onRequestSucess returns.
        onLoadingIndicatorHide();
        initLoader();
        onRequestSucess(request, resultData);
        mRequestList.remove(request);
    }

    @Override
    public final void handleException(int exceptionType) {
        // Errors that arrive after the activity is destroyed are ignored.
        if (mContextDestroyed) {
            return;
        }
        onLoadingIndicatorHide();
        onRequestError(exceptionType);
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {

    }

    @Override
    public void onRequestError(int exceptionType) {
        View warningLayout = getErrorIndicatorLayout();
        TextView txtMsg = getErrorMsgTextView();
        // A layout lacking either warn_inclide or warn_text shows no error at all.
        if (warningLayout == null|| txtMsg == null) {
            return;
        }
        switch (exceptionType) {
            case EXCEPTION_TYPE_NETWORK:
                txtMsg.setText(R.string.tips_network_connect_error);
                warningLayout.setVisibility(View.VISIBLE);
                break;
            case EXCEPTION_TYPE_DATA:
                txtMsg.setText(R.string.tips_network_parse_error);
                warningLayout.setVisibility(View.VISIBLE);
                break;
            case EXCEPTION_TYPE_SERVER_RESPONSE_ERROR:
                txtMsg.setText(R.string.tips_server_response_error);
                warningLayout.setVisibility(View.VISIBLE);
                break;
            case EXCEPTION_TYPE_EMPTY_RESULT:
                txtMsg.setText(msgString);
                warningLayout.setVisibility(View.VISIBLE);
                break;

            // Unknown exception types change nothing on screen.
            default:
                break;
        }
    }

    @Override
    public View getErrorIndicatorLayout() {
        // Subclasses override these lookups when their layout uses other ids.
        return findViewById(R.id.warn_inclide);
    }

    @Override
    public TextView getErrorMsgTextView() {
        return (TextView) findViewById(R.id.warn_text);
    }

    @Override
    public View getLoadingIndicatorView() {
        return findViewById(R.id.info_loading);
    }

    @Override
    public boolean needShowLoadingIndicator() {
        // Subclasses return false to keep the indicator hidden while the initial request runs.
        return true;
    }

    @Override
    public final void onLoadingIndicatorShow() {
        View loadingIndicator = getLoadingIndicatorView();
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void onLoadingIndicatorHide() {
        View loadingIndicator = getLoadingIndicatorView();
        if (loadingIndicator != null) {
            // GONE frees the indicator's space, unlike the INVISIBLE used for the error view.
            loadingIndicator.setVisibility(View.GONE);
        }

    }

}

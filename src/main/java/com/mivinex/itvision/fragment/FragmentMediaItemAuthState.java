/*
 * Shows a single status line for one media item and runs the steps to play it. Depending on the
 * request type in the arguments, it asks either for the item's access state (type 28) or for its
 * play-URL list. The access result fills dataMessage and isNeedBuyProject, which the text's click
 * handler then reads. That handler opens the login page, the buy page or the product center, and
 * returning from login or the product center asks for the state again. A play-URL result passes
 * the first URL to the host activity's callback and hides this fragment, and onAttach makes the
 * host implement that callback.
 */
package com.mivinex.itvision.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.PlayURlInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.player.VideoPlayerBuyWebViewActivity;
import com.mivinex.itvision.ui.product.ProductCenterActivity;
import com.mivinex.itvision.ui.usercenter.LoginLogoutActivityPhone;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentMediaItemAuthState extends RequestFragment {

    private String contentId;
    /**
     * Picks which request getInitialRequest builds and which success branch handles its result.
     */
    private int requestType;//请求类型
    private TextView toast_infoTextView;// 信息提示 TextView
    private Activity activity;
    /**
     * True only when the last status message, trimmed, equals "马上购买该产品"; it decides whether a
     * status "1" tap opens the buy page or the product center.
     */
    private boolean isNeedBuyProject =false;
    /**
     * 回调给调用者
     */
    private OnMediaDetailControllerListener mCallback;
    /**
     * Null until an access-state result arrives; the click handler does nothing while it is null.
     */
    private DataMessage dataMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Any failure reading the arguments is swallowed, which leaves contentId null and
            // requestType 0.
            contentId = getArguments().getString("contentId");
            requestType = getArguments().getInt("requestType");//请求类型
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * 确保父Activity实现了回调接口。
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the listener fails right away with a
            // ClassCastException on attach, instead of later at the first callback.
            mCallback = (OnMediaDetailControllerListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.toast_info;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        toast_infoTextView = (TextView) mRootView.findViewById(R.id.toast_info);
        // Taps are routed only by the status saved from the last access-state result.
        toast_infoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                当status为5时，不支持点击
                if (dataMessage != null && !"5".equals(dataMessage.getStatus())) {
                    // Status "3" means the user must log in; request code 100 brings control back
                    // through onActivityResult, which asks again.
                    if("3".equals(dataMessage.getStatus())) {
                        Intent intent = new Intent(activity, LoginLogoutActivityPhone.class);
                        intent.putExtra("isFromDetailPage", true);
                        startActivityForResult(intent, 100);
                    } else if ("1".equals(dataMessage.getStatus())) {
//                        当包含购买产品时，直接进入购买页面
                        if (isNeedBuyProject){
                            Intent intent = new Intent(activity,VideoPlayerBuyWebViewActivity.class);
                            startActivity(intent);
                        } else {
//                            进入产品中心
                            Intent intent = new Intent(activity,ProductCenterActivity.class);
                            // The product center gets the item id under "assetId"; request code
                            // 101 also re-asks on return.
                            intent.putExtra("assetId",contentId);
                            startActivityForResult(intent, 101);
                        }

                    }
                }
            }
        });
    }

    @Override
    public List<Request> getInitialRequest() {
        // A single request built from the current requestType and contentId; the same list is used
        // for the first load, for onActivityResult and for setBundle.
        List<Request> resquests = new ArrayList<Request>();
        Request request = new Request(requestType);
        request.put("contentId", contentId);
        resquests.add(request);

        // Any request type other than the two cases leaves the status text empty.
        String toast_info = "";
        switch (requestType) {
            /** 获取鉴权信息 */
            case 28:
                toast_info = "正在获取影片状态...";
                break;
            /** 获取播放清单列表 */
            case ITvRequestFactory.REQUEST_TYPE_PLAYURL_LIST:
                toast_info = "正在获取播放清单列表...";
                break;

        }

        // Writes to the text view, so it must run only after initAllMembers has looked that view
        // up.
        toast_infoTextView.setText(toast_info);
        return resquests;
    }
    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        // A null request or null result data is ignored, and the text and state keep their
        // previous values.
        if (request != null && resultData != null) {
            switch (request.getRequestType()) {
                /** 获取鉴权信息 */
                case 28:
                    // Saved into the field before any check, so the click handler always sees the
                    // latest access state, including a null one.
                    dataMessage = (DataMessage) resultData.getSerializable(String.valueOf(request.getRequestType()));
                    // 对影片鉴权信息进行处理
                    if (dataMessage == null) {
                        toast_infoTextView.setText("获取影片状态对象失败");
                        break;
                    } else if ("0".equals(dataMessage.getStatus())) {
//                     直接回调给调用者
                        toast_infoTextView.setText(dataMessage.getMsg());
                        // Status "0" shows the message, sets the buy flag from it and asks the
                        // host for the play-URL list.
                        if (dataMessage.getMsg().trim().equals("马上购买该产品")){
                            isNeedBuyProject =true;
                        }else{
                            isNeedBuyProject =false;
                        }
                        mCallback.onPlayUrlList();
                        break;
                    } else if ("5".equals(dataMessage.getStatus())) {
//                     直接回调给调用者
                        toast_infoTextView.setText(dataMessage.getMsg());
                        // Status "5" follows the same path as "0", but the click handler ignores
                        // taps for it.
                        if (dataMessage.getMsg().trim().equals("马上购买该产品")){
                            isNeedBuyProject =true;
                        }else{
                            isNeedBuyProject =false;
                        }
                        mCallback.onPlayUrlList();
                        break;
                    } else if (("1".equals(dataMessage.getStatus()) || "3".equals(dataMessage.getStatus()))
                            && (Utility.getCurrentAccountType() == 0)) {
                        //此为未登录 要跳转到登录界面
                        dataMessage.setStatus("3");
                        dataMessage.setMsg("会员登录");
                    }
                    // Reached for all statuses other than "0" and "5", after any rewrite above.
                    toast_infoTextView.setText(dataMessage.getMsg());
                    if (dataMessage.getMsg().trim().equals("马上购买该产品")){
                        isNeedBuyProject =true;
                    }else{
                        isNeedBuyProject =false;
                    }
                    break;
                /** 获取播放清单列表 */
                case ITvRequestFactory.REQUEST_TYPE_PLAYURL_LIST:
                    PlayURlInfo playURlInfo = (PlayURlInfo) resultData
                            .getSerializable(String.valueOf(request.getRequestType()));

                    // Only the first play entry's URL is checked, and only that one is played. No
                    // entry at all fails the same way.
                    if (playURlInfo == null || playURlInfo.getPalyInfo() == null || playURlInfo.getPalyInfo().isEmpty()
                            || (playURlInfo != null && TextUtils.isEmpty(playURlInfo.getPalyInfo().get(0).getPlayUrl()))) {
                        toast_infoTextView.setText("获取播放清单列表对象失败");
                    } else {
                        // Only the list's first entry is used below, and it was already checked to
                        // have a non-empty URL.
                        List<PlayURlInfo.PalyInfo> playUrlList = playURlInfo.getPalyInfo();
                        PlayURlInfo.AdsInfo adsInfo = playURlInfo.getAdsInfo();

                        adsInfo.getHeadAds();
                        adsInfo.getPauseAds();
                        adsInfo.getTailAds();

                        // The first argument is passed as an empty string; after the callback this
                        // fragment hides itself in a new transaction.
                        String playingUrl = playUrlList.get(0).getPlayUrl();
//                        播放
                        mCallback.onPlayVideo("",playingUrl);
//                        隐藏
                        getFragmentManager().beginTransaction().hide(this).commit();
                    }
                    break;

            }
        }
    }

    /**
     * Back from the login page (100) or the product center (101): the state is asked again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and result code, including a cancelled login or purchase.
        launchRequest(getInitialRequest());
    }

    /**
     * Reuses this fragment for another item: the id and request type are replaced and the request
     * is sent at once. dataMessage and isNeedBuyProject keep the previous item's values until the
     * new result arrives, so an earlier tap would act on them. The bundle must be non-null and the
     * view already created.
     */
    public void setBundle(Bundle clickProgramBundle) {
        contentId = clickProgramBundle.getString("contentId");
        requestType = clickProgramBundle.getInt("requestType");
        launchRequest(getInitialRequest());
    }
}

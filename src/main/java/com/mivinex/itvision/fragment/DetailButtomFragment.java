/*
 * Shows the lower half of a media detail screen: it loads one detail record for `contentId` and
 * fills in the praise count, the favourite icon, the metadata rows, the episode tabs with their
 * grid, and a recommendation grid. Control runs from `initAllMembers` (find views, attach
 * listeners, register the network receiver) to `getInitialRequest` (reset state, build one detail
 * request) to `onRequestSucess`. `onRequestSucess` calls `setDataItemModel` to restore history and
 * notify the host through `OnOperationListener`, then builds the tabs. `seriesPosition`,
 * `mediaItem` and `sqlDataItemModel` are shared by the click handlers, `onPause` (which writes a
 * play-history record from the `VideoView`) and the receiver (which retries a failed load once the
 * network is back).
 */
package com.mivinex.itvision.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.DramInfo;
import com.mivinex.itvision.data.model.DramInfo.SubsetInfo;
import com.mivinex.itvision.data.model.MediaDetailInfo;
import com.mivinex.itvision.data.model.MediaDetailItem;
import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.ui.adapter.ContentGridViewAdapter;
import com.mivinex.itvision.ui.adapter.SeriesFragmentDataAdapter;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.wbtech.ums.UmsAgent;

import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class DetailButtomFragment extends RequestFragment implements OnClickListener {
    private final String TAG = "DetailButtomFragment";
    /**
     * Item from the last detail response that carried data. It stays null before that and after a
     * response without data; the network receiver retries only while it is null.
     */
    private MediaItem mediaItem;
    // top bar
    private View topView,praiseView;
    private ImageView praise, collection, share;
    private TextView praiseNum;
    // video info
    private TextView name, year, type, director, actor, desc;
    private ImageView showMore;
    // series
    private View seriesLayout;
    private TextView seriesCount;
    private GridView series;
    private RadioGroup seriesTitleRadioGroup;
    private SeriesFragmentDataAdapter seriesAdapter;
    // promotion
    private View promotionLayout;
    private GridView promotion;
    // params
    private int seriesPosition = 0;
    /**
     * Set as soon as the praise request is sent, before the server answers. It is cleared again on
     * a failed reply or when new content loads.
     */
    private boolean hadPraise = false;
    private boolean isShowMore = false;
    private boolean isLogin = false;
    /**
     * Stays empty unless the shared preferences say the user is logged in. It scopes the favourite
     * lookup, the favourite deletion and the stored record.
     */
    private String userId = "";
    private String contentId;
    /**
     * True only when the item's VIP flag is exactly "0"; the host reads it through `isFree()`.
     */
    private boolean isFree = true;
    private OnOperationListener listener;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Set by `onRequestError` and cleared on any non-null success. Together with a null
     * `mediaItem`, it lets the network receiver trigger a reload.
     */
    private boolean requestError = false;
    /**
     * Record used for both history and favourites, rebuilt for each detail response that carries
     * data. While it is null, `refreshUserState`, `onPause` and `onVideoComplete` leave it alone.
     */
    private SQLDataItemModel sqlDataItemModel;
    /**
     * Supplied by the host and read only in `onPause`, to save the playback position.
     */
    private VideoView videoView;
    /**
     * Episodes of all tabs concatenated in tab order. It is rebuilt in `setDataItemModel`, and
     * `seriesPosition` indexes it.
     */
    private List<SubsetInfo> subSetInfo;

    /**
     * Reads the login state immediately, so `userId` is known before the first detail response.
     * `sqlDataItemModel` is still null here, so `refreshUserState` stops after reading
     * preferences.
     */
    public DetailButtomFragment(VideoView videoView,String contentId, OnOperationListener listener) {
        this.videoView = videoView;
        this.contentId = contentId;
        this.listener = listener;
        refreshUserState();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_detail_buttom;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        topView = mRootView.findViewById(R.id.top_bar);
        praiseView = mRootView.findViewById(R.id.praise_layout);
        praise = (ImageView) mRootView.findViewById(R.id.praise_iv);
        collection = (ImageView) mRootView.findViewById(R.id.collection_iv);
        share = (ImageView) mRootView.findViewById(R.id.share_iv);
        praiseNum = (TextView) mRootView.findViewById(R.id.praise_num_tv);
        name = (TextView) mRootView.findViewById(R.id.video_name_tv);
        year = (TextView) mRootView.findViewById(R.id.video_year_tv);
        type = (TextView) mRootView.findViewById(R.id.video_type_tv);
        director = (TextView) mRootView.findViewById(R.id.video_director_tv);
        actor = (TextView) mRootView.findViewById(R.id.video_actor_tv);
        desc = (TextView) mRootView.findViewById(R.id.video_desc_tv);
        showMore = (ImageView) mRootView.findViewById(R.id.show_more_iv);
        promotionLayout = mRootView.findViewById(R.id.promotion_layout);
        promotion = (GridView) mRootView.findViewById(R.id.promotion_gv);
        seriesLayout = mRootView.findViewById(R.id.series_layout);
        seriesCount = (TextView) mRootView.findViewById(R.id.series_count_tv);
        series = (GridView) mRootView.findViewById(R.id.series_gv);
        seriesTitleRadioGroup = (RadioGroup) mRootView.findViewById(R.id.radioGroup);
        initAction();
    }

    /**
     * The receiver registered at the end is unregistered in `onDestroy`.
     */
    private void initAction() {
        praiseView.setOnClickListener(this);
        collection.setOnClickListener(this);
        share.setOnClickListener(this);
        showMore.setOnClickListener(this);
        promotion.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching to a recommended item first lets the host reset its own UI. Then
                // `contentId` becomes the item's link, and `getInitialRequest` clears this
                // fragment's state before the new detail request goes out.
                MediaListItem mediaListItem = (MediaListItem) parent.getItemAtPosition(position);
                // 切换媒资时，先还原界面到默认状态
                listener.onRefreshData();
                contentId = mediaListItem.getLink();
                launchRequest(getInitialRequest());
            }
        });

        seriesTitleRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab's button carries its own episode list as a tag, set in
                // `addRadioButton`. A fresh adapter is built for that list and given the current
                // `seriesPosition` to highlight.
                View view = seriesTitleRadioGroup.findViewById(checkedId);
                List<SubsetInfo> subsetInfos = (List<SubsetInfo>) view.getTag();
                seriesAdapter = new SeriesFragmentDataAdapter(getActivity(), subsetInfos, seriesPosition);
                series.setAdapter(seriesAdapter);
            }
        });
        series.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new position comes from the episode's own `getItem()`, not from the grid
                // index, so it stays a position in the whole series even in later tabs. The
                // adapter highlight and the host are both updated.
                SubsetInfo subsetInfo = (SubsetInfo) parent.getItemAtPosition(position);
                seriesPosition = subsetInfo.getItem();
                seriesAdapter.setSeriesItem(seriesPosition);
                listener.onSeriesPositionChange(seriesPosition);
            }
        });

        // Connectivity changes are delivered to `NetworkStateReceiver` for the lifetime of the
        // fragment, until `onDestroy`.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStateReceiver = new NetworkStateReceiver();
        context.registerReceiver(networkStateReceiver, filter);
    }

    /**
     * Old tab buttons are removed so that tabs from the previous item do not pile up when new
     * content is added to the group.
     */
    private void resetViewState() {
        seriesLayout.setVisibility(View.GONE);
        seriesTitleRadioGroup.removeAllViews();
        promotionLayout.setVisibility(View.GONE);
        promotion.setVisibility(View.GONE);
        praise.setImageResource(R.drawable.point_like_image_false);
    }

    @Override
    public List<Request> getInitialRequest() {
        super.getInitialRequest();
        resetViewState();
        seriesPosition = 0;
        isFree = true;
        hadPraise = false;
        List<Request> requests = new ArrayList<Request>();
        Request request = new Request(ITvRequestFactory.REQUEST_TYPE_DETAIL);
        request.put("moviesId", contentId);
        requests.add(request);
        return requests;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);

        // A null result or request is ignored entirely, and in that case `requestError` keeps its
        // previous value.
        if (resultData != null && request != null) {
            this.requestError = false;
            switch (request.getRequestType()) {
            case ITvRequestFactory.REQUEST_TYPE_DETAIL:
                MediaDetailItem detailItem = (MediaDetailItem) resultData.getSerializable(String
                        .valueOf(request.getRequestType()));

                if (detailItem != null) {
                    mediaItem = detailItem.getData();
                    // With no data, the server message (if any) is shown in the error view, and
                    // any "408" status gets an extra sentence appended. The `break` skips all
                    // filling, so `mediaItem` stays null.
                    if (mediaItem == null) {
                        if (!TextUtils.isEmpty(detailItem.getMessage().getMsg())) {
                            if (null != getErrorMsgTextView()) {
                                if ("408".equals(detailItem.getMessage().getStatus())) {
                                    getErrorMsgTextView().setText(detailItem.getMessage().getMsg() + "，请重启应用！");
                                } else {
                                    getErrorMsgTextView().setText(detailItem.getMessage().getMsg());
                                }
                                getErrorIndicatorLayout().setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }

                    topView.setVisibility(View.VISIBLE);
                    // The record is keyed by `contentId` and starts with an empty play duration;
                    // `onPause` later fills in position and progress text.
                    sqlDataItemModel = new SQLDataItemModel(contentId);
                    sqlDataItemModel.setTitle(mediaItem.getName());
                    sqlDataItemModel.setPosterUrl(mediaItem.getPosterUrl());
                    sqlDataItemModel.setPlayDuration("");
                    sqlDataItemModel.setMediaState(mediaItem.getIfVipMovie());
                    // Any VIP flag other than "0", including null, marks the item as not free.
                    if ("0".equals(mediaItem.getIfVipMovie())) {
                        isFree = true;
                    } else {
                        isFree = false;
                    }
                    // Must run before the series block below, because it restores seriesPosition
                    // from history and that decides which tab is checked. It needs
                    // sqlDataItemModel built first and isFree set, since it hands the
                    // MediaDetailInfo to the listener, which replays an early play tap.
                    setDataItemModel();

                    // A detail flag of "0" hides the year, type, director, actor and show-more
                    // views together.
                    if ("0".equals(mediaItem.getIfShowDetails())) {
                        changeVisibility(View.GONE);
                    } else {
                        changeVisibility(View.VISIBLE);
                    }
                    praiseNum.setText(mediaItem.getPraise().getPraiseNum() + "");
                    // Each field is written only when non-empty; an empty field leaves that view's
                    // current text as it is.
                    if (!TextUtils.isEmpty(mediaItem.getName())) {
                        name.setText(mediaItem.getName());
                    }
                    if (!TextUtils.isEmpty(mediaItem.getYear())) {
                        year.setText("上映：" + mediaItem.getYear());
                    }
                    if (!TextUtils.isEmpty(mediaItem.getType())) {
                        type.setText("类型：" + mediaItem.getType());
                    }

                    if (!TextUtils.isEmpty(mediaItem.getDirector())) {
                        director.setText("导演：" + mediaItem.getDirector());
                    }
                    if (!TextUtils.isEmpty(mediaItem.getActor())) {
                        // HTML is used so the "演员：" label and the actor names get different
                        // colours in one view.
                        actor.setText(Html.fromHtml("<font color=#999999>演员：</font>" + "<font color=#009ada>" + mediaItem.getActor()
                                + "</font>"));
                    }
                    if (!TextUtils.isEmpty(mediaItem.getDes())) {
                        desc.setText("简介：" + mediaItem.getDes());
                    }

                    //处理剧集相关
                    List<DramInfo> sets = mediaItem.getSets();
                    // One tab is added per `DramInfo`. The tab to check is worked out as if every
                    // tab held as many episodes as the first. For example, with 20 episodes in the
                    // first tab and `seriesPosition` 45, 45/20 = 2 selects the third tab. Checking
                    // it fires the listener that builds the episode grid.
                    if (sets.size() > 0) {
                        seriesLayout.setVisibility(View.VISIBLE);
                        if (sets.size() > 0) {
                            for (DramInfo dramInfo : sets) {
                                addRadioButton(dramInfo.getSubsetTitle(), dramInfo.getSubset());
                            }
                            int subSetSize = sets.get(0).getSubset().size();
                            if (subSetSize > 0) {
                            	int checkOn = seriesPosition / subSetSize;
                            	seriesTitleRadioGroup.check(seriesTitleRadioGroup.getChildAt(checkOn).getId());
                            }else{
                            	Log.d(TAG,"剧集出现问题！第一个集合无剧集");
                            }
                            
                        }

                    } else {
                        seriesLayout.setVisibility(View.GONE);
                    }

                    //处理推荐内容相关
                    if (mediaItem.getRecommends().size() > 0) {
                        ContentGridViewAdapter gridViewAdapter = new ContentGridViewAdapter(getActivity(),
                                "horizontal", mediaItem.getRecommends());
                        promotion.setAdapter(gridViewAdapter);
                        promotionLayout.setVisibility(View.VISIBLE);
                        promotion.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utility.showToast(context, "服务端返回数据为空！");
                }
                break;
            case 28:
                break;
            case ITvRequestFactory.REQUEST_TYPE_DEDTAIL_PARISE:
                // A status of "200" only logs an analytics event. Any other reply undoes the
                // optimistic update from `onClick`: the flag is cleared, the count is lowered by
                // one and the icon is reset.
                DataMessage dataMessage = (DataMessage) resultData.getSerializable(String.valueOf(request.getRequestType()));
                if (dataMessage != null && "200".equals(dataMessage.getStatus())) {
                    UmsAgent.onEvent(context, "btn_parse", mediaItem.getName(), 0);
                } else {
                    Utility.showToast(context, "服务端返回数据为空！点赞失败！");
                    hadPraise = false;
                    mediaItem.getPraise().setPraiseNum(mediaItem.getPraise().getPraiseNum() - 1);
                    praiseNum.setText(mediaItem.getPraise().getPraiseNum() + "");
                    praise.setImageResource(R.drawable.point_like_image_false);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onRequestError(int errorType) {
        // Marks the failure so the network receiver can retry when connectivity returns.
        super.onRequestError(errorType);
        this.requestError = true;
    }

    /**
     * The button drawable is made transparent so only the title text shows. The tag holds that
     * tab's episode list, which the checked-change listener reads back.
     */
    private void addRadioButton(String title, List<SubsetInfo> list) {
        RadioButton radioButton = new RadioButton(getActivity());
        radioButton.setButtonDrawable(android.R.color.transparent);
        radioButton.setText(title);
        radioButton.setTextColor(getActivity().getResources().getColorStateList(
                R.color.detail_page_series_radiobutton_color_selector));
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        radioButton.setLines(1);
        radioButton.setTag(list);
        int padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.detail_radiobutton_padding);
        radioButton.setPadding(padding, padding, padding, padding);
        seriesTitleRadioGroup.addView(radioButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点赞
        case R.id.praise_layout:
            // Praise is optimistic: the flag, the count and the icon change at once.
            // `onRequestSucess` reverses them if the server reply is not status "200".
            if (hadPraise) {
                Utility.showToast(context, "您已点赞！");
            } else {
                List<Request> requests = new ArrayList<Request>();
                Request request = new Request(ITvRequestFactory.REQUEST_TYPE_DEDTAIL_PARISE);
                request.put("moviesId", contentId);
                request.put("uniqueId", Utility.getUniqueID(context));
                requests.add(request);
                launchRequest(requests);
                hadPraise = true;
                mediaItem.getPraise().setPraiseNum(mediaItem.getPraise().getPraiseNum() + 1);
                praiseNum.setText(mediaItem.getPraise().getPraiseNum() + "");
                praise.setImageResource(R.drawable.point_like_image_true);
            }
            break;
        // 分享
        case R.id.share_iv:
            if (mediaItem != null) {
                Utility.showShare(context, "我正在用新华视媒看：" + mediaItem.getName(), mediaItem.getPosterUrl(),
                        ITVApplication.sharedPreferences.getString("linkUrl", "http://www.videoshare.example/"));
            }
            break;
        // 收藏
        case R.id.collection_iv:
            // Toggles between saving `sqlDataItemModel` and deleting by `contentId` and `userId`
            // in the collection table. `mediaItem`'s favourite flag decides which branch the next
            // tap takes.
            if (mediaItem != null) {
                if (!mediaItem.getIsFavorite()) {
                    SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_COLLECTION, sqlDataItemModel);
                    collection.setImageResource(R.drawable.collected_icon);
                    Utility.showToast(context, "收藏成功！");
                    mediaItem.setIsFavorite(true);
                } else {
                    SQLDataOperationMethod.deleteData(context, SQLDataItemModel.TYPE_COLLECTION, contentId, userId);
                    collection.setImageResource(R.drawable.uncollected_icon);
                    Utility.showToast(context, "取消收藏！");
                    mediaItem.setIsFavorite(false);
                }
            }
            break;
        case R.id.show_more_iv:
            // The collapsed state shows the actor line as a single line and hides the description.
            if (isShowMore) {
                actor.setSingleLine(true);
                desc.setVisibility(View.GONE);
                showMore.setImageResource(R.drawable.show_more_icon);
            } else {
                actor.setSingleLine(false);
                desc.setVisibility(View.VISIBLE);
                showMore.setImageResource(R.drawable.show_less_icon);
            }
            isShowMore = !isShowMore;
            break;
        }
    }

    @Override
    public void onPause() {
        // A record is saved only when the video reports a positive duration and a detail record
        // exists. An item already marked "已看完" by `onVideoComplete` is stored with position 0.
        // Otherwise the text describes progress: under 60,000 ms gives "观看不足1分钟", and 2,700,000 ms
        // gives "观看至45分钟", prefixed by the episode subtitle when `seriesPosition` is in range.
        super.onPause();
        // 页面退出时，保存播放记录
        if (videoView != null && videoView.getDuration() > 0 && sqlDataItemModel != null) {
            sqlDataItemModel.setPlayPosition(videoView.getCurrentPosition());
            sqlDataItemModel.setSeriesPosition(seriesPosition);
            if (!sqlDataItemModel.getDataContent().equals("已看完")) {
                String content ;
                long duration = sqlDataItemModel.getPlayPosition();
                if (duration < 60 * 1000) {
                    content = "观看不足1分钟";
                } else {
                    content = "观看至";
                    // Seconds are dropped and minutes wrap at 60. For example, 3,725,000 ms gives
                    // seconds 3725, hour 1 and minute 2, so the text is "观看至1小时2分钟". Exactly
                    // 3,600,000 ms gives "观看至1小时" because a zero minute part is omitted.
                    int seconds = (int) (duration / 1000);
                    int minute = (seconds / 60) % 60;
                    int hour = seconds / 3600;
                    if (hour > 0) {
                        content += (hour + "小时");
                    }
                    if (minute > 0) {
                        content += (minute + "分钟");
                    }
                    if (subSetInfo != null && seriesPosition < subSetInfo.size()) {
                        content = subSetInfo.get(seriesPosition).getSubtitle() + " " + content;
                    }
                }
                sqlDataItemModel.setDataContent(content);
            } else {
                sqlDataItemModel.setPlayPosition(0);
            }
            // 保存播放记录
            SQLDataOperationMethod.saveData(getActivity(), SQLDataItemModel.TYPE_HISTORY, sqlDataItemModel);
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in `initAction`.
        super.onDestroy();
        if (networkStateReceiver != null) {
            context.unregisterReceiver(networkStateReceiver);
        }
    }

    /**
     * Called after each detail response with data, and from `refreshUserState`. It applies the
     * user id, sets the favourite icon from the database for that user, and restores the play
     * schedule and episode from history. It then flattens the episodes, updates the count label
     * and sends the assembled `MediaDetailInfo` to the host.
     */
    private void setDataItemModel() {
        sqlDataItemModel.setUserId(userId);
        if (sqlDataItemModel.getCollected(context, userId)) {
            mediaItem.setIsFavorite(true);
            collection.setImageResource(R.drawable.collected_icon);
        } else {
            mediaItem.setIsFavorite(false);
            collection.setImageResource(R.drawable.uncollected_icon);
        }
        if (sqlDataItemModel.getHasHistory(context)) {
            mediaItem.setSchedule((int) sqlDataItemModel.getPlayPosition());
            seriesPosition = sqlDataItemModel.getSeriesPosition();
            mediaItem.setPosition(seriesPosition);
        }
        subSetInfo = new ArrayList<SubsetInfo>();
        for (DramInfo dramInfo : mediaItem.getSets()) {
            subSetInfo.addAll(dramInfo.getSubset());
        }
        // A stored position past the end, for example when there are fewer episodes now or none at
        // all, falls back to the first episode, for the player as well.
        if (seriesPosition >= subSetInfo.size()) {
            seriesPosition = 0;
            mediaItem.setPosition(seriesPosition);
        }
        // The label compares present episodes with the parsed total. For example, total "40" with
        // 25 episodes gives "更新至25集", and 40 or more episodes give "40集全". With no episodes and a
        // positive total, the label is left as it is. A total that is not a number throws, the
        // exception is caught, and the label is also left unchanged.
        int lastTotal = 0;
        String currentTotal = "";
        try {
            lastTotal = Integer.parseInt(mediaItem.getTotalNum());
            if (subSetInfo.size() >= lastTotal) {
                currentTotal = subSetInfo.size() + "集全";
                seriesCount.setText(currentTotal);
            } else {
                if (subSetInfo.size() != 0) {
                    currentTotal = "更新至" + subSetInfo.size() + "集";
                    seriesCount.setText(currentTotal);
                }
            }
        } catch (Exception e) {
        }

        // Hands the host the URL, the resume schedule, the flat episode list and the chosen
        // position needed to start playback.
        MediaDetailInfo mediaInfo = new MediaDetailInfo();
        mediaInfo.setPlayUrl(mediaItem.getPlayUrl());
        mediaInfo.setSchedule(mediaItem.getSchedule());
        mediaInfo.setSubSetInfo(subSetInfo);
        mediaInfo.setPosition(mediaItem.getPosition());
        mediaInfo.setPosterUrl(mediaItem.getPosterUrl());
        mediaInfo.setProviderId(mediaItem.getProviderId());
        mediaInfo.setTitle(mediaItem.getName());
        listener.onRequestSucess(mediaInfo);
    }

    /**
     * Host callbacks for three events: detail data ready, an episode tapped in the grid, and
     * content being switched from the recommendations.
     */
    public interface OnOperationListener {
        public void onRequestSucess(MediaDetailInfo mediaInfo);

        public void onSeriesPositionChange(int position);
        
        // 换片时，初始化界面.
        public void onRefreshData();
    }

    /**
     * The metadata rows share one visibility. When they are hidden, the description is forced
     * visible; when they are shown, the description keeps whatever the show-more toggle last set.
     */
    private void changeVisibility(int visibility) {
        showMore.setVisibility(visibility);
        year.setVisibility(visibility);
        type.setVisibility(visibility);
        director.setVisibility(visibility);
        actor.setVisibility(visibility);

        if (visibility != View.VISIBLE) {
            desc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the login flag, and assigns `userId` only when logged in. If a detail record
     * already exists, `setDataItemModel` runs again, so the favourite icon and the host's play
     * info match the current user.
     */
    public void refreshUserState() {
        isLogin = ITVApplication.sharedPreferences.getBoolean("user_is_login", false);
        if (isLogin) {
            userId = ITVApplication.sharedPreferences.getString("user_id", "");
        }
        if (sqlDataItemModel != null) {
            setDataItemModel();
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * Lets the host move the highlighted episode, for example after playback advances. It updates
     * only the adapter of the tab currently shown, not which tab is checked.
     */
    public void refreshSeries(int position) {
        seriesPosition = position;
        if (seriesAdapter != null) {
            seriesAdapter.setSeriesItem(seriesPosition);
        }
    }

    /**
     * `onPause` checks for this text and then stores position 0 instead of progress text.
     */
    public void onVideoComplete() {
        if (sqlDataItemModel != null) {
            sqlDataItemModel.setDataContent("已看完");
        }
    }

    /**
     * Inner class, so it reads and changes the fragment's `requestError` and `mediaItem` directly.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = false;
            boolean isWifiConnect = false;
            boolean is3gConnect = false;

            //获取手机的连接服务管理器，这里是连接管理器类
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取wifi连接的信息（没有该网卡的设备上为null）
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
                success = true;
                isWifiConnect = true;
            }
            //获取GPRS连接的信息（没有移动网络的设备上为null）
            NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (gprsInfo != null && gprsInfo.getState() == NetworkInfo.State.CONNECTED) {
                success = true;
                is3gConnect = true;
            }

            // A reload happens only when a network is connected, the last request failed and no
            // item is loaded. The flag is cleared first, so later broadcasts do not relaunch until
            // another error occurs.
            if (success && requestError && mediaItem == null) {
                requestError = false;
                if (getLoadingIndicatorView() != null) {
                    getLoadingIndicatorView().setVisibility(View.VISIBLE);
                }
                launchRequest(getInitialRequest());
            }

            // The toast appears whenever neither Wi-Fi nor mobile is connected, whether or not a
            // reload was attempted.
            if (!isWifiConnect && !is3gConnect) {
                Utility.showToast(context, "当前无网络！");
            }
        }

    }

}

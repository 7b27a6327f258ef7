/*
 * Shows a two-column grid of media items taken from the fragment arguments. Tapping a cell opens
 * either a style list page or a detail page, depending on the item type. A header pull re-sends
 * the category request for the column id, and a footer pull only ends the refresh animation.
 * notifyGridViewChanged swaps in a new adapter built on a given list. The adapter is built in
 * onCreate and attached to the grid in initAllMembers.
 */
package com.mivinex.itvision.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.adapter.ContentGridViewAdapter;
import com.mivinex.itvision.ui.pulltorefresh.PullToRefresh;
import com.mivinex.itvision.ui.pulltorefresh.RefreshListener;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentMediaItemListPhone extends RequestFragment {
    private String showType = "vertical";
    private String contentId;
    /**
     * Starts empty so the adapter still has a list when the arguments cannot be read.
     */
    private List<MediaListItem> mediaListItems= new ArrayList<MediaListItem>();
    private ContentGridViewAdapter contentGridViewAdapter;
    /**
     * Set to 1 but never read or changed here, so the footer pull loads no further pages.
     */
    private Integer pageNumber = 1;
    private Activity activity ;
    private String subColumnId;

    private String ifScreen;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        try {
            // Bundle.getString with a default value needs API level 12, hence the suppressed lint
            // warning. All four reads share one try block, so a failure stops the reads after it.
            // A missing "mediaList" entry therefore keeps the values already read and the empty
            // item list.
            showType = getArguments().getString("showType", "vertical");
            contentId = getArguments().getString("columnId");
            ifScreen = getArguments().getString("screen");
            mediaListItems =(List<MediaListItem>) getArguments().getParcelableArrayList("mediaList").get(0);

        } catch (Exception e) {
        }
        // Built before super.onCreate from the activity captured above and whatever list the
        // arguments gave.
        contentGridViewAdapter = new ContentGridViewAdapter(activity, showType, mediaListItems);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.gridview_pull_to_refreshview;
    }

    @Override
    public List<Request> getInitialRequest() {
        List<Request> requestList = new ArrayList<Request>();
        // Without a column id no request is built, and a header pull then launches an empty
        // request list.
        if (!TextUtils.isEmpty(contentId)){
            Request request = new Request(ITvRequestFactory.REQUEST_TYPE_CATEGORY);
            request.put("columnId", contentId);
            requestList.add(request);
        }
        return requestList;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        final PullToRefresh pullToRefresh = new PullToRefresh(mRootView, 112);
        /**1设置刷新方式*/
        pullToRefresh.initPullToRefresh(true, true);
        // 2、添加RefreshListener，在onFooterRefresh()和onHeaderRefresh()中请求更多数据，获取完数据调用onFooterRefreshComplete()和onHeaderRefreshComplete()
        pullToRefresh.addRefreshListener(new RefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // The header is marked complete as soon as launchRequest returns.
                launchRequest(getInitialRequest());
                pullToRefresh.onHeaderRefreshComplete();
            }

            @Override
            public void onFooterRefresh() {
                // Nothing is requested on a footer pull; the footer is only marked complete.
                pullToRefresh.onFooterRefreshComplete();
            }
        });

        GridView mCategoryGridView = (GridView) mRootView.findViewById(R.id.gridView);
        // Always two columns, whatever showType is.
        mCategoryGridView.setNumColumns(2);
        mCategoryGridView.setAdapter(contentGridViewAdapter);


        /** 给内容GridView添加监听事件 */
        mCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                MediaListItem mediaListItem = (MediaListItem) parent.getItemAtPosition(position);

                // Only items of type "SJ" open a style list page, which gets type, show type,
                // link, title and the screen flag from the arguments. Every other type opens a
                // detail page with its type and link.
                if ("SJ".equals(mediaListItem.getType())) {

                   Utility.intoStyleListPage(activity,mediaListItem.getType(), mediaListItem.getShowType(),
                           mediaListItem.getLink(), mediaListItem.getTitle(),ifScreen);
                } else {

                    Utility.intoDetailPage(activity,mediaListItem.getType(),mediaListItem.getLink());
                }
            }
        });
    }

    /**
     * 更新视频列表形式的adapter
     *
     * @param mediaListItems：数据
     */
    public void notifyGridViewChanged(List<MediaListItem> mediaListItems) {
        // A fresh adapter is built and set, instead of changing the old one, so the given list is
        // held only by the new adapter. mRootView must already exist, so this may be called only
        // after the view is created.
        contentGridViewAdapter = new ContentGridViewAdapter(activity, showType, mediaListItems);
        ((GridView) mRootView.findViewById(R.id.gridView)).setAdapter(contentGridViewAdapter);
        contentGridViewAdapter.notifyDataSetChanged();
    }
}

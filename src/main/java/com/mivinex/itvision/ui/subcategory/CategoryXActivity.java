/*
 * Base for category screens that load their data through RequestActivity requests and hand it to
 * subclass hooks. onCreate reads the intent extras. getInitialRequest then picks the requests by
 * contentType, and onRequestSucess sends each result, by its request type, to one of the abstract
 * update methods. Subclasses implement those hooks, usually with the protected helpers that swap a
 * list, live-channel or grid fragment into category_list_content. launchStyleRequest and subclass
 * filter clicks issue REQUEST_TYPE_CATEGORY requests, whose results come back through the same
 * dispatch to updateMediaListUI.
 */
package com.mivinex.itvision.ui.subcategory;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.CategoryMedia;
import com.mivinex.itvision.data.model.ChannelInfo;
import com.mivinex.itvision.data.model.FilterGroup;
import com.mivinex.itvision.data.model.FilterGroupInfo;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.fragment.FragmentLiveListPhone;
import com.mivinex.itvision.fragment.FragmentMediaItemListPhone;
import com.mivinex.itvision.fragment.FragmentRequestMediaItemGridViewPhone;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryXActivity extends RequestActivity {

    /**
     * Query keys under which subclasses put a chosen filter value on a category request.
     */
    protected static final String URL_PARAM_AREA = "area";
    protected static final String URL_PARAM_TYPE = "type";
    protected static final String URL_PARAM_YEAR = "years";
    protected static final String URL_PARAM_SORT = "sort";
    protected String categoryName;
    protected String content;
    protected String contentType;
    protected String mFilterType = "";
    protected String mFilterYear = "";
    protected String mFilterArea = "";
    protected String mFilterOrder = "";
    protected String mFilterTitle = "";
    protected String showType="";
    protected String ifScreen;
    protected List<FilterGroup> mFilters;
    private int pageNumber = 1;
    private int pageSize = 18;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so these fields are already set while the
        // base class's onCreate runs.
        categoryName = getIntent().getStringExtra("categoryName");
        content = getIntent().getStringExtra("content");
        contentType = getIntent().getStringExtra("contentType");
        showType = getIntent().getStringExtra("showType");
        ifScreen = getIntent().getStringExtra("screen");
        // With no "content" id the activity shows a toast and finishes.
        if (TextUtils.isEmpty(content)) {
            // super.onCreate still runs on this path before finish(), because an Activity must
            // call through to it.
            super.onCreate(savedInstanceState);
            Utility.showToastInfo(context, "频道ID为空或不存在!");
            finish();
        } else {
            // Set-top boxes raise the page size from 18 to 36, before super.onCreate runs.
            if (ITVApplication.getCurrentDeviceType() == ITVApplication.DEVICE_TYPE_STB) {
                pageSize = 36;
            }
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public List<Request> getInitialRequest() {
        List<Request> requests = new ArrayList<Request>();
        // "LiveTV" asks only for the channel list. Any other type asks for the second-level styles
        // of categoryId=content plus the filter groups, and both answers arrive separately in
        // onRequestSucess.
        if ("LiveTV".equals(contentType)) {
            Request request = new Request(ITvRequestFactory.REQUEST_TYPE_LIVE_CHANNELS);
            requests.add(request);
        } else {
            Request request = new Request(ITvRequestFactory.REQUEST_TYPE_GET_SECONDSTYLE);
            request.put("categoryId", content);
            requests.add(request);
            Request request2 = new Request(ITvRequestFactory.REQUEST_TYPE_GET_FILTER_INFO);
            requests.add(request2);
        }
        return requests;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        // Each result is stored in the bundle under its request type converted to a string, e.g.
        // type 5 is read from key "5".
        switch (request.getRequestType()) {
            case ITvRequestFactory.REQUEST_TYPE_CATEGORY: {
                if (resultData != null) {
                    // A null bundle leaves the screen unchanged. A CategoryMedia with an empty
                    // dList shows the empty-data fragment instead of a list.
                    CategoryMedia categoryMedia = (CategoryMedia) resultData.getSerializable(request.getRequestType() + "");
                    if (categoryMedia != null && categoryMedia.getdList().size() > 0) {
                        updateMediaListUI(categoryMedia);
                    } else {
                        Utility.gotoEmptyDataFragment(CategoryXActivity.this, R.id.category_list_content);
                    }
                }
            }
                break;

            case ITvRequestFactory.REQUEST_TYPE_LIVE_CHANNELS: {
                if (resultData != null) {
                    // The channel list travels as the first element of a parcelable outer list,
                    // which is why get(0) unwraps it.
                    List<ChannelInfo> channelInfos = (List<ChannelInfo>) resultData.getParcelableArrayList(request.getRequestType() + "").get(0);
                    if (channelInfos != null && channelInfos.size() > 0) {
                        updateChannelUI(channelInfos);
                    } else {
                        Utility.gotoEmptyDataFragment(CategoryXActivity.this, R.id.category_list_content);
                    }
                }
            }
                break;

            case ITvRequestFactory.REQUEST_TYPE_GET_SECONDSTYLE: {
                // A null or empty style list becomes an empty list. An item titled "全部" is then
                // put at index 0, so updateStyleUI always gets at least one entry, with that item
                // first.
                List<MediaListItem> homedata = (List<MediaListItem>) resultData.getParcelableArrayList(request.getRequestType() + "").get(0);
                if (homedata == null || (homedata != null && homedata.size() <= 0))
                    homedata = new ArrayList<MediaListItem>();
                MediaListItem mediaListItem = new MediaListItem();
                mediaListItem.setTitle("全部");
                homedata.add(0, mediaListItem);

                updateStyleUI(homedata);
                break;
            }
            case ITvRequestFactory.REQUEST_TYPE_GET_FILTER_INFO: {
                if (resultData != null) {

                    // When no filter groups come back, updateFilterUI is not called and no filter
                    // items are built.
                    List<FilterGroupInfo> filterGroupInfos = (List<FilterGroupInfo>) resultData.getParcelableArrayList(request.getRequestType() + "").get(0);
                    if (filterGroupInfos != null && filterGroupInfos.size() > 0) {
                        updateFilterUI(filterGroupInfos);
                    }
                }

                break;
            }

        }
    }

    protected void gotoFragmentMediaItemListPhone(List<MediaListItem> mediaListItems) {
        final String tag = "fragmentMediaItemListPhone";
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentMediaItemListPhone fragmentMediaItemListPhone = (FragmentMediaItemListPhone) fragmentManager.findFragmentByTag(tag);
        fragmentMediaItemListPhone = new FragmentMediaItemListPhone();
        Bundle mediaItemBundle = new Bundle();
        mediaItemBundle.putString("showType", showType);
        mediaItemBundle.putString("columnId", content);
        mediaItemBundle.putString("screen", ifScreen);
        // The whole list is stored as the single element of an outer list, the same wrapped shape
        // that onRequestSucess unwraps with get(0).
        ArrayList wrappedList = new ArrayList();
        wrappedList.add(mediaListItems);
        mediaItemBundle.putParcelableArrayList("mediaList", wrappedList);
        fragmentMediaItemListPhone.setArguments(mediaItemBundle);
        // The tag lets this list fragment be looked up again by findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.category_list_content, fragmentMediaItemListPhone, tag).commit();
    }

    protected void gotoFragmentLiveListPhone(List<ChannelInfo> channelInfos) {

        FragmentLiveListPhone fragmentLiveListPhone = new FragmentLiveListPhone();
        Bundle mediaItemBundle = new Bundle();
        ArrayList wrappedList = new ArrayList();
        wrappedList.add(channelInfos);
        mediaItemBundle.putParcelableArrayList("channelInfos", wrappedList);
        fragmentLiveListPhone.setArguments(mediaItemBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.category_list_content, fragmentLiveListPhone).commit();
    }

    /**
     * Receives the style list with the "全部" entry already at index 0.
     */
    protected abstract void updateStyleUI(List<MediaListItem> homedata);

    /**
     * Called only with a non-empty filter group list.
     */
    protected abstract void updateFilterUI(List<FilterGroupInfo> filterGroupInfos);

    /**
     * Called only with a CategoryMedia whose dList is non-empty.
     */
    protected abstract void updateMediaListUI(CategoryMedia categoryMedia);

    protected abstract void updateChannelUI(List<ChannelInfo> channelInfos);

    /**
     * Requests the items of one sub-column of this column. The result comes back to
     * onRequestSucess as REQUEST_TYPE_CATEGORY, and from there goes to updateMediaListUI or to the
     * empty-data fragment.
     */
    protected void launchStyleRequest(String subColumnString){
        Request request = new Request(ITvRequestFactory.REQUEST_TYPE_CATEGORY);
        request.put("columnId",content);
        request.put("subColumnId", subColumnString);
        List<Request> requests = new ArrayList<Request>();
        requests.add(request);
        launchRequest(requests);
    }
    /**
     * The subColumnId key is added only when the value is non-empty, so "" and null both give the
     * grid just the show type and content id.
     */
    protected void gotoRequestMediaItemGridView(String showType, String content, String subColumnId){
        FragmentRequestMediaItemGridViewPhone fragmentRequestMediaItemGridViewPhone = new FragmentRequestMediaItemGridViewPhone();
        Bundle mediaItemBundle = new Bundle();
        mediaItemBundle.putString("showType",showType);
        mediaItemBundle.putString("contentId", content);
        if(!TextUtils.isEmpty(subColumnId)) {
            mediaItemBundle.putString("subColumnId", subColumnId);
        }
        fragmentRequestMediaItemGridViewPhone.setArguments(mediaItemBundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.category_list_content, fragmentRequestMediaItemGridViewPhone).commit();
    }
}

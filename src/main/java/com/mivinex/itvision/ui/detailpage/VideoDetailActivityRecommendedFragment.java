/*
 * Shows recommended media for one content id in a grid. The id is read from the fragment arguments
 * in onCreate. The initial request list holds a single recommendation request for that id. A
 * successful result is put into a vertical ContentGridViewAdapter, and tapping a cell opens the
 * detail page for that item's link.
 */
package com.mivinex.itvision.ui.detailpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.adapter.ContentGridViewAdapter;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivityRecommendedFragment extends RequestFragment {

    private Activity activity;

    private String contentId;

    private GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	activity = getActivity();
	// The fragment must be created with arguments. getArguments() returning null would throw here.
	contentId = getArguments().getString("contentId");
	super.onCreate(savedInstanceState);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
	super.initAllMembers(savedInstanceState);
	gridView = (GridView) mRootView.findViewById(R.id.gridView);
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		MediaListItem mediaListItem = (MediaListItem) parent.getItemAtPosition(position);
		// The detail page is opened with an empty first argument and the item's link, not its
		// content id.
		Utility.intoDetailPage(activity, "", mediaListItem.getLink());
	    }
	});
    }

    @Override
    public int getContentViewId() {
	return R.layout.video_detail_activity_recommended_fragment;
    }

    @Override
    public List<Request> getInitialRequest() {
	List<Request> requests = new ArrayList<Request>();
	Request mRequest = new Request(ITvRequestFactory.REQUEST_TYPE_GET_RECOMMEND_DATAS);
	mRequest.put("contentId", contentId);
	requests.add(mRequest);
	return requests;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
	if (resultData != null && request != null) {
	    // Only recommendation results are handled, and other request types are ignored.
	    switch (request.getRequestType()) {
	    case ITvRequestFactory.REQUEST_TYPE_GET_RECOMMEND_DATAS:
		// The first parcelable element is taken as the item list. An empty result list would throw
		// on get(0).
		List<MediaListItem> datas = (List<MediaListItem>) resultData.getParcelableArrayList(
			request.getRequestType() + "").get(0);
		ContentGridViewAdapter gridViewAdapter = new ContentGridViewAdapter(getActivity(),
			"vertical", datas);
		gridView.setAdapter(gridViewAdapter);
	    }
	}

    }
}

/*
 * Shows the programme guide of one channel for one time. At creation it reads "channelNo" and
 * "programTime" from the arguments and sends a single live EPG request. The reply either fills the
 * list through TVBackColumnsAdapter or swaps in an empty page. Taps on rows go to the player
 * fragment in the host activity or to the activity's screen switch.
 */
package com.mivinex.itvision.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.ChannelEPGInfo;
import com.mivinex.itvision.data.model.ProgramInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.homepage.EmptyDataFragment;
import com.mivinex.itvision.ui.live.TVBackColumnsAdapter;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class FragmentProgramListPhone extends RequestFragment {

	private ListView mListView;
	private String playUrl;
	private String programTime;
	private FragmentActivity activity;
	private String channelNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = getActivity();
		// Requires arguments to have been set before the fragment is created, or getArguments()
		// returns null and this throws.
		channelNo = getArguments().getString("channelNo");
		programTime = getArguments().getString("programTime");
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Request> getInitialRequest() {
		// The base list is discarded and only the EPG request built below is returned.
		super.getInitialRequest();
		ArrayList<Request> requests = new ArrayList<Request>();
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_LIVE_EPG);
		// The channel number is sent under the "channelId" key.
		request.put("channelId", channelNo);
		request.put("programTime", programTime);
		requests.add(request);
		return requests;
	}

	@Override
	public int getContentViewId() {
		return R.layout.listview_pull_to_refreshview;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mListView = (ListView) mRootView.findViewById(R.id.listView);
		// A look-back row plays its programme and is marked; a tap on the marked row goes full screen.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because onRequestSucess is the only place that sets an adapter on
				// this list, and it always sets a TVBackColumnsAdapter.
				TVBackColumnsAdapter adapter = (TVBackColumnsAdapter) parent.getAdapter();
				String url = ((ProgramInfo) adapter.getItem(position)).getProgramUrl();
				// TextUtils.isEmpty covers both null and "", so taps on rows without a URL are
				// ignored.
				if (TextUtils.isEmpty(url)) {
					return;
				}
				// Requires the host activity to implement OnPlayerControllerListener and the
				// fragment in R.id.videoViewLayout to be a FragmentVitamioPlayer, or the casts
				// below throw.
				if (url.equals(adapter.getPlayingUrl())) {
					((OnPlayerControllerListener) activity).onSwitchScreen();
				} else {
					((FragmentVitamioPlayer) activity.getSupportFragmentManager().findFragmentById(R.id.videoViewLayout)).playVideoByUrl(url);
					adapter.dataChanged(url);
				}
			}
		});
	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		switch (request.getRequestType()) {
		case ITvRequestFactory.REQUEST_TYPE_LIVE_EPG: {
			// The reply is stored in the Bundle under the request type written as a decimal
			// string.
			ChannelEPGInfo epgInfo = (ChannelEPGInfo) data.getSerializable(request.getRequestType() + "");
			if (epgInfo == null || epgInfo.getPrograms().size() == 0) {
				// The child fragment manager finds this page's own pull_torefresh_view; the list is
				// hidden so the empty page shows.
				mListView.setVisibility(View.GONE);
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				EmptyDataFragment efm = new EmptyDataFragment();
				ft.replace(R.id.pull_torefresh_view, efm).commit();
			} else {
				TVBackColumnsAdapter adapter = new TVBackColumnsAdapter(getActivity(), epgInfo.getPrograms(), playUrl);
				mListView.setAdapter(adapter);
			}
			break;
		}
		default:
			break;
		}
	}

}

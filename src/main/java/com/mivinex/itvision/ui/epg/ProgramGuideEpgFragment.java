/*
 * Shows one day's programme listings for one channel in a list. The channel number and day offset
 * travel in the fragment arguments; getInitialRequest reads them back and builds a single EPG
 * request, initAllMembers attaches an empty EPGColumnsAdapter, and onRequestSucess swaps the
 * returned programmes into that adapter.
 */
package com.mivinex.itvision.ui.epg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.ChannelEPGInfo;
import com.mivinex.itvision.data.model.ProgramInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The lint check on fragment constructors is suppressed because the channel number and the day
 * come in through the constructor, which keeps them in the arguments so that the system can
 * recreate the page.
 */
@SuppressLint("ValidFragment")
public class ProgramGuideEpgFragment extends RequestFragment {

	private ListView mListView;
	private SimpleCursorAdapter mSimpleCursorAdapter;
	private SimpleDateFormat mSimpleDateFormat;
	private String channelNo;
	/** Days from today (0) of this page's programmes. */
	private int dayOffset;
	private EPGColumnsAdapter mAdapter;

	
	public ProgramGuideEpgFragment() {
		mSimpleDateFormat = new SimpleDateFormat("HH:mm ",Locale.CHINA);
	}

	public ProgramGuideEpgFragment(String channelNo, int dayOffset) {
		this();
		Bundle arguments = new Bundle();
		arguments.putString("channelNo", channelNo);
		arguments.putInt("dayOffset", dayOffset);
		setArguments(arguments);
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.epg_program_guide_group;
	}
	
	@Override
	public List<Request> getInitialRequest() {
		List<Request> listRequest = new ArrayList<Request>();
		// The fields are reloaded from the arguments here rather than kept from construction, so a
		// recreated page still asks for the right channel and day.
		channelNo = getArguments().getString("channelNo");
		dayOffset = getArguments().getInt("dayOffset");
		// The day is today shifted by whole days, e.g. dayOffset -2 gives the date two days back
		// as yyyy-MM-dd; the long literal keeps the product from overflowing int.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(new Date(System.currentTimeMillis() + dayOffset * 86400000L));
		listRequest.add(ITvRequestFactory.getEPGRequest(channelNo, day));
		return listRequest;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mListView = (ListView) mRootView.findViewById(R.id.listView);
		// Starting with an empty list lets the list view show and count rows before the request
		// returns.
		mAdapter = new EPGColumnsAdapter(getActivity(), new ArrayList<ProgramInfo>());
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// The result is stored under the request type turned into a string.
		ChannelEPGInfo epgInfo = (ChannelEPGInfo) resultData.getSerializable(request.getRequestType() + "");
		// A missing result clears the list; otherwise the programmes are copied into a new
		// ArrayList, the type dataChanged takes.
		mAdapter.dataChanged(epgInfo == null ? null : new ArrayList<ProgramInfo>(epgInfo.getPrograms()));
	}
	
}

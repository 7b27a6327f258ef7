package com.mivinex.itvision.ui.epg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The lint check on fragment constructors is suppressed because the channel number comes in
 * through the constructor.
 */
@SuppressLint("ValidFragment")
public class ProgramGuideEpgFragment extends RequestFragment {

	private ListView mListView;
	private SimpleCursorAdapter mSimpleCursorAdapter;
	private SimpleDateFormat mSimpleDateFormat;
	private String channelNo;

	
	public ProgramGuideEpgFragment(String channelNo) {
		mSimpleDateFormat = new SimpleDateFormat("HH:mm ",Locale.CHINA);
		this.channelNo = channelNo;
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.epg_program_guide_group;
	}
	
	@Override
	public List<Request> getInitialRequest() {
		List<Request> listRequest = new ArrayList<Request>();
		return listRequest;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mListView = (ListView) mRootView.findViewById(R.id.listView);
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
	}
	
}

/*
 * Phone look-back screen for one channel, whose number comes from the "channelNo" argument. At
 * start it requests the channel list and the week days. The week-day response adds one radio
 * button per date, and each successful response also requests a programme guide with an empty
 * date. Choosing a date requests that day's guide. When a guide has programmes it fills the list
 * through a new adapter; otherwise the text view is shown instead. Tapping a programme that has a
 * URL plays it in the phone player fragment and tells the adapter. mPlayUrl carries that URL into
 * adapters built later.
 */
package com.mivinex.itvision.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.ChannelEPGInfo;
import com.mivinex.itvision.data.model.ChannelWeekDayInfo;
import com.mivinex.itvision.data.model.ProgramInfo;
import com.mivinex.itvision.data.requestmanager.ITVRequestManager;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.live.TVBackColumnsAdapter;
import com.mivinex.itvision.ui.player.VideoPlayerVitamioFragment;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机版直播回看listview
 */

public class FragmentTitleAndContentPhone extends RequestFragment {

	private TextView textview;

	private TVBackColumnsAdapter columnsAdapter;

	private RadioGroup mRadioGroup;
	
	private ListView listview;

	/**
	 * Holds the last URL played from this list and is passed to each new adapter.
	 */
	private String mPlayUrl;

	private String channelNo;
	
	protected ITVRequestManager mRequestManager = null;
	
	

	@Override
	public int getContentViewId() {
		return R.layout.livefragment_title_content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Request> getInitialRequest() {

		// Whatever the parent returns is discarded, and only the two requests built below are
		// sent.
		super.getInitialRequest();
		List<Request> requests = new ArrayList<Request>();
		Request requestChannels = new Request(ITvRequestFactory.REQUEST_TYPE_LIVE_CHANNELS);
		requests.add(requestChannels);
		Request requestWeekDays = new Request(ITvRequestFactory.REQUEST_TYPE_TVBACK_WEEKS);
		requests.add(requestWeekDays);
		return requests;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.live_fragment_title_radio_group);
		textview = (TextView) mRootView.findViewById(R.id.live_fragment_content_textview);
		listview = (ListView) mRootView.findViewById(R.id.live_fragment_content_listview);
		mRequestManager = ITVRequestManager.from(getActivity());
		// getArguments must not be null. A missing "channelNo" leaves it null, and then choosing a
		// date sends no request.
		channelNo = this.getArguments().getString("channelNo");
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (channelNo != null && !channelNo.isEmpty()) {
					// Moving up from the list goes to the date button that is currently checked.
					listview.setNextFocusUpId(checkedId);
					// The tag is the date string that AddRadioButton stored on the button.
					String date = (String) group.findViewById(checkedId).getTag();
					mRequestManager.execute(ITvRequestFactory.getEPGRequest(channelNo, date), new RequestManager.RequestListener() {
						@Override
						public void onRequestFinished(Request request, Bundle resultData) {
							// The result is stored under the request type turned into a string,
							// the same key onRequestSucess uses.
							ChannelEPGInfo epgInfo = (ChannelEPGInfo) resultData.getSerializable(request.getRequestType() + "");
							if (epgInfo != null && epgInfo.getPrograms().size() != 0) {
								listview.setVisibility(View.VISIBLE);
								textview.setVisibility(View.GONE);
								// A new adapter is built for each date's guide and is given
								// mPlayUrl, the URL last played from this screen.
								columnsAdapter = new TVBackColumnsAdapter(getActivity(), epgInfo.getPrograms(), mPlayUrl);
								listview.setAdapter(columnsAdapter);
							} else {
								textview.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
						}

						@Override
						public void onRequestDataError(Request request) {
							textview.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}

						@Override
						public void onRequestCustomError(Request request, Bundle resultData) {
							textview.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}

						@Override
						public void onRequestConnectionError(Request request, int statusCode) {
							textview.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					});
				}
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A look-back row plays its programme and is marked as playing.
				String url = ((ProgramInfo) parent.getItemAtPosition(position)).getProgramUrl();
				// A null or empty URL is ignored, leaving mPlayUrl and the player unchanged.
				if (!TextUtils.isEmpty(url)) {
					// Stored before playback so that adapters built for other dates receive this
					// URL.
					mPlayUrl = url;
					((VideoPlayerVitamioFragment) getFragmentManager().findFragmentById(R.id.video_player_phone_fragment)).setVideoUrl(url, 0);
					// columnsAdapter is set whenever rows exist, because the list's rows come from
					// it.
					columnsAdapter.dataChanged(url);
				}
			}
		});

	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Only the week-day response gets special handling; every other type falls through to the
		// guide request below.
		switch (request.getRequestType()) {
		case ITvRequestFactory.REQUEST_TYPE_TVBACK_WEEKS:
			ChannelWeekDayInfo weekDayInfo = (ChannelWeekDayInfo) resultData.getSerializable(request.getRequestType() + "");
			if (weekDayInfo != null && weekDayInfo.getWeekDates().size() != 0) {
				List<ChannelWeekDayInfo.WeekDay> weekDates = weekDayInfo.getWeekDates();
				for (int j = 0; j < weekDates.size(); j++) {
					String date = weekDates.get(j).getProgramDate();
					// One button per date, added in the order the response lists them.
					AddRadioButton(date, weekDates);
				}
			} else {
				// Returning here skips the guide request, so a week-day response with no dates
				// loads no guide.
				return;
			}

			break;
		default:
			break;
		}
		// Runs for every successful response that did not return above, so both the channel-list
		// and week-day responses send a guide request with an empty date.
		mRequestManager.execute(ITvRequestFactory.getEPGRequest(channelNo, ""), new RequestManager.RequestListener() {
			@Override
			public void onRequestFinished(Request request, Bundle resultData) {
				ChannelEPGInfo epgInfo = (ChannelEPGInfo) resultData.getSerializable(request.getRequestType() + "");
				if (epgInfo != null && epgInfo.getPrograms().size() != 0) {
					listview.setVisibility(View.VISIBLE);
					textview.setVisibility(View.GONE);
					columnsAdapter = new TVBackColumnsAdapter(getActivity(), epgInfo.getPrograms(), mPlayUrl);
					listview.setAdapter(columnsAdapter);
				} else {
					textview.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}

			}

			@Override
			public void onRequestDataError(Request request) {
				// These error handlers show the text view but leave the list's visibility as it
				// was.
				textview.setVisibility(View.VISIBLE);
			}

			@Override
			public void onRequestCustomError(Request request, Bundle resultData) {
				textview.setVisibility(View.VISIBLE);

			}

			@Override
			public void onRequestConnectionError(Request request, int statusCode) {
				textview.setVisibility(View.VISIBLE);

			}
		});
	}

	/**
	 * Builds a date button whose tag is the date text, which onCheckedChanged reads back to
	 * request that day's guide.
	 */
	private void AddRadioButton(String date, List<ChannelWeekDayInfo.WeekDay> weekDates) {
		RadioButton rb = new RadioButton(getActivity());
		rb.setBackgroundResource(R.drawable.live_page_radiobutton_selector);
		// 前面话RadioButton 的button
		rb.setButtonDrawable(android.R.color.transparent);
		rb.setText(date);
		rb.setTextColor(getActivity().getResources().getColorStateList(R.color.home_page_radiobutton_color_selector));
		// setTextSize(float) takes scaled pixels, while setPadding takes raw pixels.
		rb.setTextSize(20);
		rb.setLines(1);
		rb.setTag(date);
		rb.setPadding(30, 10, 30, 10);
		// Buttons are appended after any children already in the group, in call order.
		mRadioGroup.addView(rb, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
	}

}

/*
 * Base for media detail pages. onCreate reads contentId from the intent. getInitialRequest builds
 * the first requests according to device type: a set-top box gets detail plus recommendations, a
 * phone gets detail only. onRequestSucess routes each result by its request type to a refresh
 * hook. All of those hooks are empty here and are meant to be overridden. The start* methods
 * launch follow-up requests for the play list, detail, request type 28 and praise, and their
 * results come back through the same dispatcher. Detail results are merged with local favourite
 * and playback-history state before the page is refreshed.
 */
package com.mivinex.itvision.ui.detailpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.MediaDetailItem;
import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.model.PlayURlInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaDetailAbstactActivity extends RequestActivity {
	protected String contentId;
	protected SQLDataItemModel sqlDataItemModel;
	
	/**
	 * An empty or missing contentId shows a toast and finishes; super.onCreate still runs, as the
	 * platform requires.
	 */
	public void onCreate(Bundle savedInstanceState) {
		contentId = super.getIntent().getStringExtra("contentId");
		if(TextUtils.isEmpty(contentId) ){
			Toast.makeText(context, "影片ID为空或不存在！", Toast.LENGTH_SHORT).show();
			finish();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Request> getInitialRequest() {
		List<Request> requests = new ArrayList<Request>();
		// A device type matching neither case yields an empty request list.
		switch (ITVApplication.getCurrentDeviceType()) {
		case ITVApplication.DEVICE_TYPE_STB:
			Request requestDetail = new Request(ITvRequestFactory.REQUEST_TYPE_DETAIL);
			// The detail request sends the id under "moviesId", while the recommendation request
			// sends it under "contentId".
			requestDetail.put("moviesId", contentId);
			requests.add(requestDetail);
			Request requestRecommend = new Request(
					ITvRequestFactory.REQUEST_TYPE_GET_RECOMMEND_DATAS);
			requestRecommend
					.put("contentId", contentId);
			requests.add(requestRecommend);
			break;
		case ITVApplication.DEVICE_TYPE_PHONE:
			Request requestDetailPhone = new Request(ITvRequestFactory.REQUEST_TYPE_DETAIL);
			requestDetailPhone.put("moviesId", contentId);
			requests.add(requestDetailPhone);
			break;
		}
		return requests;
	}

	

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		if (request != null && resultData != null) {
			switch (request.getRequestType()) {
			case ITvRequestFactory.REQUEST_TYPE_DETAIL: // 影视详情
				MediaDetailItem detailItem = (MediaDetailItem) resultData
						.getSerializable(request.getRequestType() + "");
				MediaItem mediaItem = detailItem == null ? null : detailItem.getData();
				if (mediaItem == null) {
					Toast.makeText(context, "服务端返回数据为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The field is replaced on each detail result, so it always describes the
					// media most recently loaded.
					sqlDataItemModel = new SQLDataItemModel(mediaItem.getMediaId());
					sqlDataItemModel.setPosterUrl(mediaItem.getPosterUrl());
					sqlDataItemModel.setTitle(mediaItem.getName());
					if(sqlDataItemModel.getCollected(this)){
						mediaItem.setIsFavorite(true);
					}				
					// With local history present, the saved series position and play position
					// overwrite the server values. The play position is narrowed to int.
					if (sqlDataItemModel.getHasHistory(this)) {
						mediaItem.setPosition(sqlDataItemModel
								.getSeriesPosition());
						mediaItem.setSchedule((int) sqlDataItemModel
								.getPlayPosition());
					}
					refreshDetailPageUI(mediaItem);
				}
				break;
			case ITvRequestFactory.REQUEST_TYPE_PLAYURL_LIST: // 播放清单
				PlayURlInfo playURlInfo = (PlayURlInfo) resultData.getSerializable(request
						.getRequestType() + "");
				// No play entry, or an empty URL on the first one, counts as no playlist.
				if (playURlInfo == null || playURlInfo.getPalyInfo() == null || playURlInfo.getPalyInfo().isEmpty()
						|| (playURlInfo != null && TextUtils
						.isEmpty(playURlInfo.getPalyInfo().get(0).getPlayUrl()))) {
					Toast.makeText(context, "播放清单地址为空或不存在！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Reached only when the first play entry has a non-empty URL.
					List<PlayURlInfo.PalyInfo> listInfos = playURlInfo.getPalyInfo();
					PlayURlInfo.AdsInfo adinfo = playURlInfo.getAdsInfo();
					List<PlayURlInfo.AdsInfo.AdInfo> headAds = adinfo.getHeadAds();
					List<PlayURlInfo.AdsInfo.AdInfo> pauseAds = adinfo.getPauseAds();
					List<PlayURlInfo.AdsInfo.AdInfo> tailAds = adinfo.getTailAds();
					// 有片头广告时先交给片头广告，再刷新播放清单
					if (headAds != null && headAds.size() > 0) {
						refreshHeadAds(headAds);
					}
					if (listInfos != null && listInfos.size() > 0) {
						refreshPlayListURlUI(listInfos);
					}
					if (pauseAds != null) {
						pauseAds.size();
					}
					if (tailAds != null) {
						tailAds.size();
					}
				}
				break;
			case ITvRequestFactory.REQUEST_TYPE_GET_RECOMMEND_DATAS: // 推荐影视
				// The first parcelable element is itself the list of recommended items, mirroring
				// the layout of the category result.
				List<MediaListItem> datas = (List<MediaListItem>) resultData
						.getParcelableArrayList(
								request.getRequestType() + "").get(0);
				refreshDetailPageRelatedRecommendUI(datas);
				break;
			// Results of request type 28, the type sent by startVodAuthRequest, carry a
			// DataMessage.
			case 28:
				DataMessage authInfo = (DataMessage) resultData.getSerializable(request
						.getRequestType() + "");
				if (authInfo == null) {
					Toast.makeText(context, "服务端返回计费状态数据为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					refreshAuthMediaStateUI(authInfo);
				}
				break;
			case ITvRequestFactory.REQUEST_TYPE_DEDTAIL_PARISE:
				DataMessage pariseInfo =(DataMessage) resultData.getSerializable(request
						.getRequestType() + "");
				// The praise result is passed on even when it is null, so refreshPariseUI must
				// cope with null.
				refreshPariseUI(pariseInfo);
				break;
			}
		}
	}

	/**
	 * The refresh hooks below do nothing by default, so a subclass sees only the results whose
	 * hooks it overrides.
	 */
	public void refreshHeadAds(List<PlayURlInfo.AdsInfo.AdInfo> headAds) {

	}

	public void refreshPariseUI(DataMessage pariseInfo) {
		
	}

	public void refreshPlayListURlUI(List<PlayURlInfo.PalyInfo> listInfos) {

	}

	public void refreshAuthMediaStateUI(DataMessage authInfo) {

	}

	public void refreshDetailPageRelatedRecommendUI(List<MediaListItem> datas) {

	}

	public void refreshDetailPageUI(MediaItem mediaItem) {
		
	}

	
	/**
	 * dramaId is added only for a non-empty series id. Passing "" asks for the play list of the
	 * content as a whole.
	 */
	public void startPlayListRequest(String contentId, String seriaId) {
		List<Request> requests = new ArrayList<Request>();
		Request playRequest = new Request(ITvRequestFactory.REQUEST_TYPE_PLAYURL_LIST);
		playRequest.put("contentId", contentId);
		if (!TextUtils.isEmpty(seriaId)) 
			playRequest.put("dramaId", seriaId);
		
		requests.add(playRequest);
		launchRequest(requests);
	}

	
	public void startMediaDetailRequest(String contentId) {
		List<Request> requests = new ArrayList<Request>();
		Request requestDetail = new Request(ITvRequestFactory.REQUEST_TYPE_DETAIL);
		requestDetail.put("moviesId", contentId);
		requests.add(requestDetail);
		launchRequest(requests);
	}

	
	public void startVodAuthRequest(String contentId) {
		List<Request> requests = new ArrayList<Request>();
		Request authRequest = new Request(28);
		authRequest.put("contentId", contentId);
		requests.add(authRequest);

		launchRequest(requests);
	}

	public void startPraiseRequest(String mediaId) {
		List<Request> requests = new ArrayList<Request>();
		Request praiseRequest = new Request(ITvRequestFactory.REQUEST_TYPE_DEDTAIL_PARISE);
		praiseRequest.put("moviesId", mediaId);
		// The praise request also carries a device id from Utility.getUniqueID.
		praiseRequest.put("uniqueId",  Utility.getUniqueID(context));
		requests.add(praiseRequest);
		launchRequest(requests);
	}

	/**
	 * These three views are looked up in the activity layout on every call. A layout without these
	 * ids makes them return null.
	 */
	@Override
	public View getErrorIndicatorLayout() {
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

	/**
	 * Only the URL of the first play entry is played. A null or empty list shows a toast instead.
	 */
	public void playVideo(List<PlayURlInfo.PalyInfo> mLsPlayInfo) {
		if(mLsPlayInfo !=null&&mLsPlayInfo.size()>0){
			playMediaVideo(mLsPlayInfo.get(0).getPlayUrl());
		}else{
			Utility.showToastInfo(context, "播放地址为空或不存在!");
		}
	}

	public void playMediaVideo(String playUrl) {
		
	}
}

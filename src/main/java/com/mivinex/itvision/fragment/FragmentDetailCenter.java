/*
 * Drives the praise, collect and share buttons under a media detail view. setMediaItem stores the
 * item and content id, looks up the local collection record and redraws both buttons, so
 * initAllMembers must have found the views first. Clicks made before any item is set do nothing.
 * Praise sends a network request and counts up locally only when the server answers with status
 * 200, while collect changes a local database record and the item's favorite flag together.
 */
package com.mivinex.itvision.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面中部
 */
public class FragmentDetailCenter extends RequestFragment implements View.OnClickListener {

	private MediaItem mMediaItem;
	private ImageView mPraise;
	private TextView mPraiseNum;
	private ImageView mCollect;
	private ImageView mShare;
	/**
	 * The record for the current item. It is rebuilt by each setMediaItem and reused by the
	 * collect button to save or delete the entry.
	 */
	private SQLDataItemModel sqlDataItemModel;

	/**
	 * True once the server has accepted a praise for the current item.
	 */
	private boolean mPraiseFlag = false;

	private String mContentId = "";

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mPraise = (ImageView) mRootView.findViewById(R.id.praise_imagebutton);
		mPraiseNum = (TextView) mRootView.findViewById(R.id.praise_number_textview);
		mCollect = (ImageView) mRootView.findViewById(R.id.collect_imagebutton);
		mShare = (ImageView) mRootView.findViewById(R.id.share_imagebutton);
		mPraise.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mShare.setOnClickListener(this);

	}

	@Override
	public int getContentViewId() {
		return R.layout.media_detail_center_fragment_layout;
	}

	/**
	 * 设置数据，更新UI
	 */
	public void setMediaItem(MediaItem mediaItem, String contentId) {
		if (mediaItem != null) {
			mMediaItem = mediaItem;
			mContentId = contentId;
			// A new item starts unpraised, so its praise button can send a request again.
			this.mPraiseFlag = false;
			checkMediaCollectionSQL(mMediaItem);
			refreshCollectionImage();
			refreshPraise();
		}
	}

	// 查看是否被收藏
	private void checkMediaCollectionSQL(MediaItem item) {
		sqlDataItemModel = new SQLDataItemModel(item.getMediaId());
		sqlDataItemModel.setPosterUrl(item.getPosterUrl());
		sqlDataItemModel.setTitle(item.getName());
		Log.d("hzb", "mediaItem.getName():" + item.getName());
		// A stored record can only set the flag to true; an item with no record keeps whatever
		// favorite flag it arrived with.
		boolean collect = sqlDataItemModel.getCollected(getActivity());
		if (collect) {
			item.setIsFavorite(true);
		}
	}

	/**
	 * 刷新是否收藏按钮
	 */
	public void refreshCollectionImage() {
		if (mMediaItem.getIsFavorite()) {
			mCollect.setImageResource(R.drawable.attention2);
		} else {
			mCollect.setImageResource(R.drawable.attention1);
		}
	}

	/**
	 * 刷新赞赏数据
	 */
	public void refreshPraise() {

		if (mPraiseFlag) {
			mPraise.setImageResource(R.drawable.point_like_image_true);
		} else {
			mPraise.setImageResource(R.drawable.point_like_image_false);
		}
		// Shows the count in brackets, for example 12 as (12).
		mPraiseNum.setText("(" + mMediaItem.getPraise().getPraiseNum() + ")");
	}

	@Override
	public void onClick(View v) {
		if (mMediaItem != null) {
			switch (v.getId()) {
				case R.id.praise_imagebutton:
					if (mPraiseFlag) {
						Utility.showToastInfo(context, "您已经点过赞");
					} else {
						// Praising sends the content id passed to setMediaItem, not the media id,
						// together with this device's unique id.
						List<Request> requests = new ArrayList<Request>();
						Request request = new Request(ITvRequestFactory.REQUEST_TYPE_DEDTAIL_PARISE);
						request.put("moviesId", mContentId);
						request.put("uniqueId", Utility.getUniqueID(context));
						requests.add(request);
						launchRequest(requests);
					}
					break;
				case R.id.collect_imagebutton:
					if (mMediaItem.getIsFavorite()) {
						// The delete is keyed by the media id and by the user id held in the
						// record built by checkMediaCollectionSQL.
						SQLDataOperationMethod.deleteData(context, SQLDataItemModel.TYPE_COLLECTION, mMediaItem.getMediaId(), sqlDataItemModel.getUserId());
						Toast.makeText(context, "取消收藏！", Toast.LENGTH_SHORT).show();
					} else {
						SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_COLLECTION, sqlDataItemModel);
						UmsAgent.onEvent(context, "btn_collect", mMediaItem.getName(), 0);
						Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
					}
					// The flag is flipped after either database branch, so the icon redraw shows
					// the new state.
					mMediaItem.setIsFavorite(!mMediaItem.getIsFavorite());
					refreshCollectionImage();
					break;
				case R.id.share_imagebutton:
					break;

				default:
					break;
			}
		}
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// The answer is stored under the request type as a string key, and its message is shown
		// whatever the status.
		DataMessage praiseInfo = (DataMessage) resultData.getSerializable(request.getRequestType() + "");
		Utility.showToastInfo(context, praiseInfo.getMsg());
		if ("200".equals(praiseInfo.getStatus())) { //点赞成功
			// The count goes up only on this device: 12 becomes 13 and shows as (13), and later
			// taps toast instead of sending.
			mPraiseFlag = true;
			mMediaItem.getPraise().setPraiseNum(mMediaItem.getPraise().getPraiseNum() + 1);
			UmsAgent.onEvent(context, "btn_parse", mMediaItem.getName(), 0);
			refreshPraise();
		}
	}

}

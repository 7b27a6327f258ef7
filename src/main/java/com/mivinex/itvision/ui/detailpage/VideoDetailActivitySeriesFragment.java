/*
 * Lists every episode of a media item in one grid. OnDataReceived flattens the subsets of all
 * sets, in order, into a single list. It builds the adapter with the item's saved position as the
 * selection. Tapping a cell marks that episode as selected and asks the hosting activity to play
 * its title and URL. Taps before OnDataReceived would find no adapter, and the host must be a
 * VodPlayerActivityPhone for the cast to succeed.
 */
package com.mivinex.itvision.ui.detailpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivinex.itvision.data.model.DramInfo;
import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.ui.adapter.SeriesFragmentDataAdapter;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivitySeriesFragment extends Fragment {
	/** 选集的视图 */
	private GridView gridView;

	private SeriesFragmentDataAdapter seriesAdapter;

	private TextView null_info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.video_detail_activity_selected_fragment, container, false);
		gridView = (GridView) v.findViewById(R.id.video_detail_series_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is updated before playback starts, so the highlight changes even
				// if playing fails.
				changeOriginalSelection(position);
				DramInfo.SubsetInfo subsetInfo = (DramInfo.SubsetInfo) parent.getItemAtPosition(position);
				VodPlayerActivityPhone vodPlayerActivityPhone = (VodPlayerActivityPhone) VideoDetailActivitySeriesFragment.this
						.getActivity();
				vodPlayerActivityPhone.onPlayVideo(subsetInfo.getSubtitle(), subsetInfo.getPlayUrl());
			}
		});
		null_info = (TextView) v.findViewById(R.id.null_info);
		return v;
	}

	/**
	 * 接收影片数据
	 * 
	 * @param mediaItem
	 */
	public void OnDataReceived(MediaItem mediaItem) {
		List<DramInfo.SubsetInfo> subsetInfos = new ArrayList<DramInfo.SubsetInfo>();
		// Episodes of later sets follow those of earlier ones, so a grid position counts across
		// set boundaries.
		for (DramInfo dramInfo : mediaItem.getSets()) {
			subsetInfos.addAll(dramInfo.getSubset());
		}
		// mediaItem.getPosition() picks the episode that starts highlighted. That is the history
		// position set in MediaDetailAbstactActivity when one exists.
		seriesAdapter = new SeriesFragmentDataAdapter(getActivity(), subsetInfos, mediaItem.getPosition());
		gridView.setAdapter(seriesAdapter);
	}

	/**
	 * 改变选中状态时调用
	 * 
	 * @param position
	 */
	public void changeOriginalSelection(int position) {
		// The adapter is given the episode's own item value, not the grid position, to mark the
		// selection.
		seriesAdapter.setSeriesItem(((DramInfo.SubsetInfo) seriesAdapter.getItem(position)).getItem());
	}
}

/*
 * Lists the episodes of a series as text rows for the full-screen player, showing one row in
 * orange and the rest in white. The highlighted row is held in selectedPosition, which starts at
 * -1 so no row matches until clearOriginalSelection sets a position. getView compares each row's
 * position with that value as the row is bound.
 */
package com.mivinex.itvision.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.itvision.data.model.DramInfo;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

public class FullScreenSeriesDataAdapter extends BaseAdapter {
	
	private List<DramInfo.SubsetInfo> dramaLists = new ArrayList<DramInfo.SubsetInfo>();
	private LayoutInflater inflater;
	private int selectedPosition = -1;
	
	
	public FullScreenSeriesDataAdapter(Context context, List<DramInfo.SubsetInfo> dramaLists) {
		inflater = LayoutInflater.from(context);
		this.dramaLists = dramaLists;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows rather than an exception.
		return dramaLists == null ? 0 : dramaLists.size();
	}

	@Override
	public Object getItem(int position) {
		return dramaLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stores the row to highlight but does not call notifyDataSetChanged, so the colour changes
	 * only when rows are next rebound. Passing -1 removes the highlight.
	 */
	public void clearOriginalSelection(int position){
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fullscreen_series_item, null);
			holder.textview = (TextView) convertView.findViewById(R.id.video_detail_series_item_name);
			holder.textview.setTag(position+"");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview.setText(dramaLists.get(position).getSubtitle());
		// Both colours are set explicitly so a recycled row does not keep the highlight of the row
		// it showed before.
		if(selectedPosition == position){
			holder.textview.setTextColor(Color.parseColor("#ff6501"));
		}else{
			holder.textview.setTextColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView textview;
	}

}

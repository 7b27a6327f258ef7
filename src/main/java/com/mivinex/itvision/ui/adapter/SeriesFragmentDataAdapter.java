/*
 * Lays out a series' episodes as numbered cells and marks the current one with the selected colour
 * and background. The current episode is matched by each entry's own item index, not by row
 * position, so the match holds even if list order differs from episode order. The constructor sets
 * the first value, and setSeriesItem later changes it and refreshes the grid at once.
 */
package com.mivinex.itvision.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.itvision.data.model.DramInfo;
import com.mivinex.itvision.xinhua.R;

import java.util.List;

public class SeriesFragmentDataAdapter extends BaseAdapter {
	
	private List<DramInfo.SubsetInfo> subsetInfos;
	private LayoutInflater inflater;
	private int seriesItem = -1;
	private Context context;
	
	public SeriesFragmentDataAdapter(Context context ,List<DramInfo.SubsetInfo> subsetIfos,int seriesItem) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.seriesItem = seriesItem;
		this.subsetInfos = subsetIfos;
	}

	@Override
	public int getCount() {
		return subsetInfos == null ? 0 : subsetInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return subsetInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.global_series_item, null);
			holder.textview = (TextView) convertView.findViewById(R.id.video_detail_series_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DramInfo.SubsetInfo subsetInfo = subsetInfos.get(position);
		// episode numbers are shown 1-based
		holder.textview.setText(subsetInfo.getItem() + 1 + "");
		// Both colour and background are set in each branch because a recycled cell may still show
		// the previous selection.
		if(seriesItem == subsetInfo.getItem()){
			holder.textview.setTextColor(context.getResources().getColor(R.color.color_0745a7));
			holder.textview.setBackgroundResource(R.drawable.series_selected_bg);
		}else{
			holder.textview.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.textview.setBackgroundResource(R.drawable.series_unselected_bg);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView textview;
	}
	
	/**
	 * notifyDataSetChanged makes the grid rebind its visible cells, so the highlight moves right
	 * away.
	 */
	public void setSeriesItem(int item){
		seriesItem = item;
		this.notifyDataSetChanged();
	}

}

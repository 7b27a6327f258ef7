/*
 * Binds VIP media items to grid cells built from home_gridview_item, the layout the home grid also
 * uses. Each cell shows a VIP badge unless the item's flag is "0", plus an optional runtime line,
 * a resized poster with a default image, and the title. Cells are recycled through the shared
 * ViewHolder kept in each view's tag. setData swaps the list that getCount, getItem and getView
 * all read.
 */
package com.mivinex.itvision.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.List;

public class VipGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<MediaListItem> mediaListItems;

	public VipGridViewAdapter(Context context, List<MediaListItem> mediaListItems) {
		super();
		this.context = context;
		this.mediaListItems = mediaListItems;
	}

	/**
	 * Replaces the list reference without notifying the grid, so the caller must call
	 * notifyDataSetChanged for the new items to show.
	 */
	public void setData(List<MediaListItem> mediaListItems) {
		this.mediaListItems = mediaListItems;
	}

	@Override
	public int getCount() {
		// There is no null guard, so both the constructor and setData must receive a non-null
		// list.
		return mediaListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mediaListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.home_gridview_item, null);
			viewHolder.contentIcon = (ImageView) v .findViewById(R.id.item_poster);
			viewHolder.title = (TextView) v.findViewById(R.id.item_title);
			viewHolder.textTime = (TextView) v.findViewById(R.id.item_subtitle);
			viewHolder.relativeLayout = (RelativeLayout) v .findViewById(R.id.relative_layout_home);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		MediaListItem item = mediaListItems.get(position);
		// The badge view is looked up on every bind because the holder has no field for it.
		if ("0".equals(item.getIfVipMovie())) {
			v.findViewById(R.id.item_vip).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.item_vip).setVisibility(View.VISIBLE);
		}
		// The runtime line is hidden when absent, and visibility is set in both branches so
		// recycled cells never keep the last item's state.
		if (item.getDisplayRuntime() == null) {
			viewHolder.textTime.setVisibility(View.GONE);
		} else {
			viewHolder.textTime.setVisibility(View.VISIBLE);
			viewHolder.textTime.setText(item.getDisplayRuntime());
		}
		Utility.resizeImageViewForGridViewDependentOnScreenSize(viewHolder.contentIcon, 2,
				0, 10);
		// A null listener means no loading callbacks, and image_item_default is shown when no
		// poster is loaded.
		Utility.displayImage(item.getPosterUrl(), viewHolder.contentIcon, null, R.drawable.image_item_default);
		viewHolder.title.setText(item.getTitle());
		return v;
	}

}

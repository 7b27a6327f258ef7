/*
 * Binds media items to home grid cells built from home_gridview_item. When diplayType is "1", the
 * grid shows one cell fewer than the list holds and each cell takes the item one place later, so
 * the list's first item never appears in this grid. Other display types map positions one to one.
 * Binding otherwise follows the other grid adapters: a recycled holder, the VIP badge, optional
 * runtime, a resized poster and the title.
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

public class HomeContentGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<MediaListItem> mediaListItems;
	private String diplayType;

	public HomeContentGridViewAdapter(Context context, String diplayType,
			List<MediaListItem> mediaListItems) {
		super();
		this.context = context;
		this.mediaListItems = mediaListItems;
		this.diplayType = diplayType;
	}

	@Override
	public int getCount() {
		if ("1".equals(diplayType)) {
			// the first item is shown elsewhere in this display type
			return mediaListItems.size() - 1;
		}
		// For other display types every item gets a cell, and a null list throws here.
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
			v = LayoutInflater.from(context).inflate(
					R.layout.home_gridview_item, null);
			viewHolder.textTime = (TextView) v.findViewById(R.id.item_subtitle);
			viewHolder.contentIcon = (ImageView) v.findViewById(R.id.item_poster);

			viewHolder.title = (TextView) v.findViewById(R.id.item_title);
			viewHolder.relativeLayout = (RelativeLayout) v
					.findViewById(R.id.relative_layout_home);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		MediaListItem item = null;

		// For example, with 5 items and type "1", positions 0 to 3 read items 1 to 4. getCount
		// caps positions at size minus 2, so the inequality holds for every position the grid
		// requests.
		if ("1".equals(diplayType)) {
			if (mediaListItems.size() - 1 != position) {

				item = mediaListItems.get(position + 1);
			}
		} else {
			item = mediaListItems.get(position);
		}
		// Only the string "0" hides the badge, and every other value shows it.
		if ("0".equals(item.getIfVipMovie())) {
			v.findViewById(R.id.item_vip).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.item_vip).setVisibility(View.VISIBLE);
		}
		// Visibility is set in both branches because the cell may be recycled from an item with a
		// different runtime state.
		if (item.getDisplayRuntime() == null) {
			viewHolder.textTime.setVisibility(View.GONE);
		} else {
			viewHolder.textTime.setVisibility(View.VISIBLE);
			viewHolder.textTime.setText(item.getDisplayRuntime());
		}
		Utility.resizeImageViewForGridViewDependentOnScreenSize(
				viewHolder.contentIcon, 2,
				0, 10);
		Utility.displayImage(item.getPosterUrl(), viewHolder.contentIcon,
				null, R.drawable.image_item_default);
		viewHolder.title.setText(item.getTitle());
		return v;
	}

}

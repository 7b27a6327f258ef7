/*
 * Binds a list of home-page sections to rows, each with a section title, a "more" link and a
 * two-column grid of that section's media items. Every row except the first also shows a large
 * banner built from the section's first media item. The banner is hidden on row 0. Row views are
 * recycled: the ViewHolder built on first inflation is stored as the view's tag, so each bind must
 * reset visibility, padding and listeners. Clicks on the link, banner or grid cells open pages
 * through Utility.
 */
package com.mivinex.itvision.ui.view.titlelistview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.itvision.data.model.HomeRecommend;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.ui.adapter.HomeContentGridViewAdapter;
import com.mivinex.itvision.ui.adapter.ViewHolder;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.List;

public class HomeCustomAdapter extends BaseAdapter {

	private static final String TAG = HomeCustomAdapter.class.getSimpleName();
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Sections shown one per row, held by reference rather than copied; a null list is treated as
	 * empty by getCount, so getView is never asked for a row.
	 */
	private List<HomeRecommend> mData;

	public HomeCustomAdapter(Activity pContext, List<HomeRecommend> list) {
		super();
		this.mContext = pContext;
		this.mData = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取当前栏目数据信息
		final HomeRecommend itemEntity = mData.get(position);
		ViewHolder viewHolder;
		// Only a fresh row is inflated and looked up; a recycled one reuses the holder cached in
		// its tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.home_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.title_more);
			viewHolder.textTitle = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.textVip = (TextView) convertView.findViewById(R.id.item_vip);

			viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);

			viewHolder.contentIcon = (ImageView) convertView.findViewById(R.id.item_banner);
			viewHolder.titleBanner = (TextView) convertView.findViewById(R.id.item_title);
			viewHolder.textTime = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative_layout_banner);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		List<MediaListItem> mediaList = itemEntity.getdList();
		// With a null or empty media list only the title is bound; a recycled row drops the banner,
		// grid and "more" link it showed last.
		if (mediaList != null && mediaList.size() != 0) {
			// On rows after the first this item fills the banner; on row 0 the banner is hidden,
			// so its click listener cannot fire there.
			final MediaListItem mediaItem = mediaList.get(0);
			// Tells the grid adapter whether the row has a banner: "2" for the top row without
			// one, "1" for every other row.
			String type = "1";
			if (position == 0) { // 第一位最上方没有大的banner
				type = "2";
				// Padding is set in both branches because a recycled view may come from the other
				// kind of row; setPadding takes raw pixels, so the 8 is not scaled for density.
				convertView.findViewById(R.id.relative_layout_title).setPadding(0, 8, 0, 0);
				viewHolder.relativeLayout.setVisibility(View.GONE);
			} else { // 其余位置第一条数据显示为大的banner
				type = "1";
				viewHolder.relativeLayout.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.relative_layout_title).setPadding(0, 0, 0, 0);
				// Only the exact string "0" hides the VIP badge; null or any other value shows it,
				// and the constant-first equals avoids a null dereference.
				if ("0".equals(mediaItem.getIfVipMovie())) {
					convertView.findViewById(R.id.item_vip).setVisibility(View.GONE);
				} else {
					convertView.findViewById(R.id.item_vip).setVisibility(View.VISIBLE);
				}
				// A null runtime hides the time label instead of showing empty text.
				if (mediaItem.getDisplayRuntime() == null) {
					viewHolder.textTime.setVisibility(View.GONE);
				} else {
					viewHolder.textTime.setVisibility(View.VISIBLE);
					viewHolder.textTime.setText(mediaItem.getDisplayRuntime());
				}
				Utility.resizeImageViewForGridViewDependentOnScreenSize(viewHolder.contentIcon, 1, 0, 2);
				Utility.displayImage(mediaItem.getPosterUrl(), viewHolder.contentIcon, null,
						R.drawable.image_banner_default);
				viewHolder.titleBanner.setText(mediaItem.getTitle());
			}

			viewHolder.title.setText(itemEntity.getTitle());

			viewHolder.gridView.setNumColumns(2);
			// Listeners are reattached on every bind so a recycled row acts on this row's section,
			// not the one it last showed.
			viewHolder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utility.intoStyleListPage(mContext, "", itemEntity.getShowType(), itemEntity.getLink(),
							itemEntity.getTitle(), itemEntity.getIfScreen());
				}
			});

			// 大的Banner 图对应的跳转
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utility.intoDetailPage(mContext, mediaItem.getType(), mediaItem.getLink());
				}
			});

			viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
					MediaListItem mediaListItem = null;
					// On banner rows the tapped cell index is shifted by one. For example, cell 0
					// on row 3 resolves grid item 1, skipping item 0, which the banner already
					// shows; on row 0 the index is used unchanged.
					if (position == 0) {
						mediaListItem = (MediaListItem) parent.getItemAtPosition(positions);
					} else {
						mediaListItem = (MediaListItem) parent.getItemAtPosition(positions + 1);
					}
					Utility.intoDetailPage(mContext, mediaListItem.getType(), mediaListItem.getLink());
				}
			});

			// A new grid adapter is created on each bind and given the row type and the full media
			// list.
			HomeContentGridViewAdapter gridViewAdapter = new HomeContentGridViewAdapter(mContext, type, mediaList);
			viewHolder.gridView.setAdapter(gridViewAdapter);
		} else {
			viewHolder.title.setText(itemEntity.getTitle());
			viewHolder.relativeLayout.setVisibility(View.GONE);
			viewHolder.textView.setOnClickListener(null);
			viewHolder.gridView.setAdapter(null);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Returns zero when no list was given.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list or the position is at or past the end.
		return (mData != null && position < getCount()) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable when the list changes.
		return position;
	}

}

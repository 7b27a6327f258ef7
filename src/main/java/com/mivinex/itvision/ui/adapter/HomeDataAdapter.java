/*
 * Binds media items to cells of a layout chosen by the caller, each showing a title and an icon.
 * The layout must contain views with the ids home_data_item_text and home_data_item_image. The
 * inflater comes from the fragment's activity in the constructor, so the fragment must be attached
 * when the adapter is built. Icons load through Utility.displayImage with the listener given at
 * construction, so the caller receives loading events for every cell.
 */
package com.mivinex.itvision.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.data.model.HomeItem;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class HomeDataAdapter extends BaseAdapter {

	private Fragment mFragment;
	private List<MediaListItem> mHomeDatas;
	private ImageLoadingListener mListener;
	private int mLayoutId;
	private ViewBinder mViewBinder;
	private OnHomeItemClickedListener mOnHomeItemClickedListener;
	private LayoutInflater mLayoutInflater;

	public void setOnHomeItemClickedListener(
			OnHomeItemClickedListener onHomeItemClickedListener) {
		this.mOnHomeItemClickedListener = onHomeItemClickedListener;
	}

	public HomeDataAdapter(Fragment fragment, int layout,
			List<MediaListItem> homedata, ImageLoadingListener listener) {
		super();
		this.mFragment = fragment;
		this.mHomeDatas = homedata;
		this.mListener = listener;
		this.mLayoutId = layout;
		// getActivity() returns null for a detached fragment, and then this call throws.
		this.mLayoutInflater = mFragment.getActivity().getLayoutInflater();

	}

	public Fragment getFragment() {
		return mFragment;
	}

	public void setViewBinder(ViewBinder viewBinder) {
		this.mViewBinder = viewBinder;
	}

	@Override
	public int getCount() {
		return mHomeDatas == null ? 0 : mHomeDatas.size();
	}

	@Override
	public Object getItem(int location) {
		return mHomeDatas.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(final int location, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The item is read before the view is set up, so a bad location fails before any
		// inflation.
		final MediaListItem item = mHomeDatas.get(location);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(mLayoutId, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.home_data_item_text);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.home_data_item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The last argument here is 11, where the poster grids in this package pass 10.
		Utility.resizeImageViewForGridViewDependentOnScreenSize(viewHolder.imageView, 2,
				0, 11);
		viewHolder.textView.setText(item.getTitle());
		// Loads the icon URL rather than the poster URL and falls back to image_item_default.
		Utility.displayImage(item.getIconUrl(), viewHolder.imageView, mListener, R.drawable.image_item_default);
		return convertView;
	}

	public interface ViewBinder {
		public void onResizeImageView(View view);
	}

	public interface OnHomeItemClickedListener {
		public void onHomeItemClicked(int location, HomeItem item);
	}

}

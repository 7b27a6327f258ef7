/*
 * Lists the file names found directly in the external cache directory, sorted once in the
 * constructor and fixed after that. Each row's check box reads its state from the static
 * position-keyed map, which every constructor replaces with an all-false map of the new size.
 */
package com.mivinex.itvision.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of UserCenterCacheActivity: one per file in the app's external cache directory (the cache
 * that SettingActivity sizes and clears), each with a check box. isSelected keeps the check state
 * by position; the activity writes it when a row is tapped.
 */
public class CacheAdapter extends BaseAdapter {

	/**
	 * It is static, so all instances share it; building a new adapter replaces it, and an older
	 * adapter then reads the new adapter's state.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private final LayoutInflater mInflater;
	private final List<String> mNames = new ArrayList<String>();

	public static class ViewHolder {
		public CheckBox cBox;
		public TextView name;
	}

	public CacheAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, and File.list
		// returns null on failure; either way the adapter is empty.
		String[] names = dir == null ? null : dir.list();
		if (names != null) {
			// Natural String order is case-sensitive, so "B" sorts before "a".
			Arrays.sort(names);
			mNames.addAll(Arrays.asList(names));
		}
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mNames.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Row views are reused; the holder saves the findViewById lookups on each rebind.
			convertView = mInflater.inflate(R.layout.user_center_cache_item, parent, false);
			holder = new ViewHolder();
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cache_item_cb);
			holder.name = (TextView) convertView.findViewById(R.id.cache_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mNames.get(position));
		// A missing or null entry shows as unchecked instead of failing on unboxing.
		holder.cBox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}

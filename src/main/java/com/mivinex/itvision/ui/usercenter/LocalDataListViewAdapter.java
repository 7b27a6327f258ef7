/*
 * Binds a list of saved items to list rows that show a poster, a title, a second text line and an
 * optional checkbox for selecting several rows. getView reuses rows through ViewHolder tags. mType
 * decides whether the second line is a formatted timestamp or the item's stored content.
 * setChecking shows or hides every checkbox by redrawing the list. Each checkbox toggle writes the
 * checked flag back to its model, adjusts a running selectedCount and reports the count to the
 * listener; resetSelectedCount sets the count back to zero.
 */
package com.mivinex.itvision.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LocalDataListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SQLDataItemModel> mDataList;
	/**
	 * Chooses the second text line: TYPE_COLLECTION formats the item's time, TYPE_HISTORY shows
	 * its data content.
	 */
	private int mType;
	private boolean isChecking = false;
	private OnSelectedChangeListener listener;
	/**
	 * A running tally kept by checkbox toggles, not recounted from the models' check flags.
	 */
	private int selectedCount = 0;
	/**
	 * Turns the epoch milliseconds from getTime into minute-resolution text for collection rows.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public LocalDataListViewAdapter(Context context,
			List<SQLDataItemModel> dataList, int type) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mType = type;
		mInflater = LayoutInflater.from(context);
		selectedCount = 0;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered, and its holder is stored as the
		// tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.localdata_listview_item,
					null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.local_data_cb);
			holder.poster = (ImageView) convertView
					.findViewById(R.id.poster_iv);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Visibility is reapplied on every bind because a recycled row keeps whatever state it
		// last had.
		if (isChecking) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		final SQLDataItemModel data = mDataList
				.get(position);

		holder.title.setText(data.getTitle());
		Utility.resizeImageViewForGridViewDependentOnScreenSize(holder.poster,
				4, 0, 1);
		Utility.displayImage(data.getPosterUrl(), holder.poster, null, 0);
		holder.poster.setVisibility(View.VISIBLE);

		switch (mType) {
		case SQLDataItemModel.TYPE_COLLECTION:
			holder.time.setText(format.format(new Date(data.getTime())));
			break;
		case SQLDataItemModel.TYPE_HISTORY:
			holder.time.setText(data.getDataContent());
			break;

		default:
			return null;
		}

		// Detach the listener of a recycled view before restoring the state
		holder.checkBox.setOnCheckedChangeListener(null);
		// The restore runs while no listener is attached, so it neither counts as a toggle nor
		// writes into the model of the row this view last showed.
		holder.checkBox.setChecked(data.isCheck());
		holder.checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// data is captured per bind, so a toggle updates the model at the position
						// this view now shows.
						data.setCheck(isChecked);
						if (isChecked) {
							selectedCount++;
						} else {
							// The count never goes below zero, e.g. after resetSelectedCount set
							// it to 0 while boxes were still checked, unchecking one keeps it at
							// 0.
							if (selectedCount > 0) {
								selectedCount--;
							}
						}
						if (listener != null) {
							listener.onSelectedChange(selectedCount);
						}
						Log.d("listdev", "selectedCount:" + selectedCount);
						Log.d("listdev", "isChecked:" + isChecked);
					}
				});

		return convertView;
	}

	class ViewHolder {
		TextView title;
		CheckBox checkBox;
		ImageView poster;
		TextView time;
	}

	public boolean isChecking() {
		return isChecking;
	}

	public void setChecking(boolean isChecking) {
		this.isChecking = isChecking;
		// Redrawing makes getView reapply the checkbox visibility to all visible rows.
		notifyDataSetChanged();
	}

	/**
	 * Only the counter is cleared; the models' check flags and the checkboxes stay as they are.
	 */
	public void resetSelectedCount() {
		selectedCount = 0;
		if (listener != null) {
			listener.onSelectedChange(selectedCount);
		}
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
		this.listener = listener;
	}

	public interface OnSelectedChangeListener {
		public void onSelectedChange(int count);
	}

}

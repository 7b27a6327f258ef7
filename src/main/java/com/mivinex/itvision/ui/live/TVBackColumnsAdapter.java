/*
 * Lists a channel's replay programs, one row per program with its start time and name. The row
 * whose program URL equals playingUrl is drawn in yellow with a hint to tap again for fullscreen.
 * One dataChanged overload replaces the program list and the other only replaces playingUrl, and
 * both redraw through notifyDataSetChanged.
 */
package com.mivinex.itvision.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.data.model.ProgramInfo;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回栏目列表的adapter
 */
public class TVBackColumnsAdapter extends BaseAdapter {
	private Context context;
	private List<ProgramInfo> programInfos;
	private String playingUrl;// 正在播放的url

	public TVBackColumnsAdapter(Context context, List<ProgramInfo> programInfos, String playingUrl) {
		super();
		this.context = context;
		this.playingUrl = playingUrl;
		this.programInfos = programInfos;
	}

	/**
	 * Takes the playing URL and only redraws the rows.
	 */
	public void dataChanged(String playingUrl) {
		this.playingUrl = playingUrl;
		notifyDataSetChanged();
	}

	public String getPlayingUrl() {
		return playingUrl;
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 and no row is bound.
	 */
	public void dataChanged(ArrayList<ProgramInfo> columns) {
		if (columns != null) {
			this.programInfos = columns;
		} else {
			this.programInfos = new ArrayList<ProgramInfo>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return programInfos == null ? 0 : programInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// getCount already returns 0 for a null list, so this null branch is reached only by
		// direct calls.
		return programInfos == null ? null : programInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated for each position and convertView is ignored, so the hidden icon
		// and yellow text never carry over to another row and need no reset.
		convertView = LayoutInflater.from(context).inflate(R.layout.tv_back_column_item, null);

		TextView tvBackTime = (TextView) convertView.findViewById(R.id.tv_back_time);
		TextView tvBackName = (TextView) convertView.findViewById(R.id.tv_back_name);
		ImageView tvBackLog = (ImageView) convertView.findViewById(R.id.tv_back_log);

		ProgramInfo programInfo = programInfos.get(position);
		tvBackTime.setText(programInfo.getProgramStartTime());
		tvBackName.setText(programInfo.getProgramName());
		// Programs without a URL hide the replay icon but keep its space, since an INVISIBLE view
		// still takes layout room.
		if (TextUtils.isEmpty(programInfo.getProgramUrl())) {
			tvBackLog.setVisibility(View.INVISIBLE);
		}
		// URLs are compared by string equality, and with a null or empty playing URL no row is
		// marked.
		if (!TextUtils.isEmpty(playingUrl) && playingUrl.equals(programInfo.getProgramUrl())) {
			tvBackName.setText(programInfo.getProgramName() + "      (再次点击全屏)");
			tvBackName.setTextColor(Color.YELLOW);
		}
		return convertView;
	}
}

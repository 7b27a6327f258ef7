/*
 * Feeds a ListView with one row per ProgramInfo, showing its start time and name in the
 * tv_back_column_item_phone layout. The list is given at construction and can be swapped through
 * dataChanged, which notifies the attached view so it re-queries getCount and getView.
 */
package com.mivinex.itvision.ui.epg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.itvision.data.model.ProgramInfo;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

public class EPGColumnsAdapter extends BaseAdapter {
    private Context context;
    private List<ProgramInfo> programInfos;

    public EPGColumnsAdapter(Context context, List<ProgramInfo> columns) {
        this.context = context;
        this.programInfos = columns;
    }

    /**
     * Only asks the attached list to redraw from the list already held; the held list is left as
     * it is.
     */
    public void dataChanged(int path) {
        notifyDataSetChanged();
    }

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing when the
     * view re-queries.
     */
    public void dataChanged(ArrayList<ProgramInfo> columns) {
        if (columns != null) {
            programInfos = columns;
        } else {
            programInfos = new ArrayList<ProgramInfo>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return programInfos.size();
    }

    @Override
    public Object getItem(int pos) {
        return programInfos.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id stays tied to a row only while the list is
        // unchanged.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        convertView = LayoutInflater.from(context).inflate(
                R.layout.tv_back_column_item_phone, null);
        TextView tvBackTime = (TextView) convertView
                .findViewById(R.id.tv_back_time);
        TextView tvBackName = (TextView) convertView
                .findViewById(R.id.tv_back_name);

        ProgramInfo programInfo = programInfos.get(pos);

        tvBackTime.setText(programInfo.getProgramStartTime());
        tvBackName.setText(programInfo.getProgramName());
        return convertView;
    }
}

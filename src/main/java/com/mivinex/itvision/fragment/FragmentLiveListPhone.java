/*
 * Shows the live channels handed in through the fragment arguments as a list of rows with name and
 * icon. Tapping a row opens the live player for that channel, or shows a short toast when the
 * channel has no stream address. The channel list is read in onCreate and wrapped in an adapter
 * there, and initAllMembers attaches that adapter to the inflated list view and installs the click
 * handler. The adapter holds the same list reference the fragment read, so the list and the rows
 * stay in step.
 */
package com.mivinex.itvision.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.ChannelInfo;
import com.mivinex.itvision.ui.live.LivePlayerActivityPhone;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播频道列表
 */
public class FragmentLiveListPhone extends RequestFragment {
    /**
     * Starts empty so the adapter has a non-null list even when the arguments cannot be read.
     */
    private List<ChannelInfo> channelInfos = new ArrayList<ChannelInfo>();
    private TVChannelListAdapter tvcChannelListAdapter ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate so the adapter built below and the click handler have a
        // context.
        context = getActivity();
        try {
             // The first element of the parcelable list is itself the whole channel list, and the
             // cast to it is unchecked. Missing arguments, an empty list or a wrong element type
             // all raise an exception that is swallowed here, which leaves the empty list from the
             // field and an empty screen.
             channelInfos = (List<ChannelInfo>) getArguments().getParcelableArrayList("channelInfos").get(0);
        } catch (Exception e) {

        }
        super.onCreate(savedInstanceState);

        // Built after super.onCreate with the list read above; the adapter keeps that reference
        // rather than a copy of the rows.
        tvcChannelListAdapter = new TVChannelListAdapter(context, channelInfos);

    }

    @Override
    public int getContentViewId() {
        return R.layout.listview_pull_to_refreshview;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        ListView mListView = (ListView) mRootView.findViewById(R.id.listView);
        mListView.setAdapter(tvcChannelListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so this is the ChannelInfo
                // at that row.
                ChannelInfo mChannelInfo = (ChannelInfo) parent.getItemAtPosition(position);
                // A null or empty stream address only shows the "地址为空" (address is empty) toast,
                // and the player is not started.
                if (TextUtils.isEmpty(mChannelInfo.channelUrl)) {
                    Toast.makeText(context, "地址为空", Toast.LENGTH_SHORT).show();
                } else {

                    // The player receives the channel number, name and stream address as string
                    // extras under these keys.
                    Intent intent = new Intent(context, LivePlayerActivityPhone.class);
                    intent.putExtra("channelNo", mChannelInfo.channelNo);
                    intent.putExtra("channelName", mChannelInfo.channelName);
                    intent.putExtra("channelUrl", mChannelInfo.channelUrl);
                    startActivity(intent);
                }

            }
        });
    }
    class TVChannelListAdapter extends BaseAdapter{

        private LayoutInflater inflater = null;
        private List<ChannelInfo> list = null;
        public TVChannelListAdapter(Context context, List<ChannelInfo> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override

        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, since ChannelInfo is not given a stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View-holder pattern: a row layout is inflated and its children looked up only once,
            // then cached in the view's tag. Recycled rows take their holder back from the tag.
            if(convertView ==null){
                convertView = inflater.inflate(R.layout.live_channel_list_item_phone, null);
                holder = new ViewHolder();
                holder.channelNo = (ImageView) convertView.findViewById(R.id.live_channel_list_more);
                holder.channelName = (TextView) convertView.findViewById(R.id.live_channel_list_channel_name);
                holder.channelIcon = (ImageView) convertView.findViewById(R.id.live_channel_list_channle_icon);
                convertView.setTag(holder);
            }else{
                holder  = (ViewHolder) convertView.getTag();
            }

            ChannelInfo mChannelInfo = list.get(position);
            // Set on every bind, new or recycled, so a reused row shows the current channel's
            // name.
            holder.channelName.setText(mChannelInfo.channelName);
            // The icon address and the default drawable go to Utility.displayImageLive on every
            // bind; how loading and the placeholder behave is decided there.
            Utility.displayImageLive(list.get(position).channelIcon, holder.channelIcon, null ,R.drawable.media_player_default_media_noframe);
            return convertView;
        }
        class ViewHolder{
            RelativeLayout layout;
            ImageView channelNo;
            TextView channelName;
            ImageView channelIcon;
        }
    }
}

/*
 * Shows search result media items in a ListView and opens an item's detail page when a row is
 * tapped. setMediaList replaces the list and refreshes the view once the adapter exists. Because
 * the inner adapter reads the same items field, a list set before onCreateView is still shown when
 * the view is built. Rows are filled from each MediaListItem through recycled view holders.
 */
package com.mivinex.itvision.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.ui.adapter.ViewHolder;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果子布局
 */
public class SearchResultItemFragment extends Fragment {

    /**
     * Starts empty so the adapter counts zero rows before setMediaList; it must not be set to
     * null, because getCount calls size() on it.
     */
    private List<MediaListItem> items = new ArrayList<MediaListItem>();

    private ListView listView;

    private ResultAdapter adapter;

    /**
     * Saved in onCreateView for the adapter's getView, so rows can only be built after the view
     * exists.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.search_result_type_layout, container,
                false);

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ResultAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position indexes items directly, since the list has no header rows; the
                // detail page gets an empty first argument and the item's link.
                MediaListItem item = items.get(position);
                //进入详情
                Utility.intoDetailPage(getActivity(), "", item.getLink());


            }
        });

        return view;
    }


    public void setMediaList(List<MediaListItem> items) {
        // The caller's list is kept by reference, so later changes to it appear on the next
        // refresh.
        this.items = items;
        // The adapter is null before onCreateView; the stored list is then shown when the view is
        // created.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in their tag, which saves repeating the view
            // lookups.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.search_result_type_list_item, null);
                viewHolder.textTime = (TextView) convertView.findViewById(R.id.text_search_time);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text_search_result_title);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_search_result_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MediaListItem item = items.get(position);
            // The VIP badge is hidden only when the flag is exactly "0"; null or any other value
            // shows it.
            if ("0".equals(item.getIfVipMovie())) {
                convertView.findViewById(R.id.text_search_vip).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.text_search_vip).setVisibility(View.VISIBLE);
            }

            // A null runtime hides the time label; any other value, even empty, shows it.
            if(item.getDisplayRuntime() == null){
                viewHolder.textTime.setVisibility(View.GONE);
            }
            else{
                viewHolder.textTime.setVisibility(View.VISIBLE);
                viewHolder.textTime.setText(item.getDisplayRuntime());
            }

            // Loads the poster, with image_item_default as the fallback drawable, and then sizes
            // the image view through the Utility helper.
            Utility.displayImage(item.getPosterUrl(), viewHolder.imageView, null,R.drawable.image_item_default);
            Utility.resizeImageViewForGridViewDependentOnScreenSize(viewHolder.imageView,
                    2, 0, 10);
            viewHolder.textView.setText(item.getTitle());
            return convertView;
        }
    }
}

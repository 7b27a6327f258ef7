/*
 * Lists media search results by title. Tapping a row opens that item's detail page through its
 * link. setMediaList replaces the backing list and refreshes the adapter. The adapter reads the
 * field on every call, so rows always follow the latest list.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.ui.adapter.ViewHolder;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyRelativeLayout extends RelativeLayout {

    private ListView listView;
    private SearchAdapter adapter;

    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount returns 0 before any results are set.
     */
    private List<MediaListItem> items = new ArrayList<MediaListItem>();

    private Context context;
    
    
    public SearchKeyRelativeLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchKeyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SearchKeyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {	
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fragment_search_list_layout, this);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new SearchAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the same list the row was drawn from, using the tapped
                // position.
                MediaListItem item = (MediaListItem) adapter.getItem(position);
                // Uses the context given to the constructor, not the list's own context.
                Utility.intoDetailPage(context, "", item.getLink());
            }
        });
    }

    public void setMediaList(List<MediaListItem> items) {
        // Stores the caller's list itself, so later changes to it show up after the next refresh.
        // A null list would make getCount throw.
        this.items = items;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class SearchAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when none can be recycled. Reused rows keep their TextView in
            // the ViewHolder tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.search_keyword_list_item, null);
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.text_search_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }	

            MediaListItem item = items.get(position);
            // Only the title is shown. The link is read only when the row is tapped.
            viewHolder.textView.setText(item.getTitle());
            return convertView;
        }
    }
}

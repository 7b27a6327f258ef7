/*
 * Shows past search strings in a list with a clear row. Tapping an entry reports its text to the
 * listener. Tapping the clear row calls the listener first and then empties the list in place.
 * setHistoryList swaps the backing list and refreshes the adapter, which reads the field on every
 * call.
 */
package com.mivinex.itvision.ui.view;

import android.annotation.SuppressLint;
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

import com.mivinex.itvision.ui.adapter.ViewHolder;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryRelativeLayout extends RelativeLayout{
	
    private ListView listView;
    private LayoutInflater inflater;

    /**
     * Starts empty so the adapter can report zero rows before setHistoryList is called.
     */
    private List<String> historyList=new ArrayList<String>();
    private SearchHistoryAdapter adapter;

    private RelativeLayout relativeLayoutClear;
    
    private Context context;

    private OnSearchHistoryListener listener;
	public interface OnSearchHistoryListener {
    	void onSearchKey(String key);
    	void onClearHistory();
    }

    public SearchHistoryRelativeLayout(Context context) {
        super(context);
        this.context = context;
        init();
        
    }
    public SearchHistoryRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        
    }
    public SearchHistoryRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
        
    }

    private void init() {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fragment_search_history_layout, this);
        listView = (ListView) view.findViewById(R.id.listView);
        relativeLayoutClear=(RelativeLayout) view.findViewById(R.id.relative_layout_search_clear_history);
        adapter = new SearchHistoryAdapter();
        listView.setAdapter(adapter);
        relativeLayoutClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (listener!=null) {
					listener.onClearHistory();
				}
				// The listener runs first, so it still sees the entries. clear() then empties the
				// very list object given to setHistoryList, so the caller's list is emptied too.
				historyList.clear();
				adapter.notifyDataSetChanged();
			}
		});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener!=null) {
                	// Concatenating "" turns the item into a String. A null entry would arrive as
                	// "null".
                	listener.onSearchKey(adapter.getItem(position)+"");
                }
            }
        });
    }

    public void setHistoryList(List<String> historyList) {
    	// Stores the caller's list itself, not a copy. A null list would make getCount throw.
    	this.historyList=historyList;
    	// init always builds the adapter during construction, so it is never null here.
    	if (adapter!=null) {
    		adapter.notifyDataSetChanged();
		}
    }
    
    public void setOnSearchHistoryListener(OnSearchHistoryListener listener){
    	this.listener=listener;
    }

    private class SearchHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered. Recycled rows reuse the
            // TextView cached in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.search_history_list_item, null);
                viewHolder.textView = (TextView) convertView
                        .findViewById(R.id.text_search_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }	

            viewHolder.textView.setText(historyList.get(position));
            return convertView;
        }
    }
}

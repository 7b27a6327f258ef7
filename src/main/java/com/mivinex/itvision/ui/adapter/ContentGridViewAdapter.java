/*
 * Binds a list of media items to grid cells inflated from gridview_item, one cell per item in list
 * order. getView takes a recycled cell's ViewHolder from its tag when the grid hands one back.
 * Otherwise it inflates the layout and caches the subtitle, poster and title views. It then sets
 * the VIP badge, runtime text, poster size, poster image and title from the item at that position.
 */
package com.mivinex.itvision.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.List;

public class ContentGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<MediaListItem> mediaListItems;
    private String diplayStyle;
    private boolean offset = false;

    public ContentGridViewAdapter(Context context,
                                  String diplayStyle, List<MediaListItem> mediaListItems) {
        super();
        this.context = context;
        this.mediaListItems = mediaListItems;
        this.diplayStyle = diplayStyle;
    }

    @Override
    public int getCount() {
        // A null list counts as empty so the grid shows no cells instead of failing, though
        // getItem and getView still index the list directly.
        return mediaListItems == null ? 0 : mediaListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up only on first inflation; after that the holder travels with the cell
        // in its tag.
        if (v == null) {
            viewHolder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.gridview_item,
                    null);
            viewHolder.textTime = (TextView) v
                    .findViewById(R.id.item_subtitle);
            viewHolder.contentIcon = (ImageView) v
                    .findViewById(R.id.item_poster);

            viewHolder.title = (TextView) v.findViewById(R.id.item_title);

            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        MediaListItem item = mediaListItems.get(position);
        // Only the exact string "0" hides the VIP badge, and any other value, null included, shows
        // it. The badge is looked up on every bind because the holder does not cache it.
        if ("0".equals(item.getIfVipMovie())) {
            v.findViewById(R.id.item_vip).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.item_vip).setVisibility(View.VISIBLE);
        }
        // Both branches set visibility because a recycled cell may still carry the state of the
        // item it showed before.
        if (item.getDisplayRuntime() == null) {
            viewHolder.textTime.setVisibility(View.GONE);
        } else {
            viewHolder.textTime.setVisibility(View.VISIBLE);
            viewHolder.textTime.setText(item.getDisplayRuntime());
        }
        // Sizing runs on every bind, before the image loads, so recycled cells are sized the same
        // way as new ones.
        Utility.resizeImageViewForGridViewDependentOnScreenSize(
                viewHolder.contentIcon, 2,
                0, 10);
        Utility.displayImage(item.getPosterUrl(),
                viewHolder.contentIcon, null, R.drawable.image_item_default);
        viewHolder.title.setText(item.getTitle());
        return v;
    }

}

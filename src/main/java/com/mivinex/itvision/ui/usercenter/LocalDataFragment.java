/*
 * Shows up to four entries from the local favorites or play-history table, chosen by the
 * "dataType" argument, in a grid with a link to the full list. The query runs again in every
 * onResume, so changes made in LocalDataListActivity show when the user comes back. Tapping a grid
 * item opens DetailPlayerActivity with the item's stored dataId as "contentId"; tapping the more
 * link opens LocalDataListActivity with the same type. When the query returns no rows, the grid
 * and link are hidden and the empty-state view is shown.
 */
package com.mivinex.itvision.ui.usercenter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.provider.SQLDataBase;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.ui.adapter.ContentGridViewAdapter;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

public class LocalDataFragment extends Fragment {

    private View mRootView;

    private TextView mShowMore;// 收藏记录 或播放记录的跳转更多
    private GridView mShowGrid;// 收藏记录 或播放记录的展现
    private View mNoData;
    private ImageView mNoDataImage;
    private TextView mNoDataText;

    private List<MediaListItem> mediaListItems;
    private ContentGridViewAdapter gridViewAdapter;

    private int type = 0;// 0收藏记录 1播放记录

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments must be non-null here; a missing "dataType" falls back to 0, which the
        // comment on type takes as favorites.
        type = getArguments().getInt("dataType", 0);
        mediaListItems = new ArrayList<MediaListItem>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_local_data, container,
                false);
        mShowGrid = (GridView) mRootView.findViewById(R.id.show_gv);
        mShowMore = (TextView) mRootView.findViewById(R.id.show_more_tv);
        mNoData = mRootView.findViewById(R.id.no_data_layout);
        mNoDataImage = (ImageView) mRootView.findViewById(R.id.no_data_iv);
        mNoDataText = (TextView) mRootView.findViewById(R.id.no_data_tv);
        // Any type other than the two known ones keeps the layout's default texts and image.
        switch (type) {
            case SQLDataItemModel.TYPE_COLLECTION:
                mShowMore.setText("查看全部收藏记录");
                mNoDataImage.setImageResource(R.drawable.nocollection_icon);
                mNoDataText.setText("暂无收藏记录");
                break;
            case SQLDataItemModel.TYPE_HISTORY:
                mShowMore.setText("查看全部播放记录");
                mNoDataImage.setImageResource(R.drawable.nohistory_icon);
                mNoDataText.setText("暂无播放记录");
                break;

            default:
                break;
        }
        mShowGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MediaListItem mediaListItem = (MediaListItem) parent
                        .getItemAtPosition(position);

                // Items without a link are ignored, since the detail page is opened by that id.
                if (mediaListItem != null
                        && !TextUtils.isEmpty(mediaListItem.getLink())) {
                    Intent intent = new Intent(getActivity(),
                            DetailPlayerActivity.class);
                    intent.putExtra("contentId", mediaListItem.getLink());
                    getActivity().startActivity(intent);
                }

            }

        });
        mShowMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { //跳转到列表显示页
                Intent intent = new Intent(getActivity(),
                        LocalDataListActivity.class);
                // Passes the same type so the full list shows the same kind of record.
                intent.putExtra("type", type);
                getActivity().startActivity(intent);
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // gridViewAdapter is non-null whenever the list is non-empty, because both are filled
        // together below; the old grid is emptied before the reload.
        if (mediaListItems.size() > 0) {
            mediaListItems.clear();
            gridViewAdapter.notifyDataSetChanged();
        }
        // The stored user_id is used only while the login flag is set; otherwise the query gets an
        // empty id.
        String userId = "";
        if (ITVApplication.sharedPreferences.getBoolean("user_is_login", false)) {
            userId = ITVApplication.sharedPreferences.getString("user_id", "");
        }
        Cursor cursor = SQLDataOperationMethod.searchData(getActivity(), type,userId,
                SQLDataBase.addSortOrder("time", false));	//按照时间先后，排序，取前四个显示
        int i = 0;
        while (cursor.moveToNext()) {
            // Caps the grid at four: with ten matching rows, i reaches 4 after the fourth item and
            // the loop stops, leaving six rows unread.
            if (i >= 4)// 最多显示4个
                break;
            MediaListItem mediaListItem = new MediaListItem();
            String dataId = cursor.getString(cursor
                    .getColumnIndex("dataId"));
            // The row's dataId goes into the link field, which the click handler sends on as
            // contentId.
            mediaListItem.setLink(dataId);
            String title = cursor.getString(cursor
                    .getColumnIndex("title"));
            mediaListItem.setTitle(title);
            String posterUrl = cursor.getString(cursor
                    .getColumnIndex("posterUrl"));
            mediaListItem.setPosterUrl(posterUrl);
            String mediaState = cursor.getString(cursor
                    .getColumnIndex("mediaState"));
            // The mediaState column is stored through the VIP flag setter.
            mediaListItem.setIfVipMovie(mediaState);
            mediaListItems.add(mediaListItem);
            i++;
        }
        // The cursor is closed here once the rows have been copied into items.
        cursor.close();
        // A fresh adapter is set on each resume with the up to four items just read.
        if (mediaListItems.size() > 0) {
            gridViewAdapter = new ContentGridViewAdapter(getActivity(),"horizontal", mediaListItems);
            mShowGrid.setAdapter(gridViewAdapter);
            mShowGrid.setVisibility(View.VISIBLE);
            mShowMore.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
        } else {
            mShowGrid.setVisibility(View.GONE);
            mShowMore.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        }
    }

}

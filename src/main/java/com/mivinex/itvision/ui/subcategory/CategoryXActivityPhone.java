/*
 * Phone screen for one category: a title bar with back and search buttons, and a content area
 * chosen by contentType. "LiveTV" hides the filter bar and waits for the channel list. "SJ" shows
 * a grid with contentType as its sub-column and also hides the bar. Every other type shows the
 * whole-column grid, plus a row of style tabs and a popup holding three filter rows. A style tap
 * clears every filter selection and reloads the grid for that style's sub-column. A filter tap
 * records the value for its row in map and launches one category request built from all recorded
 * values, whose result the base class sends to updateMediaListUI. In the style row and in each
 * filter row, the currently highlighted TextView is kept as the row container's tag.
 */
package com.mivinex.itvision.ui.subcategory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.itvision.data.model.CategoryMedia;
import com.mivinex.itvision.data.model.ChannelInfo;
import com.mivinex.itvision.data.model.FilterGroupInfo;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.homepage.SearchActivityPhone;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class CategoryXActivityPhone extends CategoryXActivity {
    /**
     * The style row; its tag holds the style TextView currently highlighted.
     */
    private LinearLayout mStyleLinearLayout;
    private LinearLayout mTypeLinearLayout;
    private LinearLayout mAreaLinearLayout;
    private LinearLayout mYearLinearLayout;
    /**
     * Pixel sizes read from dimension resources in initAllMembers, only on the path that builds
     * the style and filter rows.
     */
    private int paddingLeft,paddingTop,itemPaddingLeft,itemPaddingTop,itemMarginLeft,itemMarginTop;
    /**
     * Rebuilt on each filter tap as the recorded values, each preceded by a space.
     */
    private StringBuilder filterStringBuilder = new StringBuilder("");
    /**
     * itemLp lays out filter items and lp lays out style items.
     */
    private LinearLayout.LayoutParams  itemLp,lp;

    @Override
    public int getContentViewId() {
        return R.layout.category_list;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        TextView mTitleTextView = (TextView) findViewById(R.id.global_title_bar_name);
        mTitleTextView.setText(categoryName);
        ImageButton mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
        ImageButton mSearch = (ImageButton) findViewById(R.id.global_title_bar_right_search);
        mButtonBack.setVisibility(View.VISIBLE);
        mSearch.setVisibility(View.VISIBLE);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivityPhone.class));
            }
        });
        mTitleTextView.setVisibility(View.VISIBLE);

        View mFilterView =  findViewById(R.id.category_activity_filter_bar);
        // A "screen" extra of "1" makes the filter info bar visible.
        if("1".equals(ifScreen)) {
            View mTitleInfoView = findViewById(R.id.category_activity_filter_info);
            mTitleInfoView.setVisibility(View.VISIBLE);
        }
        if ("LiveTV".equals(contentType)) {
            mFilterView.setVisibility(View.GONE);
        }else if("SJ".equals(contentType)){
            // For "SJ", contentType itself is sent as the grid's subColumnId.
            gotoRequestMediaItemGridView(showType, content, contentType);
            mFilterView.setVisibility(View.GONE);
        } else {
            gotoRequestMediaItemGridView(showType, content, "");
            mStyleLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_style);
            // The popup and its toggle button are looked up only on this branch. That holds for
            // the style click handler, because updateStyleUI skips "SJ" and "LiveTV" never
            // requests the style list.
            mFilterPopupView = findViewById(R.id.category_activity_filter);
            mImageFilter = (ImageView) findViewById(R.id.category_activity_filter_button);
            // Each tap flips the popup between shown and hidden. bringToFront lifts it above its
            // siblings, and the icon switches to match.
            mImageFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFilterPopupView.getVisibility() == View.VISIBLE) {
                        mFilterPopupView.setVisibility(View.GONE);
                        mImageFilter.setImageResource(R.drawable.category_button_right_icon_unselect);
                    } else {
                        mFilterPopupView.setVisibility(View.VISIBLE);
                        mFilterPopupView.bringToFront();
                        mImageFilter.setImageResource(R.drawable.category_button_right_icon_select);
                    }
                }
            });
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paddingLeft = getResources().getDimensionPixelOffset(R.dimen.filter_textview_padding);
            // Vertical padding is half the horizontal one, e.g. 20px left gives 10px top.
            paddingTop = paddingLeft/2;
            itemPaddingLeft = getResources().getDimensionPixelOffset(R.dimen.filter_item_textview_padding_Left);
            itemPaddingTop = getResources().getDimensionPixelOffset(R.dimen.filter_item_textview_padding_top);
            itemMarginLeft = getResources().getDimensionPixelOffset(R.dimen.filter_item_textview_margin_Left);
            itemMarginTop = getResources().getDimensionPixelOffset(R.dimen.filter_item_textview_margin_top);
            itemLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes left, top, right, bottom, so each filter item gets a top margin and
            // a gap on its right.
            itemLp.setMargins(0, itemMarginTop, itemMarginLeft, 0);
        }
    }

    @Override
    protected void updateFilterUI(List<FilterGroupInfo> filterGroupInfos) {
        // "SJ" builds no filter rows either: its filter bar is hidden and has no item layout.
        if(!"SJ".equals(contentType))
        updateFIlterUI(filterGroupInfos);
    }

    /**
     * Filter group i is placed in row i, so the groups must arrive in type, area, year order, with
     * no more than three of them.
     */
    private void updateFIlterUI(List<FilterGroupInfo> filterGroupInfos) {
        mTypeLinearLayout = (LinearLayout) findViewById(R.id.video_type);
        mAreaLinearLayout = (LinearLayout) findViewById(R.id.video_area);
        mYearLinearLayout = (LinearLayout) findViewById(R.id.video_year);
        LinearLayout[] mFilterLinearLayout = {mTypeLinearLayout, mAreaLinearLayout, mYearLinearLayout};
        initFilterData(filterGroupInfos, mFilterLinearLayout);
    }

    private void initFilterData(List<FilterGroupInfo> filterGroupInfos, final LinearLayout[] mFilterLinearLayout){
        for (int i = 0; i < filterGroupInfos.size(); i++) {
            List<String> filterGroup = filterGroupInfos.get(i).getFilter_items();
            // Every value becomes a clickable TextView, appended to its row at index positiom.
            for (int positiom = 0; positiom < filterGroup.size(); positiom++) {
                TextView tv = new TextView(this);
                tv.setLayoutParams(itemLp);
                tv.setTextColor(getResources().getColor(R.color.color_333333));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                tv.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingLeft,itemPaddingTop);
                tv.setText(filterGroup.get(positiom));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The builder is emptied first so that it holds only the selections from
                        // this tap's loop.
                        filterStringBuilder.delete(0,filterStringBuilder.length());
                        // The style tab loses its highlight color, but the style row's tag still
                        // points to it.
                        stylepreTv = (TextView) mStyleLinearLayout.getTag();
                        if(stylepreTv!=null)
                            stylepreTv.setTextColor(getResources().getColor(R.color.color_333333));
                        // The parent row's id (video_type, video_area or video_year) is the map
                        // key, and its tag is the item selected before this tap.
                        LinearLayout container = (LinearLayout) v.getParent();
                        TextView preTv = (TextView)container.getTag();
                        if(preTv != null){
                            preTv.setTextColor(getResources().getColor(R.color.color_333333));
                            preTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        container.setTag(v);
                        TextView nowTv = (TextView)v;
                        nowTv.setTextColor(getResources().getColor(R.color.white));
                        nowTv.setBackgroundResource(R.drawable.filter_tv_round_bg);


                        List<Request> requests = new ArrayList<Request>();
                        // The request carries columnId but no subColumnId, so filtered results
                        // span the whole column.
                        Request request = new Request(ITvRequestFactory.REQUEST_TYPE_CATEGORY);
                        request.put("columnId",content);
                        String filterInfo =  nowTv.getText().toString();
                        // Choosing "全部" removes the row's entry, which leaves that parameter off
                        // the request.
                        if(!"全部".equals(filterInfo)){
                            map.put(container.getId(), filterInfo);
                        }else{
                            map.remove(container.getId());
                        }
                        // The map holds at most one value per row. Each value is URL-encoded and
                        // put under area, type or years, so a year and an area choice give a
                        // request with years=<value> and area=<encoded value>.
                        for (Integer key : map.keySet()) {
                            String  filtInfo =map.get(key);
                            filterStringBuilder.append(" "+filtInfo);
                            try {
                                // UTF-8 is a charset every Java platform must support; if encoding
                                // did fail, the raw value would be sent.
                                filtInfo = URLEncoder.encode(filtInfo, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String type = null;
                            switch (key) {
                                case R.id.video_type:
                                    type = URL_PARAM_TYPE;
                                    break;
                                case R.id.video_area:
                                    type = URL_PARAM_AREA;
                                    break;
                                case R.id.video_year:
                                    type = URL_PARAM_YEAR;
                                    break;

                            }
                            if(type!=null){
                                request.put(type,filtInfo);
                            }
                        }
                        requests.add(request);
                        // The result returns as REQUEST_TYPE_CATEGORY, and updateMediaListUI swaps
                        // a list fragment in place of the grid.
                        launchRequest(requests);

                    }
                });
                mFilterLinearLayout[i].addView(tv, positiom);
            }
        }
    }
    /**
     * Scratch holder for the style tab being un-highlighted; the style row's tag is what keeps the
     * selection.
     */
    private TextView stylepreTv;
    private View mFilterPopupView;
    private ImageView mImageFilter;
    /**
     * Maps a filter row's view id to the value chosen in that row.
     */
    private Map<Integer,String> map = new HashMap<Integer, String>();
    /**
     * Text size, in sp, for both style and filter items.
     */
    private final int TEXT_SIZE= 13;
    @Override
    protected void updateStyleUI(List<MediaListItem> homedata) {
        // The if guards the whole loop, so "SJ" gets no style tabs at all.
        if(!"SJ".equals(contentType))
        for (int i = 0; i < homedata.size(); i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(lp);
            tv.setTextColor(getResources().getColor(R.color.color_333333));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
            // The first entry ("全部") has no left padding, starts in the highlight color and is
            // recorded as the selected tab.
            if (i == 0) {
                tv.setPadding(0,paddingTop,paddingLeft, paddingTop);
                tv.setTextColor(getResources().getColor(R.color.color_0743a5));
                mStyleLinearLayout.setTag(tv);
            } else {
                tv.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
            }
            final MediaListItem mediaListItem = homedata.get(i);
            tv.setText(homedata.get(i).getTitle());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A style tap closes the popup, moves the highlight to this tab and
                    // un-highlights the selected item in every filter row.
                    mFilterPopupView.setVisibility(View.GONE);
                    mImageFilter.setImageResource(R.drawable.category_button_right_icon_unselect);
                    stylepreTv = (TextView) mStyleLinearLayout.getTag();
                    if(stylepreTv!=null)
                        stylepreTv.setTextColor(getResources().getColor(R.color.color_333333));
                    mStyleLinearLayout.setTag(v);
                    ((TextView)v).setTextColor(getResources().getColor(R.color.color_0743a5));
                    TextView filterTv;
                    // The filter rows are null until filter info has arrived, hence the checks
                    // before reading their tags.
                    if ((mTypeLinearLayout!=null) && (mTypeLinearLayout.getTag() != null)) {
                        filterTv = (TextView) (mTypeLinearLayout.getTag());
                        filterTv.setTextColor(getResources().getColor(R.color.color_333333));
                        filterTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    if ((mAreaLinearLayout!=null) && (mAreaLinearLayout.getTag() != null)) {
                        filterTv = (TextView) (mAreaLinearLayout.getTag());
                        filterTv.setTextColor(getResources().getColor(R.color.color_333333));
                        filterTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                    if ((mYearLinearLayout!=null) && (mYearLinearLayout.getTag() != null)) {
                        filterTv = (TextView) (mYearLinearLayout.getTag());
                        filterTv.setTextColor(getResources().getColor(R.color.color_333333));
                        filterTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }

                    String subColumnString = mediaListItem.getContentId();
                    // A null content id becomes "", which gotoRequestMediaItemGridView treats as
                    // no sub-column, i.e. the whole column.
                    if(subColumnString==null)
                        subColumnString="";
                    // Filter choices are dropped, so the next filter tap sends only the value it
                    // picks.
                    map.clear();
                    gotoRequestMediaItemGridView(showType, content, subColumnString );
                }
            });
            mStyleLinearLayout.addView(tv);
        }
    }

    @Override
    protected void updateMediaListUI(CategoryMedia categoryMedia) {
        // Shows dList, which the base class has already checked is non-empty, in a list fragment
        // that replaces the current content.
        gotoFragmentMediaItemListPhone(categoryMedia.getdList());
    }
    @Override
    protected void updateChannelUI(List<ChannelInfo> channelInfos) {
        // Shows the non-empty channel list in a live-list fragment.
        gotoFragmentLiveListPhone(channelInfos);
    }
}

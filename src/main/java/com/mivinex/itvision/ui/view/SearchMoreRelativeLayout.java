/*
 * Compound view that inflates a layout holding four panels (loading, no result, no keyword and
 * nothing) and shows one of them at a time. Each constructor stores the context and calls init,
 * which inflates the layout into this view and caches the four panels. Callers then drive the
 * display through setType, which maps a string to a panel through initViewVisibility and
 * setViewVisibility.
 */
package com.mivinex.itvision.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivinex.itvision.xinhua.R;

public class SearchMoreRelativeLayout extends RelativeLayout {

    private RelativeLayout mRelative_nothing;
    private RelativeLayout mRelative_no_result;
    private RelativeLayout mRelative_no_key;
    private RelativeLayout mRelative_loading;

    /**
     * Selects the visible panel; null or any unrecognised value falls back to the nothing panel.
     */
    private String type = null;
    private View view;

    private Context context;

    public SearchMoreRelativeLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchMoreRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SearchMoreRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.fragment_search_nothing_layout, this);
        mRelative_nothing = (RelativeLayout)view.findViewById(R.id.relative_layout_nothing);
        mRelative_no_result = (RelativeLayout)view.findViewById(R.id.relative_layout_no_result);
        mRelative_no_key = (RelativeLayout)view.findViewById(R.id.relative_layout_no_key);
        mRelative_loading = (RelativeLayout)view.findViewById(R.id.relative_layout_loading);
    }

    /**
     * Maps type to one panel, e.g. "result" shows only the no-result panel and "key" only the
     * no-key panel. The argument order to setViewVisibility is loading, no result, no key,
     * nothing, which differs from the field order.
     */
    private void initViewVisibility(){
        if(type==null){
            setViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        }else if("loading".equals(type)){
            setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
        }else if("result".equals(type)){
            setViewVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE);
        }else if("key".equals(type)){
            setViewVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
        }else {
            setViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE);
        }
    }

    /**
     * The type is stored in every case, but the panels are only updated once the layout has been
     * inflated into view.
     */
    public void setType(String type) {
        this.type = type;
        if(view != null){
            initViewVisibility();
        }
    }

    private void setViewVisibility(int loadingVisibility,int noResultVisibility,int noKeyVisibility,int nothingVisibility){
        mRelative_loading.setVisibility(loadingVisibility);
        mRelative_no_result.setVisibility(noResultVisibility);
        mRelative_no_key.setVisibility(noKeyVisibility);
        mRelative_nothing.setVisibility(nothingVisibility);
    }
}

/*
 * Wraps a PullToRefreshView found under a root view and turns its header and footer pull events
 * into calls on one RefreshListener. initPullToRefresh must run first: it looks up the view,
 * passes the id on, and registers this object only for the enabled directions. Each pull posts a
 * one-second delayed task. That task calls the listener, or ends the refresh itself when no
 * listener is set. A listener must later call onHeaderRefreshComplete or onFooterRefreshComplete
 * to end it.
 */
package com.mivinex.itvision.ui.pulltorefresh;

import android.view.View;

import com.mivinex.itvision.xinhua.R;

/**
 * 封装 {@link PullToRefreshView} , 主要将其上拉刷新和下拉刷新事件进行了封装;
 */
public class PullToRefresh implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private boolean isDoMore = false;
    private PullToRefreshView mPullRefreshListView = null;
    private View mRootView;
    private RefreshListener refreshListener ;
    private int mId;

    public PullToRefresh(View v, int id) {
        mRootView = v;
        this.mId = id;
    }

    /**
     * Any exception during lookup is swallowed, so the view field can stay null; the complete
     * methods check for that, and the pull callbacks are registered only after lookup succeeded.
     */
    public void initPullToRefresh(boolean hasHeaderRefresh, boolean hasFooterRefresh) {
        try {
            mPullRefreshListView = (PullToRefreshView) mRootView.findViewById(R.id.pull_torefresh_view);
            mPullRefreshListView.setmId(mId);
            if(hasHeaderRefresh) {
            	mPullRefreshListView.setOnHeaderRefreshListener(this);
            }
            if(hasFooterRefresh) {
            	mPullRefreshListView.setOnFooterRefreshListener(this);
            }
        } catch (Exception e) {
        }
    }

    public void addRefreshListener(RefreshListener listener) {
        this.refreshListener = listener ;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The listener is read when the delayed task runs, not when the pull starts, so one set
        // through addRefreshListener in the meantime still gets the call.
        mPullRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onFooterRefresh();
                } else {
                    onFooterRefreshComplete();
                }
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullRefreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onHeaderRefresh();
                } else {
                    onHeaderRefreshComplete();
                }
            }
        }, 1000);
    }

    public void onHeaderRefreshComplete() {
        if(mPullRefreshListView != null) {
            mPullRefreshListView.onHeaderRefreshComplete();
        }
    }

    public void onFooterRefreshComplete() {
    	if(mPullRefreshListView != null) {
    		mPullRefreshListView.onFooterRefreshComplete();
    	}
    }

    public PullToRefreshView getPullRefreshListView() {
        return mPullRefreshListView;
    }

    public void setLoadAll(boolean loadAll) {
        mPullRefreshListView.setLoadAll(loadAll);
    }

    public boolean isDoMore() {
        return isDoMore;
    }

    public void setIsDoMore(boolean isDoMore) {
        this.isDoMore = isDoMore;
    }
}

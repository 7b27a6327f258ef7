/*
 * Callbacks PullToRefresh runs after a pull; implementers then end the refresh.
 */
package com.mivinex.itvision.ui.pulltorefresh;

public interface RefreshListener {

	public void onHeaderRefresh() ;
	
	public void onFooterRefresh() ;
}

package com.mivinex.itvision.ui.view.gridlayoutview;

/**
 * Cell sizes and margins that GridLayoutView asks of its adapter, one item at a time.
 */
public interface GridLayoutAdapterInterface {

	int getWidth(int position);

	int getHeight(int position);

	int getWidthSize(int position);

	int getHeightSize(int position);

	int getRightMargin(int position);

	int getBottomMargin(int position);
}

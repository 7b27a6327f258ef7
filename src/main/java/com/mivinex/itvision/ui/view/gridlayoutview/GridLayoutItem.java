/*
 * Serializable record of one grid cell: width and height in pixels, spans in cells, and right and
 * bottom margins, all ints starting at 0.
 */
package com.mivinex.itvision.ui.view.gridlayoutview;

import java.io.Serializable;

/**
 * 描述 ： 网格布局中一个单元的尺寸与间距。
 * 0 表示未设置，由 GridLayoutAdapter 换成默认值（宽高 212，跨度 1，间距 8）。
 */
public class GridLayoutItem implements Serializable {

	/**
	 * Fixed value, so saved items still deserialize after compatible changes to this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 单元宽度
	 */
	private int width;

	/**
	 * 单元高度
	 */
	private int height;

	/**
	 * 横向跨度（格数）
	 */
	private int widthSize;

	/**
	 * 纵向跨度（格数）
	 */
	private int heightSize;

	/**
	 * 右边距
	 */
	private int rightMargin;

	/**
	 * 下边距
	 */
	private int bottomMargin;

	public GridLayoutItem() {
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Height and both margins have no setter here, so a new item reports 0 for them.
	 */
	public int getHeight() {
		return height;
	}

	public int getWidthSize() {
		return widthSize;
	}

	public void setWidthSize(int widthSize) {
		this.widthSize = widthSize;
	}

	public int getHeightSize() {
		return heightSize;
	}

	public void setHeightSize(int heightSize) {
		this.heightSize = heightSize;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}
}

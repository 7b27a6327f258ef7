/*
 * Abstract list adapter that gives a custom grid layout view the size, span and margin of each
 * cell. Each metric getter reads the GridLayoutItem at that position and substitutes a default
 * when the stored value is 0. getView is left to subclasses, which build item views with the
 * shared inflater and view holder set up in the constructor.
 */
package com.mivinex.itvision.ui.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.ui.view.gridlayoutview.GridLayoutAdapterInterface;
import com.mivinex.itvision.ui.view.gridlayoutview.GridLayoutItem;

import java.util.List;

public abstract class GridLayoutAdapter  extends BaseAdapter implements GridLayoutAdapterInterface {

	/**
	 * May be null, in which case getCount reports 0. The metric getters index the list directly,
	 * so callers ask only for positions below getCount.
	 */
	private List<GridLayoutItem> list;
	public LayoutInflater layoutInflater;
	/**
	 * One holder instance is created per adapter and shared by every position, not one per row
	 * view.
	 */
	public ViewHolder viewHolder; 
	
	public GridLayoutAdapter(Context context, List<GridLayoutItem> list) {
		this.list = list;
		layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewHolder=new ViewHolder();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the GridLayoutItem stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getWidth(int position) {
		int width = list.get(position).getWidth();
		// A width of 0 counts as unset. For example, an item with width 0 reports 212, and one
		// with width 300 reports 300.
		if (width == 0)
			width = 212;
		return width;
	}

	@Override
	public int getHeight(int position) {
		return list.get(position).getHeight() == 0 ? 212 : list.get(position).getHeight();
	}

	@Override
	public int getWidthSize(int position) {
		// Span counts default to one cell in each direction when the item stores 0.
		return list.get(position).getWidthSize() == 0 ? 1 : list.get(position).getWidthSize();
	}

	@Override
	public int getHeightSize(int position) {
		return list.get(position).getHeightSize() == 0 ? 1 : list.get(position).getHeightSize();
	}

	@Override
	public int getRightMargin(int position) {
		// Margins default to 8 whenever the item stores 0, so an explicit zero margin is reported
		// as 8.
		return list.get(position).getRightMargin() == 0 ? 8 : list.get(position).getRightMargin();
	}

	@Override
	public int getBottomMargin(int position) {
		return list.get(position).getBottomMargin() == 0 ? 8 : list.get(position).getBottomMargin();
	}

	/**
	 * GridView视图
	 */
	public class ViewHolder {
		/**
		 * 项目图片视图
		 */
		public ImageView imageViewOne;
		/**
		 * 项目图片视图
		 */
		public ImageView imageViewTwo;
		/**
		 * 项目图片视图
		 */
		public ImageView imageView;
		/**
		 * 项目中部图标视图
		 */
		public ImageView imageViewTag;
		/**
		 * 视频名称视图
		 */
		public TextView textViewOne;
		/**
		 * 专题视频数量视图
		 */
		public TextView textViewTwo;
		/**
		 * 视频名称视图
		 */
		public TextView textView;
		/**
		 * 项目图片和标注视图区
		 */
		public View itemIconView;
		/**
		 * 项目文字内容视图区
		 */
		public View itemContentView;
		/**
		 * 楼层标题视图
		 */
		public View titleView;
	}
}

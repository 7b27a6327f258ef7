/*
 * Hosts a horizontally scrolling two-row GridLayout that is filled from an adapter, and draws a
 * shadow behind whichever tile has focus. setGridLayoutViewAdapter registers a DataSetObserver,
 * and each data change runs updateUI. updateUI rebuilds every tile in order. calculateStartPose
 * chooses a tile's row and column, getViewParams turns that into GridLayout specs and pixel sizes,
 * and calculateEndPose advances the per-row column counters. These three calls share the fields
 * start_row, start_column, rowSize, columnSize, onecolumn and twocolumn, so they must run in that
 * order for each tile. Every tile reports focus changes to onFocusChange, which scales the tile,
 * places globalShadowView around it and forwards the event to an optional listener.
 */
package com.mivinex.itvision.ui.view.gridlayoutview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.mivinex.itvision.ui.view.FloatingLayout;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

public class GridLayoutView extends TvHorizontalScrollView implements
		View.OnFocusChangeListener {

	private boolean mDuringAnimate = false;
	/**
	 * onFocusChange resets this to 1.10 on every call before adjusting it, so any value assigned
	 * from outside is overwritten.
	 */
	public float SCALE_FROM = 1.0f;
	public float SCALE_TO = 1.10f;

	private GridLayout gridLayout;
	/**
	 * 当前布局的context
	 */
	private Context context;
	private static final String TAG = GridLayoutView.class.getSimpleName();;
	private int rowSize;// 当前View所占行数
	private int columnSize;// 当前View所占列数
	private int start_row;// View所占起始行
	private int start_column;
	/**
	 * These are the next free column in row 1 and row 2. Column 0 and row 0 belong to the top-left
	 * spacer, so the counters restart at 1.
	 */
	private int onecolumn;// 第一行列数
	private int twocolumn;// 第二行列数

	private AnimatorSet animatorSet;
	private ObjectAnimator scale_X2, scale_Y2;
	private ScaleAnimation scaleAnimation;
	private OnChildFocusChangeListener mchildFocusChangeListener;

	private GridLayoutAdapterInterface gridAdapter;
	private FloatingLayout mFloatLayout;

	private static long DURATION = 40L;
	private static long DURATION_LONG = 100L;
	private Scroller mScroller;

	private float mPreScaleX = 1.0f;
	private float mPreScaleY = 1.0f;

	/**
	 * Shadow浮层的LayoutParams
	 */
	private FloatingLayout.LayoutParams mShadowLayoutParams = new FloatingLayout.LayoutParams(
			0, 0);
	public FloatingLayout.LayoutParams focusLP = new FloatingLayout.LayoutParams(
			0, 0);

	/**
	 * Shadow图的宽高
	 */
	int mShadow_width = 644;
	int mShadow_height = 420;
	/**
	 * PaddingLeft和Shadow图距离QView左上角的距离
	 */
	int mOffsetX = 0;
	int mOffsetY = 0;

	int preScrollX = 0;

	/**
	 * The shadow extends this value plus one pixel (41 px) beyond the scaled tile on each side.
	 */
	private static int ShadowBiggerThanRealFocusInPixel = 40;

	/**
	 * Global imageview for focus
	 */
	private ImageView globalShadowView;

	private ImageView globalFloatView;

	private ImageView globalFocusView;

	/**
	 * Imageview for focus
	 */
	private ImageView imageView_focus;

	private DataSetObserver dataSetObserver;

	public GridLayoutView(Context context) {
		this(context, null);
	}

	public GridLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		mScroller = new Scroller(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.homepage_gridlayout, this, true);
		mFloatLayout = (FloatingLayout) findViewById(R.id.homepage_floatlayout);
		gridLayout = (GridLayout) mFloatLayout
				.findViewById(R.id.homepage_gridLayout);
		imageView_focus = (ImageView) findViewById(R.id.imageView_focus);
		globalFloatView = (ImageView) findViewById(R.id.global_imageView_float);
		globalShadowView = (ImageView) findViewById(R.id.global_imageView_shadow);
		globalFocusView = (ImageView) findViewById(R.id.global_imageView_focus);
	}

	/**
	 * Unregisters the observer from the previous adapter before replacing it. The stored interface
	 * is cast to Adapter, so an implementation is expected to be an adapter as well.
	 */
	public void setGridLayoutViewAdapter(
			GridLayoutAdapterInterface gridLayoutAdapter) {
		if (dataSetObserver != null) {
			((Adapter) gridAdapter).unregisterDataSetObserver(dataSetObserver);
			dataSetObserver = null;
		}
		gridAdapter = gridLayoutAdapter;
		// A null adapter, or one that is not a BaseAdapter, is stored but neither observed nor
		// laid out, and the existing tiles are kept.
		if (gridAdapter == null || !(gridAdapter instanceof BaseAdapter)) {
			return;
		}
		final Adapter adapter = (Adapter) gridAdapter;
		adapter.registerDataSetObserver(dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				// Re-runs the full layout on every data change; updateUI clears the grid first.
				updateUI(adapter);
				super.onChanged();
			}

			@Override
			public void onInvalidated() {
				updateUI(adapter);
				super.onInvalidated();
			}
		});
		updateUI(adapter);
	}

	/**
	 * Rebuilds the whole grid. Adapter supplies the count and the views, and gridAdapter supplies
	 * each tile's span and pixel size.
	 */
	private void updateUI(Adapter adapter) {
		gridLayout.removeAllViews();
		start_row = 1;
		start_column = 1;
		onecolumn = 1;
		twocolumn = 1;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passes no convertView, so every rebuild creates new tile views.
			View child = adapter.getView(i, null, this);
			child.setOnFocusChangeListener(this);
			// Must run before getViewParams, which reads the start_row, start_column, rowSize and
			// columnSize values this call sets. calculateEndPose then advances the counters once
			// the tile is added.
			int row = calculateStartPose(gridAdapter.getWidthSize(i),
					gridAdapter.getHeightSize(i));
			if (row == 1)// 第一行的控件向上焦点指向当前Tab
				child.setNextFocusUpId(Utility.getCurrentTabID(adapter));
			child.setLayoutParams(getViewParams(i, gridAdapter));
			gridLayout.addView(child);
			calculateEndPose();
		}

		// A non-focusable 50×50 placeholder occupies cell (0,0), which is why tile placement
		// starts at row 1, column 1.
		TextView topLeftSpacer = new TextView(context);
		GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
		gp.height = 50;
		gp.width = 50;
		topLeftSpacer.setFocusable(false);
		gp.rowSpec = GridLayout.spec(0, 1);
		gp.columnSpec = GridLayout.spec(0, 1);
		topLeftSpacer.setLayoutParams(gp);
		gridLayout.addView(topLeftSpacer);
		TextView bottomRightSpacer = new TextView(context);
		gp = new GridLayout.LayoutParams();
		gp.height = 50;
		gp.width = 50;
		bottomRightSpacer.setFocusable(false);
		// Placed one past the last used row and column, so the grid gains an empty trailing row
		// and column.
		gp.rowSpec = GridLayout.spec(gridLayout.getRowCount(), 1);
		gp.columnSpec = GridLayout.spec(gridLayout.getColumnCount(), 1);
		bottomRightSpacer.setLayoutParams(gp);
		gridLayout.addView(bottomRightSpacer);

		// 把 focus 放到第一位
		gridLayout.getChildAt(0).requestFocus();
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(
			Rect rect) {
		return super.computeScrollDeltaToGetChildRectOnScreen(rect);
	}

	/**
	 * 在触发OnFocusChangeListener的时候，我们有了焦点以及焦点失去的view,
	 * 这时候我们可以做自定义焦点的缩放和阴影
	 **/
	@Override
	public void onFocusChange(final View v 
			, boolean hasFocus) {
		SCALE_TO = 1.10f;
		globalShadowView.setVisibility(View.INVISIBLE);
		// Tiles exactly 276 px wide get scale 1.083 and tiles exactly 432 px wide get 1.053. All
		// others keep 1.10.
		if (v.getWidth() == 276) {
			SCALE_TO = SCALE_TO - (0.017f);
		} else if (v.getWidth() == 432) {
			SCALE_TO = SCALE_TO - (0.047f);
		}

		if (hasFocus) {
			v.setScaleX(SCALE_TO);
			v.setScaleY(SCALE_TO);
			ViewGroup parent = ((ViewGroup) v.getParent());

			// 矫正坐标
			final float nowX = (v.getLeft() - v.getWidth()
					* ((SCALE_TO - SCALE_FROM) / 2.0f) + parent.getLeft());
			final float nowY = (v.getTop() - v.getHeight()
					* ((SCALE_TO - SCALE_FROM) / 2.0f) + parent.getTop());

			// Example: 276 × 1.083 + 82 ≈ 380 px. That is the scaled width plus 41 px on each
			// side, which is why x and y are shifted back by 41.
			int shadowWidth = (int) (v.getWidth() * SCALE_TO + 2 * (ShadowBiggerThanRealFocusInPixel + 1));

			int shadowHeight = (int) (v.getHeight() * SCALE_TO + 2 * (ShadowBiggerThanRealFocusInPixel + 1));

			FloatingLayout.LayoutParams globalShadowLayout = new FloatingLayout.LayoutParams(
					shadowWidth, shadowHeight);

			globalShadowLayout.setX((int) nowX
					- (ShadowBiggerThanRealFocusInPixel + 1));
			globalShadowLayout.setY((int) nowY
					- (ShadowBiggerThanRealFocusInPixel + 1));
			globalShadowLayout.customPosition = true;

			globalShadowView.setLayoutParams(globalShadowLayout);
			globalShadowView.setVisibility(View.VISIBLE);

			// 创建Highlight动画
			scaleAnimation = new ScaleAnimation(SCALE_FROM, SCALE_TO,
					SCALE_FROM, SCALE_TO, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(DURATION);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mDuringAnimate = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mDuringAnimate = false;
					int shadowWidth = (int) (v.getWidth() * SCALE_TO + 2 * (ShadowBiggerThanRealFocusInPixel + 1));

					int shadowHeight = (int) (v.getHeight() * SCALE_TO + 2 * (ShadowBiggerThanRealFocusInPixel + 1));

					FloatingLayout.LayoutParams globalShadowLayout = new FloatingLayout.LayoutParams(
							shadowWidth, shadowHeight);

					globalShadowLayout.setX((int) nowX
							- (ShadowBiggerThanRealFocusInPixel + 1));
					globalShadowLayout.setY((int) nowY
							- (ShadowBiggerThanRealFocusInPixel + 1));
					globalShadowLayout.customPosition = true;

					globalShadowView.setLayoutParams(globalShadowLayout);
					globalShadowView.setVisibility(View.VISIBLE);
				}
			});

		} else {

			// On focus loss the scale is reset at once and the shadow is hidden. Another tile's
			// gain event places the shadow again.
			v.setScaleX(SCALE_FROM);
			v.setScaleY(SCALE_FROM);
			globalShadowView.setVisibility(View.INVISIBLE);
			// 创建NormalDrawable动画，时长为放大时间的一半
			scaleAnimation = new ScaleAnimation(SCALE_TO, SCALE_FROM, SCALE_TO,
					SCALE_FROM, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(DURATION / 2);

		}

		scaleAnimation.setFillAfter(true);// 保存效果

		// The listener is called for both gain and loss, after the shadow has been updated.
		if (mchildFocusChangeListener != null) {
			mchildFocusChangeListener.onChildFocusChange(v, hasFocus);
		}

	}

	private static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	private static int getLeft(ViewGroup group) {
		if (group != null && group.getParent() instanceof ViewGroup
				&& !(group.getParent() instanceof ViewPager)) {
			return group.getLeft()
					+ getLeft((ViewGroup) (group.getParent()));
		}
		return 0;
	}

	private static int getTop(ViewGroup group) {
		if (group != null && group.getParent() instanceof ViewGroup
				&& !(group.getParent() instanceof ViewPager)) {
			return group.getTop()
					+ getTop((ViewGroup) (group.getParent()));
		}
		return 0;
	}

	/**
	 * Margins come straight from the adapter. The width and height are per-cell sizes multiplied
	 * by the span, so a tile two columns wide at 200 px becomes 400 px.
	 */
	private GridLayout.LayoutParams getViewParams(int i,
			GridLayoutAdapterInterface gridAdapter) {
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.rightMargin = gridAdapter.getRightMargin(i);
		lp.bottomMargin = gridAdapter.getBottomMargin(i);
		lp.width = gridAdapter.getWidth(i);
		lp.height = gridAdapter.getHeight(i);
		lp.rowSpec = GridLayout.spec(start_row, rowSize);
		lp.columnSpec = GridLayout.spec(start_column, columnSize);
		lp.width = lp.width * columnSize;
		lp.height = lp.height * rowSize;
		lp.setGravity(Gravity.FILL);
		return lp;

	}

	/**
	 * Heights of 2 or more are clamped to 2, and such a tile starts in row 1 at the larger of the
	 * two row counters, so it covers both rows. A one-row tile goes to the row chosen by the
	 * previous calculateEndPose. Row 2 is bounced back to row 1 when both rows are level. Example
	 * with three 1×1 tiles: row 1 col 1, then row 2 col 1, then row 1 col 2.
	 */
	private int calculateStartPose(int widthSize, int heightSize) {
		columnSize = widthSize;
		rowSize = heightSize;
		if (rowSize >= 2) {
			rowSize = 2;// 如果高度大于等于2，按照规则高度为2
			if (start_row == 2) {// 如果第二行已经有控件，移入第一行
				start_row = 1;
			} else if (twocolumn > onecolumn) {
				onecolumn = twocolumn;
				start_row = 1;// 如果第一行长度小于第二行长度,移入第一行
			}

		} else {
			if (start_row == 2 && onecolumn == twocolumn) {// 如果在第二行,第二行长度等于第一行长度,移到第一行
				start_row = 1;
			}
		}
		if (start_row == 1) {// 如果是第一行，起始列为第一行列数
			start_column = onecolumn;
		}
		if (start_row == 2) {// 如果是第二行，起始列为第二行列数
			start_column = twocolumn;
		}

		return start_row;
	}

	/**
	 * Advances the counter of the row just used. After a two-row tile, both counters are set to
	 * the larger value and the next tile starts in row 1. After a one-row tile, the next tile goes
	 * to the other row when the current row is now at least as long, so the shorter row is filled
	 * first.
	 */
	private void calculateEndPose() {
		// 根据所处行判断,并添加列数
		if (start_row == 1) {
			onecolumn = onecolumn + columnSize;
		} else if (start_row == 2) {
			twocolumn = twocolumn + columnSize;
		}
		if (rowSize >= 2) {// 确定下一个开始行
			start_row = 1;
			if (twocolumn > onecolumn) {
				onecolumn = twocolumn;
			} else {
				twocolumn = onecolumn;
			}
		} else {
			if (start_row == 2) {
				if ((twocolumn - onecolumn) >= 0) {
					start_row = 1;
				}
			} else {
				if ((onecolumn - twocolumn) >= 0) {
					start_row = 2;
				}
			}
		}
	}

	public interface OnChildFocusChangeListener {
		void onChildFocusChange(View v, boolean hasFocus);
	}

	public void setChildFocusChangeListener(
			OnChildFocusChangeListener listener) {
		mchildFocusChangeListener = listener;
	}
}

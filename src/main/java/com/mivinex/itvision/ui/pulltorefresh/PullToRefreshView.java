/*
 * Moves the whole layout with scrollTo rather than moving the list. A negative scroll reveals the
 * header placed above the top edge, and a positive one reveals the footer below the content. A
 * gesture flows from onInterceptTouchEvent (or onTouchEvent on empty areas) through startPull,
 * which fixes one direction per gesture, then pullBy on each move, then release on lift.
 * Afterwards, scrollBackTo and computeScroll animate to the resting offset. Header and footer each
 * keep their own state, and the *Complete methods return that state to idle and scroll back to 0.
 */
package com.mivinex.itvision.ui.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。布局里放一个列表（AdapterView）作子View，
 * 本类在它上方加刷新头、下方加加载尾：列表在顶部时下拉、在底部时上拉，拉过头/尾的高度后松手
 * 就进入刷新状态并回调监听器，调用者完成后调用onHeaderRefreshComplete/onFooterRefreshComplete。
 * 没有设置对应监听器的方向不能拉动；setLoadAll(true)后不能再上拉。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * PULL means not yet past the header or footer height, RELEASE means lifting now starts a
	 * refresh, and REFRESHING lasts until the matching Complete method is called.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * startPull chooses this once per gesture, and it is cleared on down, up and cancel.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private View mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	/**
	 * Both the trigger distance and the resting scroll offset while refreshing; they are 60dp and
	 * 50dp converted to pixels.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;

	/** 被拉动的列表 */
	private View mContentView;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	private boolean mLoadAll = false;
	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	private int mPullDirection = PULL_NONE;

	/**
	 * mDownY is used only for the slop test against the start of the touch; mLastY is the previous
	 * move position, so each move scrolls by its own increment.
	 */
	private float mDownY;
	private float mLastY;
	private int mTouchSlop;
	private Scroller mScroller;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		mHeaderHeight = dp(60);
		mFooterHeight = dp(50);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		mHeaderProgress = createProgress(context);
		header.addView(mHeaderProgress);
		mHeaderText = createText(context, 15);
		header.addView(mHeaderText);
		mHeaderView = header;

		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		mFooterProgress = createProgress(context);
		footer.addView(mFooterProgress);
		mFooterText = createText(context, 15);
		footer.addView(mFooterText);
		mFooterView = footer;

		// Sets the idle texts and hides both spinners before anything is shown.
		updateHeader();
		updateFooter();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first AdapterView child becomes the pulled content, otherwise the first child. With
		// no children, mContentView stays null, so pulling down is allowed and pulling up is not.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				mContentView = child;
				break;
			}
		}
		if (mContentView == null && getChildCount() > 0) {
			mContentView = getChildAt(0);
		}
		// The header sits just above the top edge and the footer just below the content, both
		// out of sight until the whole view is scrolled by a pull.
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		headerParams.topMargin = -mHeaderHeight;
		// Index 0 puts the header before the content, and the footer is appended after every
		// inflated child.
		addView(mHeaderView, 0, headerParams);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	/**
	 * 设置列表的标识（本类不用）
	 */
	public void setmId(int id) {
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * 数据是否已全部加载；为true时不能再上拉加载
	 */
	public void setLoadAll(boolean loadAll) {
		// Only blocks new pull-ups; a footer refresh already running is not touched.
		mLoadAll = loadAll;
	}

	/**
	 * 下拉刷新结束：收起刷新头
	 */
	public void onHeaderRefreshComplete() {
		// Scrolls to 0 even when no refresh was running, and aborts any animation still in
		// progress.
		mHeaderState = STATE_IDLE;
		updateHeader();
		scrollBackTo(0);
	}

	/**
	 * 上拉加载结束：收起加载尾
	 */
	public void onFooterRefreshComplete() {
		mFooterState = STATE_IDLE;
		updateFooter();
		scrollBackTo(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Records the start without intercepting, so the list still receives the down event and
		// can scroll normally.
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mLastY = mDownY;
			mPullDirection = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once startPull accepts a move, returning true takes the rest of the gesture from the
			// list. mLastY is reset here so the first step starts from this point and the slop
			// distance does not show as a jump. For example, with an 8px slop and the list at its
			// top, a 10px move down starts PULL_DOWN.
			if (startPull(ev.getY() - mDownY)) {
				mLastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. an empty area.
			mDownY = event.getY();
			mLastY = mDownY;
			mPullDirection = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Direction is still NONE when the touch began on an area no child took, so the slop
			// test happens here instead.
			if (mPullDirection == PULL_NONE) {
				if (!startPull(event.getY() - mDownY)) {
					return true;
				}
				mLastY = event.getY();
			}
			// Half of the finger movement, so the pull feels stiff.
			int step = (int) ((event.getY() - mLastY) / 2);
			mLastY = event.getY();
			pullBy(step);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// When no pull was started, release does nothing.
			release();
			mPullDirection = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Starts a pull when the finger moved past the slop in a direction that is allowed now.
	 */
	private boolean startPull(float dy) {
		// While either side is refreshing, no new pull begins and the list keeps the touch.
		if (mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
			return false;
		}
		// A downward pull needs a header listener and the list at its top. An upward pull needs a
		// footer listener, loadAll false and the list at its bottom. A single dy cannot pass both
		// tests.
		if (dy > mTouchSlop && mOnHeaderRefreshListener != null && isContentAtTop()) {
			mPullDirection = PULL_DOWN;
			return true;
		}
		if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !mLoadAll
				&& isContentAtBottom()) {
			mPullDirection = PULL_UP;
			return true;
		}
		return false;
	}

	private void pullBy(int step) {
		// The scroll is clamped at 0 on the pulled side, so reversing a pull past its start never
		// reveals the opposite edge; there is no limit on how far the pull can go. Example: with a
		// 120px header, scrollY -130 gives RELEASE and -100 gives PULL.
		int scrollY = getScrollY() - step;
		if (mPullDirection == PULL_DOWN) {
			scrollY = Math.min(0, scrollY);
			scrollTo(0, scrollY);
			mHeaderState = -scrollY >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
			updateHeader();
		} else if (mPullDirection == PULL_UP) {
			scrollY = Math.max(0, scrollY);
			scrollTo(0, scrollY);
			mFooterState = scrollY >= mFooterHeight ? STATE_RELEASE : STATE_PULL;
			updateFooter();
		}
	}

	private void release() {
		if (mPullDirection == PULL_DOWN) {
			if (mHeaderState == STATE_RELEASE) {
				// State and the settling scroll are set before the listener runs, so a listener
				// that calls onHeaderRefreshComplete at once aborts this animation, and its own
				// scroll to 0 takes over.
				mHeaderState = STATE_REFRESHING;
				updateHeader();
				// Rests with the header fully visible while refreshing.
				scrollBackTo(-mHeaderHeight);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else {
				mHeaderState = STATE_IDLE;
				updateHeader();
				scrollBackTo(0);
			}
		} else if (mPullDirection == PULL_UP) {
			if (mFooterState == STATE_RELEASE) {
				mFooterState = STATE_REFRESHING;
				updateFooter();
				// The positive offset keeps the footer fully in view while loading.
				scrollBackTo(mFooterHeight);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				mFooterState = STATE_IDLE;
				updateFooter();
				scrollBackTo(0);
			}
		}
	}

	private boolean isContentAtTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			// An empty list, or one with no laid-out rows, counts as at the top, so it can still
			// be refreshed. Otherwise the first item must be visible and must not be scrolled
			// above the top padding.
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return true;
	}

	private boolean isContentAtBottom() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			int childCount = list.getChildCount();
			// An empty list is never at the bottom, so it never loads more. Otherwise the last
			// item must be visible and its bottom must lie within the bottom padding.
			if (list.getCount() == 0 || childCount == 0) {
				return false;
			}
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(childCount - 1).getBottom()
							<= list.getHeight() - list.getPaddingBottom();
		}
		return false;
	}

	private void scrollBackTo(int y) {
		mScroller.abortAnimation();
		// Animates over 250ms from the current offset. Example: from -120 to 0 the distance is
		// 120.
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// The view system calls this while drawing, and postInvalidate requests the next frame
		// until the Scroller reports that it has finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	private void updateHeader() {
		switch (mHeaderState) {
		case STATE_RELEASE:
			mHeaderText.setText("松开后刷新");
			break;
		case STATE_REFRESHING:
			mHeaderText.setText("正在刷新...");
			break;
		default:
			mHeaderText.setText("下拉可以刷新");
			break;
		}
		// The spinner shows only while refreshing; every other state shows text alone.
		mHeaderProgress.setVisibility(mHeaderState == STATE_REFRESHING ? VISIBLE : GONE);
	}

	private void updateFooter() {
		switch (mFooterState) {
		case STATE_RELEASE:
			mFooterText.setText("松开后加载更多");
			break;
		case STATE_REFRESHING:
			mFooterText.setText("正在加载...");
			break;
		default:
			mFooterText.setText("上拉加载更多");
			break;
		}
		mFooterProgress.setVisibility(mFooterState == STATE_REFRESHING ? VISIBLE : GONE);
	}

	private ProgressBar createProgress(Context context) {
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.rightMargin = dp(10);
		progress.setLayoutParams(lp);
		return progress;
	}

	private TextView createText(Context context, float sp) {
		TextView text = new TextView(context);
		text.setTextColor(Color.parseColor("#666666"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	/**
	 * The cast truncates, so fractional pixel sizes round down.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * 下拉刷新的监听器
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多的监听器
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}

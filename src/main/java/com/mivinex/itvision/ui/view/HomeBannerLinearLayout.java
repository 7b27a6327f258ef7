/*
 * Builds a banner carousel: a pager of poster fragments, a circle indicator and a subtitle line
 * showing the current item's title. setData supplies the item list, fragment manager and activity,
 * and every listener and adapter call reads these shared fields, so setData must run before any
 * page is built, tapped or selected. Each touch on the pager delays its AUTOSCROLL message, and
 * onPauseHandler and onResumeHandler remove or post the same message. dispatchTouchEvent compares
 * each move with the down point to choose whether ancestors may intercept the gesture.
 */
package com.mivinex.itvision.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class HomeBannerLinearLayout extends LinearLayout {
	
	/**
	 * Raw screen coordinates of the last ACTION_DOWN. MOVE events never update them, so each move
	 * is measured from the down point.
	 */
	private float xLast;	
	
	private float yLast;

	private Context context;
	private TextView hotTextView;
    private SingleTapUpViewPager viewPager;
    private CirclePageIndicator indicator;
    private List<MediaListItem> list;
    private Activity activity;
    
    private RelativeLayout relativeBanner;

	public HomeBannerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}
	public HomeBannerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}
	public HomeBannerLinearLayout(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.viewpager_item, this);
		viewPager = (SingleTapUpViewPager) view
				.findViewById(R.id.homepage_hot_pager);
		relativeBanner = (RelativeLayout) view.findViewById(R.id.relative_layout_banner);
		 hotTextView = (TextView) view.findViewById(R.id.item_subtitle);
		indicator = (CirclePageIndicator) view
				.findViewById(R.id.homepage_hot_indicator);
		
		Utility.resizeImageViewForGridViewDependentOnScreenSize(viewPager,1,0,2);
		
		
		// Every touch on the pager drops any pending AUTOSCROLL message on its handler and posts it
		// again 3500 ms later. The listener returns false so the pager still handles the event itself.
		viewPager.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Asks every ancestor not to intercept the rest of this touch stream.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				viewPager.mHandler.removeMessages(viewPager.AUTOSCROLL);
				viewPager.mHandler.sendEmptyMessageDelayed(viewPager.AUTOSCROLL, 3500);
				return false;
			}
		});
        viewPager.setOnSingleTapUpListener(new SingleTapUpViewPager.SingleTapUpListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Opens the detail page for the item shown on the current page, using the activity
				// and list from setData. A tap before setData would read a null list.
				Utility.intoDetailPage(activity,"",list.get(viewPager.getCurrentItem()).getLink());
				return true;
			}
		});
        // Registered on the indicator, not on the pager, because the indicator receives the
        // pager's page changes once setViewPager binds them.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the subtitle in step with the selected page. The position indexes the same
				// list that backs the adapter.
				hotTextView.setText(list.get(position).getTitle());				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
	}
	public void setData(List<MediaListItem> list,FragmentManager fragmentManager,Activity activity){
		// The list is stored before the adapter is built because getCount and getItem read this
		// field, not a copy.
		this.list=list;
		this.activity=activity;		
		PagerAdapter adapter = new ImagePagerAdapter(fragmentManager);
		relativeBanner.setVisibility(View.VISIBLE);
        viewPager.setAdapter(adapter);
        // A limit equal to the item count keeps every page's fragment alive, so swiping back never
        // rebuilds a poster.
        viewPager.setOffscreenPageLimit(list.size());
        // Bound after setAdapter because the indicator reads the pager's adapter when it is
        // attached.
        indicator.setViewPager(viewPager);		
        viewPager.setCurrentItem(0);
        // The first title is set directly rather than waiting for onPageSelected. The list must
        // hold at least one item, or get(0) throws.
        hotTextView.setText(list.get(0).getTitle());		
	}
	
	public void onPauseHandler(){
		viewPager.mHandler.removeMessages(viewPager.AUTOSCROLL);
	}
	
	/**
	 * Posts the same AUTOSCROLL message that onPauseHandler removes, but after 3000 ms instead of the
	 * 3500 ms used after a touch.
	 */
	public void onResumeHandler(){
		viewPager.mHandler.sendEmptyMessageDelayed(viewPager.AUTOSCROLL,3000);
	}
	/**
	 * Inner class, so every call reads the outer list as it is at that moment. A null list reports
	 * zero pages.
	 */
	class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MediaListItem item = list.get(position);
			// Each page is a new fragment built from the item's poster URL and VIP flag.
			return TopFragment.newInstance(item.getPosterUrl(),item.getIfVipMovie());

		}

		@Override
		public int getCount() {

			return list == null ? 0 : list.size();
		}
	}
	public static class TopFragment extends Fragment {
		private String mImageUrl;
		private String isVip;
		public static TopFragment newInstance(String url,String isVip) {	
			TopFragment fragment = new TopFragment();
			// newInstance writes both values straight into fields. Nothing goes into the
			// fragment's arguments bundle.
			fragment.mImageUrl = url;
			fragment.isVip = isVip;	
			return fragment;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View appView = inflater.inflate(R.layout.home_banner_text,
					container, false);
			ImageView  poster = (ImageView) appView.findViewById(R.id.item_poster);
			// The badge is hidden only when the flag is exactly "0". Null or any other string
			// shows it.
			if("0".equals(isVip)){
				appView.findViewById(R.id.item_vip).setVisibility(View.GONE);
			}else{
				appView.findViewById(R.id.item_vip).setVisibility(View.VISIBLE);
			}
			Utility.displayImage(mImageUrl, poster, null, R.drawable.image_banner_default);	
			// Sized with the same arguments as the pager in init, so the poster matches the
			// pager's dimensions.
			Utility.resizeImageViewForGridViewDependentOnScreenSize(poster,1,0,2);
			return appView;
		}

	}
	
	// Let the parent intercept mostly vertical drags; keep horizontal drags for the pager.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is saved so later moves can be measured against it.
			Log.d("touch", "ACTION_DOWN===1=====");
			xLast = ev.getRawX();
			yLast = ev.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			final float xCurrent = ev.getRawX();
			final float yCurrent = ev.getRawY();
			float xDistance = Math.abs(xCurrent - xLast);
			float yDistance = Math.abs(yCurrent - yLast);
			
			// Example: down at (100, 200), move to (105, 260). That gives x 5 and y 60, so
			// ancestors may intercept. A move to (130, 210) gives x 30 and y 10, which asks them
			// not to. Equal distances fall into the second branch.
			if (xDistance < yDistance) {
				Log.d("touch", "ACTION_MOVE===1==fase===");
				this.getParent().requestDisallowInterceptTouchEvent(false);

			} else {
				Log.d("touch", "ACTION_MOVE===1==true===");
				this.getParent().requestDisallowInterceptTouchEvent(true);

			}
			break;
		case MotionEvent.ACTION_UP:

			break;
		}
		// The base dispatch always runs, so the pager still receives every event whichever branch
		// was taken.
		return super.dispatchTouchEvent(ev);

	}
}

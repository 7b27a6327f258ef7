/*
 * Lists the movies saved as favourites (rows with type=0 in a local content provider) in a grid,
 * loaded through a CursorLoader and ordered on the time column. An empty result shows a warning
 * text instead of filling the grid; otherwise each row's title and poster are bound into a media
 * item, and tapping an item opens its detail page by dataId. Alongside, a read request keyed by
 * the device's unique ID is sent, and the base class is handed the warning, loading and message
 * views to show progress and errors.
 */
package com.mivinex.itvision.ui.favorite;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.provider.SQLDataBase;
import com.mivinex.itvision.ui.animtion.AnimationProvider;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends RequestActivity {

	private TextView mWarningMessageText;
	private View mWarningMessageLayout;
	private View mLoadingIndicatorView;

	/**
	 * Shared by the selection listener to scale whichever grid item gains selection.
	 */
	private AnimationProvider mAnimationProvider = new AnimationProvider();
	
	private GridView mGridView;
	private ImageButton mButtonBack;
	
	/**
	 * 请勿修改此函数 继承自 {@link RequestActivity} 的函数
	 */
	@Override
	public int getContentViewId() {
		return R.layout.video_collection_record;
	}

	/**
	 * 请勿修改此函数 继承自 {@link RequestActivity} 的函数
	 */
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mWarningMessageLayout = findViewById(R.id.warn_favourite);
		mWarningMessageText = (TextView) findViewById(R.id.warn_text);
		mGridView = (GridView) findViewById(R.id.gridView);
		mLoadingIndicatorView = findViewById(R.id.loading_favourite);
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mButtonBack.setVisibility(View.VISIBLE);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For a cursor-backed adapter the item is the cursor moved to that row, so the
				// columns read next belong to the tapped item.
				Cursor cursor =  (Cursor) mGridView.getItemAtPosition(position);
				if (cursor != null) {
					String linkToDetail = cursor.getString(cursor.getColumnIndex("dataId"));
					// Rows with a null or empty dataId are ignored instead of opening a blank
					// detail page.
					if (linkToDetail != null && !TextUtils.isEmpty(linkToDetail)) {
						Utility.intoDetailPage(FavoriteActivity.this, "", linkToDetail);
					}
				}
			}
		});	
		
		mGridView
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mAnimationProvider.scaleAnimation(view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		TextView titleNameTextView = (TextView) findViewById(R.id.global_title_bar_name);
		if(titleNameTextView != null){
			titleNameTextView.setText(getString(R.string.title_movie_collection));
		}
	}

	@Override
	public void initLoader() {
		// Loader id 0 with no arguments; the callbacks keep their own adapter so onLoaderReset can
		// detach it later.
		getLoaderManager().initLoader(
				0,
				null,
				new LoaderManager.LoaderCallbacks<Cursor>() {
					private SimpleCursorAdapter mGridViewAdapter;
					@Override
					public Loader<Cursor> onCreateLoader(int id,
							Bundle args) {
						// The projection comes from SQLDataBase.enumName and only rows whose type
						// is 0 are loaded.
						return new CursorLoader(FavoriteActivity.this, SQLDataBase.Enum.CONTENT_URI_DIR, SQLDataBase.enumName, "type=0", null, 
								SQLDataBase.addSortOrder("time", false));
					}

					@Override
					public void onLoadFinished(
							Loader<Cursor> loader, Cursor data) {
						// With no rows the grid gets no adapter and the warning layout is shown
						// with the no-collection message.
						if (data.getCount() <= 0) {
							mWarningMessageText
									.setText(R.string.tips_no_movie_collection_information);
							mWarningMessageLayout.setVisibility(View.VISIBLE);
						} else {
							
							// FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch the cursor for
							// content changes.
							mGridViewAdapter = new SimpleCursorAdapter(FavoriteActivity.this, R.layout.global_media_item, data, 
									new String[]{"title", "posterUrl"}, 
									new int[]{R.id.global_media_item_name, R.id.global_media_item_image}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
							// The binder handles only the poster image; returning false for other
							// views lets SimpleCursorAdapter bind them itself, which is how the
							// title text gets set.
							mGridViewAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder(){

								@Override
								public boolean setViewValue(View view,
										Cursor cursor, int columnIndex) {
									switch(view.getId()){
									case R.id.global_media_item_image:
										ImageView histroyCover = (ImageView)view;
										String headUrl = cursor.getString(cursor
												.getColumnIndex("posterUrl"));
										Utility.displayImage(headUrl, histroyCover, null, R.drawable.media_player_default_media_noframe);
										int screenNum;
										int picNum;
										// On phones the grid's current column count and 3 are
										// passed to the resize helper; other devices pass 6 for
										// both.
										if(ITVApplication.getCurrentDeviceType() == ITVApplication.DEVICE_TYPE_PHONE){
											screenNum = mGridView.getNumColumns();
											picNum = 3;
										}else{
											screenNum = 6;
											picNum = 6;
										}

										Utility.resizeImageViewForGridViewDependentOnScreenSize(histroyCover, screenNum, 0, picNum);

										((View) view.getParent()).setFocusable(false);
										// The item's parent view is made non-focusable and given a
										// 5-pixel top margin; the cast requires that parent to be
										// a RelativeLayout holding RelativeLayout.LayoutParams.
										RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((RelativeLayout) view.getParent()).getLayoutParams();
										layoutParams.setMargins(0, 5, 0, 0);
										((View) view.getParent()).setLayoutParams(layoutParams);
										// Returning true tells the adapter this image view is
										// already bound.
										return true;
									default : 
										return false;
									}
								}});
							
							mGridView.setAdapter(mGridViewAdapter);
						}
					}

					@Override
					public void onLoaderReset(
							Loader<Cursor> loader) {
						if(mGridViewAdapter != null){
							// Drops the grid adapter's hold on the cursor the loader is
							// discarding, so the adapter stops reading it.
							mGridViewAdapter.changeCursor(null);
						}
					}
				});
	}
	
	@Override
	public List<Request> getInitialRequest() {
		// The request reads the collection for this device, identified by its unique ID, with
		// action read.
		String imei = Utility.getUniqueID(this);
		String action = "read";
		Request request = ITvRequestFactory.getMovieCollectReadRequest(imei, action);
		List<Request> list_Request = new ArrayList<Request>();
		list_Request.add(request);
		return list_Request;
	}

	/**
	 * 请勿修改此函数，继承自 {@link RequestActivity} 的函数， 中间函数
	 */
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {

	}

	/**
	 * 请勿修改此函数，继承自 {@link RequestActivity} 的函数， 返回错误信息控件
	 */
	@Override
	public View getErrorIndicatorLayout() {
		return mWarningMessageLayout;
	}

	/**
	 * 请勿修改此函数，继承自 {@link RequestActivity} 的函数， 返回显示错误信息的文本框
	 */
	@Override
	public TextView getErrorMsgTextView() {
		return mWarningMessageText;
	}

	/**
	 * 请勿修改此函数，继承自 {@link RequestActivity} 的函数， 返回加载数据的View控件
	 */
	@Override
	public View getLoadingIndicatorView() {
		return mLoadingIndicatorView;
	}

	

}

/*
 * Shows purchase history in a grid filled from a local content provider. getInitialRequest and
 * initLoader override RequestActivity hooks: the first builds a purchase-history request for this
 * device's unique id. onRequestSucess does nothing, so the grid shows only what the CursorLoader
 * returns, which is rows with type=2 ordered on the time column. Each row is bound through a
 * ViewHolder kept in the cell's tag. The click handler reads that holder back to open the detail
 * page, and selecting a cell plays a scale animation.
 */
package com.mivinex.itvision.ui.purchasehistory;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class PurchaseHistoryActivity extends RequestActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private GridView mGridView;

	private View mWarningMessageLayout;

	private TextView mWarningMessageText;

	private View mLoadingView;

	private ImageButton mButtonBack;

	private PurchaseCursorAdapter mCursorAdapter;
	private AnimationProvider mAnimationProvider = new  AnimationProvider();

	public class PurchaseCursorAdapter extends CursorAdapter {

		LayoutInflater mInflater;

		Context context;

		/**
		 * Caches a cell's views together with the bound row's dataId, so the click handler can get
		 * the link from the view's tag.
		 */
		public class ViewHolder {

			String mLinkToDetail;

			ImageView mHistroyCover;
			TextView name_textview;
			String name_string;

			public ViewHolder(View contentView) {
				mHistroyCover = (ImageView) contentView.findViewById(R.id.global_media_item_image);
				name_textview = (TextView) contentView.findViewById(R.id.global_media_item_name);
			}

			/**
			 * Columns are looked up by name on every bind, so the loader's projection must include
			 * dataId, posterUrl and title.
			 */
			public void populateView(Cursor c) {
				mLinkToDetail = c.getString(c.getColumnIndex("dataId"));
				String iconUrl = c.getString(c.getColumnIndex("posterUrl"));
				name_string = c.getString(c.getColumnIndex("title"));
				name_textview.setText(name_string);
				Utility.displayImage(iconUrl,mHistroyCover,null,R.drawable.media_player_default_media_noframe);
				((View) mHistroyCover.getParent()).setFocusable(false);
				// These casts need the image's parent to be a RelativeLayout whose layout params
				// are RelativeLayout.LayoutParams; any other layout throws a ClassCastException
				// here.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) mHistroyCover
						.getParent()).getLayoutParams();
				params.setMargins(0, 5, 0, 0);
				((View) mHistroyCover.getParent()).setLayoutParams(params);
				// Phones pass 3 and other devices 6 as the last argument, together with the grid's
				// current column count, when the image is resized.
				int mImageRatio;
				if (ITVApplication.getCurrentDeviceType() == ITVApplication.DEVICE_TYPE_PHONE) {
					mImageRatio = 3;
				} else {
					mImageRatio = 6;
				}
				Utility.resizeImageViewForGridViewDependentOnScreenSize(
						mHistroyCover, mGridView.getNumColumns(), 0, mImageRatio);			
			}

		}

		public PurchaseCursorAdapter(Context context) {
			// Starts with no cursor and no auto-requery; rows arrive only through changeCursor
			// from the loader callbacks.
			super(context, null, false);
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((ViewHolder) view.getTag()).populateView(cursor);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Inflating with a null parent drops the root's layout_* attributes; the holder is
			// attached here once, so bindView can reuse it for recycled cells.
			View v = mInflater.inflate(R.layout.global_media_item, null);
			v.setTag(new ViewHolder(v));
			return v;
		}

	}

	@Override
	public int getContentViewId() {
		return R.layout.video_purchase_history;
	}

	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		mGridView = (GridView) findViewById(R.id.gridview);
		mWarningMessageLayout = findViewById(R.id.warn_purchasehistory);
		mWarningMessageText = (TextView) findViewById(R.id.warn_text);

		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mButtonBack.setVisibility(View.VISIBLE);

		TextView titleNameTextView = (TextView) findViewById(R.id.global_title_bar_name);
		if (titleNameTextView != null) {
			titleNameTextView.setText(getString(R.string.user_center_purchase_history));
		}

		mCursorAdapter = new PurchaseCursorAdapter(this);
		mGridView.setAdapter(mCursorAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemSelectedListener(this);

		mLoadingView = findViewById(R.id.loading_purchasehistory);
	}

	@Override
	public List<Request> getInitialRequest() {

		// The device's unique id is the only parameter of the history request.
		String uid = Utility.getUniqueID(this);
		Request request = ITvRequestFactory.getPurchaseHistoryRequest(uid);

		List<Request> requests = new ArrayList<Request>();
		requests.add(request);

		return requests;
	}

	@Override
	public View getLoadingIndicatorView() {
		return mLoadingView;
	}

	@Override
	public View getErrorIndicatorLayout() {
		return mWarningMessageLayout;
	}

	@Override
	public TextView getErrorMsgTextView() {
		return mWarningMessageText;
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {

	}

	@Override
	public void initLoader() {
		// Loader id 0 with no arguments; these callbacks are the only place the adapter's cursor
		// changes.
		getLoaderManager().initLoader(0, null,
				new LoaderManager.LoaderCallbacks<Cursor>() {

					@Override
					public Loader<Cursor> onCreateLoader(int id, Bundle args) {
						return new CursorLoader(
								PurchaseHistoryActivity.this.context,
								SQLDataBase.Enum.CONTENT_URI_DIR, SQLDataBase.enumName,
								"type=2", null,
								SQLDataBase.addSortOrder("time", false));
					}

					@Override
					public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
						// changeCursor closes the previous cursor, so each load replaces the
						// grid's contents without keeping the old cursor open.
						mCursorAdapter.changeCursor(c);
					}

					@Override
					public void onLoaderReset(Loader<Cursor> loader) {
						// Dropping the cursor on reset stops the adapter from reading one the
						// loader is about to close.
						mCursorAdapter.changeCursor(null);
					}
				});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		mAnimationProvider.scaleAnimation(view);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		PurchaseCursorAdapter.ViewHolder holder = 
				(PurchaseCursorAdapter.ViewHolder)view.getTag();
		
		// The tag is the holder set in newView; a row whose dataId was null or empty opens
		// nothing.
		if(holder!=null && !TextUtils.isEmpty(holder.mLinkToDetail)){
			Utility.intoDetailPage(this, "", holder.mLinkToDetail);
		}
	}	
}

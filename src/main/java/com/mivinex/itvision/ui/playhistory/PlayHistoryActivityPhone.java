/*
 * Shows either saved favourites or play history in a grid, chosen by the "historyorcollectflag"
 * extra (0 or 1, with 1 when absent). onCreate sets the title text and dialog message from that
 * flag before initAllMembers builds the views, because initAllMembers reads them. initLoader then
 * runs a CursorLoader over the rows whose type equals the flag, and each result is copied into
 * MediaListItem objects behind a ContentGridViewAdapter. Tapping an item opens its detail page by
 * link. The delete button asks for confirmation, then deletes the rows for the flag.
 */
package com.mivinex.itvision.ui.playhistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.provider.SQLDataBase;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.ui.adapter.ContentGridViewAdapter;
import com.mivinex.itvision.ui.animtion.AnimationProvider;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryActivityPhone extends Activity {

	private View mWarningMessageLayout;
	private TextView mWarningMessageText;
	private AnimationProvider mAnimationProvider = new AnimationProvider();

	private View mLoadingIndicatorView;
	private GridView mGridView;
	
	private ImageButton mButtonBack;

	/**
	 * Holds 0 for favourites or 1 for play history; it is also the type filter in the loader query
	 * and the argument passed to deleteData.
	 */
	private int historyorcollectflag;

	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_collection_record);


		Intent intent = getIntent();
		historyorcollectflag = intent.getIntExtra("historyorcollectflag", 1); // 0是收藏记录
																				// 1是播放历史

		switch (historyorcollectflag) {
		case 0:
			tableName = "0";
			toastInfo = "收藏记录";
			break;
		case 1:
			tableName = "1";
			toastInfo = "播放记录";
			break;
		}

		// Runs after the switch because initAllMembers copies toastInfo into the title and the
		// dialog message; for a flag other than 0 or 1, both stay empty and tableName stays empty
		// too.
		initAllMembers();

		initLoader();

	}

	/**
	 * Only checked for emptiness, as the guard before deleteData in the confirm handler.
	 */
	String tableName = "";
	String toastInfo = "";
	/**
	 * Reused across loads and refilled on each non-empty result.
	 */
	List<MediaListItem> mediaListItems = new ArrayList<MediaListItem>();

	public void initAllMembers() {
		mWarningMessageLayout = findViewById(R.id.warn_favourite);

		mWarningMessageText = (TextView) findViewById(R.id.warn_text);
		mGridView = (GridView) findViewById(R.id.gridView);
		mLoadingIndicatorView = findViewById(R.id.loading_favourite);
		mButtonBack = (ImageButton) findViewById(R.id.global_title_bar_back);
		mButtonBack.setVisibility(View.VISIBLE);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView titleNameTextView = (TextView) findViewById(R.id.global_title_bar_name);
		if (titleNameTextView != null) {
			titleNameTextView.setText(toastInfo);
		}

		// Built once, so the message text is fixed to the toastInfo value at this point.
		mDialog = new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("确定要清除" + toastInfo + "吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming shows the empty-state message and hides the grid before the
						// rows for historyorcollectflag are deleted.
						mWarningMessageText
								.setText(R.string.tips_no_movie_collection_information);
						mWarningMessageLayout.setVisibility(View.VISIBLE);
						mGridView.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(tableName)) {
							SQLDataOperationMethod.deleteData(
									PlayHistoryActivityPhone.this,
									historyorcollectflag);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
					}
				}).create();
		ImageButton deleteHistory = (ImageButton) findViewById(R.id.global_title_bar_delete_history);
		if (deleteHistory != null) {
			deleteHistory.setVisibility(View.VISIBLE);
			deleteHistory.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.show();
				}
			});
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				MediaListItem mediaListItem = (MediaListItem)parent.getItemAtPosition(position);
				
				// Items without a link are ignored, since the link is the only key passed to the
				// detail page.
				if (mediaListItem != null && !TextUtils.isEmpty(mediaListItem.getLink())) {				
					Utility.intoDetailPage(PlayHistoryActivityPhone.this, "", mediaListItem.getLink());
				}
			}
		});

		// 外加显示选中效果动画
		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Fires on focus or selection changes rather than taps, scaling the newly selected
				// cell.
				mAnimationProvider.scaleAnimation(view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	public void initLoader() {
		// Loader id 0; if a loader with this id already exists, LoaderManager reuses it and
		// redelivers its last cursor instead of calling onCreateLoader again.
		getLoaderManager().initLoader(0, null,
				new LoaderManager.LoaderCallbacks<Cursor>() {

					private SimpleCursorAdapter mGridViewAdapter;

					@Override
					public Loader<Cursor> onCreateLoader(int id, Bundle args) {
						// The selection is built from the flag, for example "type=1" for play
						// history, and rows are sorted on the time column through
						// SQLDataBase.addSortOrder.
						return new CursorLoader(
								PlayHistoryActivityPhone.this,
								SQLDataBase.Enum.CONTENT_URI_DIR,
								SQLDataBase.enumName, "type="
										+ historyorcollectflag, null,
								SQLDataBase.addSortOrder("time", false));

					}

					@Override
					public void onLoadFinished(Loader<Cursor> loader,
							Cursor cursor) {
						// An empty result only shows the warning; the grid's visibility and
						// current adapter are left unchanged.
						if (cursor.getCount() <= 0) {
							mWarningMessageText
									.setText(R.string.tips_no_movie_collection_information);
							mWarningMessageLayout.setVisibility(View.VISIBLE);
						} else {
							// The list is cleared before it is refilled, so reloading does not
							// append duplicates; a new adapter wraps it each time. A cursor
							// delivered again is read again from its first row.
							mediaListItems.clear();
							cursor.moveToPosition(-1);
							while(cursor != null && cursor.moveToNext()) {
								MediaListItem mediaListItem = new MediaListItem();		
								// The dataId column becomes the item link that onItemClick hands
								// to Utility.intoDetailPage.
								String id = cursor.getString(cursor.getColumnIndex("dataId"));								
								mediaListItem.setLink(id);
								String name = cursor.getString(cursor.getColumnIndex("title"));								
								mediaListItem.setTitle(name);
								String image = cursor.getString(cursor.getColumnIndex("posterUrl"));
								mediaListItem.setPosterUrl(image);
								
								mediaListItems.add(mediaListItem);
							}
							ContentGridViewAdapter gridViewAdapter = new ContentGridViewAdapter(PlayHistoryActivityPhone.this, "vertical", mediaListItems);
							mGridView.setAdapter(gridViewAdapter);
						}
					}

					@Override
					public void onLoaderReset(Loader<Cursor> loader) {
						if (mGridViewAdapter != null) {
							mGridViewAdapter.changeCursor(null);
						}
					}

				});
	}
}

/*
 * Lists every favorite or play-history row for the current user from the local table and lets the
 * user delete chosen rows or clear them all. The type comes from the "type" extra in onCreate;
 * onResume rereads login state, sets the titles and reloads the rows, building a new adapter and
 * ShowDialog each time rows exist. mDataList is one shared list: the adapter, the dialog and the
 * delete branch of onClick all see and change it, and each removal is also sent to
 * SQLDataOperationMethod.deleteData. The title bar's delete and cancel buttons switch the
 * adapter's checking mode and the bottom edit bar on and off.
 */
package com.mivinex.itvision.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.provider.SQLDataBase;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.ui.detailpage.DetailPlayerActivity;
import com.mivinex.itvision.ui.usercenter.LocalDataListViewAdapter.OnSelectedChangeListener;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看收藏记录以及播放记录
 */
public class LocalDataListActivity extends Activity implements OnClickListener {

	private ListView mShowList;
	/**
	 * Shared with the adapter and ShowDialog, so it is cleared and refilled in place instead of
	 * replaced.
	 */
	private List<SQLDataItemModel> mDataList = new ArrayList<SQLDataItemModel>();

	private View mNoData;
	private ImageView mNoDataImage;
	private TextView mNoDataText;
	private TextView mDelete;
	private TextView mDeleteAll;
	private View mBack;
	private TextView mTitle;

	private LocalDataListViewAdapter adapter;

	// 全局变量：是否登陆，用户ID
	private String userId;
	private boolean isLogin;

	private int type;// 0:收藏记录 1 播放记录

	private View mLogin;

	private TextView mTitleCanCel;
	private View mButtom;
	private View mTitleDelete;

	private ShowDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_data_list);
		mFindViewById();
		initAction();
		// Read after the views are set up but before onResume, which is the first place type is
		// used.
		type = getIntent().getIntExtra("type", 0);
	}

	private void mFindViewById() {
		mShowList = (ListView) findViewById(R.id.show_list);
		mNoData = findViewById(R.id.no_data_layout);
		mNoDataImage = (ImageView) findViewById(R.id.no_data_iv);
		mNoDataText = (TextView) findViewById(R.id.no_data_tv);
		mLogin = findViewById(R.id.login_tv);
		mButtom = findViewById(R.id.edit_buttom_layout);
		mDelete = (TextView) findViewById(R.id.edit_delete);
		mDeleteAll = (TextView) findViewById(R.id.edit_delete_all);
		mBack = findViewById(R.id.global_title_bar_back);
		mTitle = (TextView) findViewById(R.id.global_title_bar_name);
		mTitleCanCel = (TextView) findViewById(R.id.global_title_bar_right_tv);
		mTitleDelete = findViewById(R.id.global_title_bar_delete);
	}

	private void initAction() {
		mBack.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mTitleCanCel.setText("取消");
		mTitleCanCel.setOnClickListener(this);
		mTitleDelete.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mDeleteAll.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mShowList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SQLDataItemModel data = (SQLDataItemModel) parent
						.getItemAtPosition(position);
				if (data != null && !TextUtils.isEmpty(data.getDataId())) {
					Intent intent = new Intent(LocalDataListActivity.this,
							DetailPlayerActivity.class);
					intent.putExtra("contentId", data.getDataId());
					LocalDataListActivity.this.startActivity(intent);
				}
			}

		});
		
		// Keeps the delete button's label and background in step with the adapter's checked count:
		// with three rows checked it reads "删除(3)" on the focus background, and with none it goes
		// back to the plain text and background.
		listener = new OnSelectedChangeListener() {	       
            @Override
            public void onSelectedChange(int selectedCount) {
                if (selectedCount > 0) {
                    mDelete.setBackgroundResource(R.drawable.delete_round_focus_bg);
                    mDelete.setText("删除(" + selectedCount + ")");
                } else {
                    mDelete.setBackgroundResource(R.drawable.delete_round_bg);
                    mDelete.setText("删除");
                }
            }
        };
	}

	@Override
	/**
	 * 获取到数据库中数据之后，将数据封装到适配器之中
	 */
	protected void onResume() {
		super.onResume();
		isLogin = ITVApplication.sharedPreferences.getBoolean("user_is_login",
				false);
		// Reset on each resume so a logout since the last visit does not leave the old id in use
		// for the query or the deletes.
		userId = "";
		if (isLogin) {
			userId = ITVApplication.sharedPreferences.getString("user_id", "");
			mLogin.setVisibility(View.GONE);
		} else {
			mLogin.setVisibility(View.VISIBLE);
		}
		// Favorites and history differ only in title, empty-state image and text; the text also
		// tells logged-out users that logging in syncs their records.
		switch (type) {
		case SQLDataItemModel.TYPE_COLLECTION:
			mTitle.setText("收藏记录");
			mNoDataImage.setImageResource(R.drawable.nocollection_icon);
			if (isLogin) {
				mNoDataText.setText("暂无收藏记录");
			} else {
				mNoDataText.setText("登录后自动同步您的收藏记录");
			}
			break;
		case SQLDataItemModel.TYPE_HISTORY:
			mTitle.setText("播放记录");
			mNoDataImage.setImageResource(R.drawable.nohistory_icon);
			if (isLogin) {
				mNoDataText.setText("暂无播放记录");
			} else {
				mNoDataText.setText("登录后自动同步您的播放记录");
			}
			break;

		default:
			break;
		}

		// Cleared before reading so a return to this screen does not duplicate rows.
		mDataList.clear();
		Cursor cursor = SQLDataOperationMethod.searchData(
				LocalDataListActivity.this, type,userId,
				SQLDataBase.addSortOrder("time", false));
		while (cursor.moveToNext()) {
			String dataId = cursor.getString(cursor
					.getColumnIndex("dataId"));
			SQLDataItemModel data = new SQLDataItemModel(dataId);
			String title = cursor.getString(cursor
					.getColumnIndex("title"));
			data.setTitle(title);
			String posterUrl = cursor.getString(cursor
					.getColumnIndex("posterUrl"));
			data.setPosterUrl(posterUrl);
			long time = cursor.getLong(cursor
					.getColumnIndex("time"));
			data.setTime(time);
			String dataContent = cursor.getString(cursor
					.getColumnIndex("dataContent"));
			data.setDataContent(dataContent);
			mDataList.add(data);
		}
		cursor.close();
		// With no rows the screen shows the empty state and no new adapter or dialog is made.
		if (mDataList.size() == 0) {
			noDataState();
		} else {
			adapter = new LocalDataListViewAdapter(LocalDataListActivity.this,
					mDataList, type);
			adapter.setOnSelectedChangeListener(listener);
			mShowList.setAdapter(adapter);
			// The dialog gets the same list and adapter, so clearing inside it empties what this
			// list shows.
			dialog = new ShowDialog(LocalDataListActivity.this, type,
					mDataList, adapter);

			// Each reload with rows leaves edit mode: the delete icon is shown, the cancel text
			// and the bottom bar are hidden.
			mTitleCanCel.setVisibility(View.GONE);
			mTitleDelete.setVisibility(View.VISIBLE);
			mButtom.setVisibility(View.GONE);
			mNoData.setVisibility(View.GONE);
			mShowList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shared empty-state layout, used after loading no rows, after deleting the last checked row
	 * and after clearing all.
	 */
	private void noDataState() {
		mTitleCanCel.setVisibility(View.GONE);
		mTitleDelete.setVisibility(View.GONE);
		mButtom.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);
		mShowList.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.global_title_bar_back:
			finish();
			break;
		case R.id.edit_delete:
			if (mDataList != null) {
				// 标记数量不为0
				if (adapter.getSelectedCount() > 0) {
					// The index moves on only when a row is kept, because remove(i) shifts the
					// next row into i. With [A checked, B, C checked]: A is removed at 0, B is
					// kept and i becomes 1, C is removed at 1, and the loop ends with [B]. Each
					// deleted row also shows its own toast.
					for (int i = 0; i < mDataList.size();) {
						if (mDataList.get(i).isCheck()) {
							SQLDataOperationMethod.deleteData(
									LocalDataListActivity.this, type, mDataList
											.get(i).getDataId(),userId);
							Utility.showToast(LocalDataListActivity.this,
									"删除成功！");
							mDataList.remove(i);
						} else {
							i++;
						}
					}
					// 在删除完毕的地方分开判断是否为0
					if (mDataList.size() == 0) {
						noDataState();
					}
					// The adapter is refreshed and its selected count reset after the checked rows
					// are gone.
					adapter.notifyDataSetChanged();
					adapter.resetSelectedCount();
				} else {
					Utility.showToast(this, "请先选择要删除的影片！");
				}
			}
			break;
		case R.id.edit_delete_all:
			// dialog exists only after a load that found rows.
			if (dialog != null) {
				dialog.show();
			}
			break;
		case R.id.login_tv:
			startActivity(new Intent(this, LogInActivity.class));
			break;
		case R.id.global_title_bar_right_tv:
			// 点击取消操作
			mTitleCanCel.setVisibility(View.GONE);
			mTitleDelete.setVisibility(View.VISIBLE);
			mButtom.setVisibility(View.GONE);
			// adapter is null until a load has found rows, so the mode switch is skipped before
			// then.
			if (adapter != null) {
				adapter.setChecking(false);
			}
			break;
		case R.id.global_title_bar_delete:
			// 点击删除
			mTitleCanCel.setVisibility(View.VISIBLE);
			mTitleDelete.setVisibility(View.GONE);
			mButtom.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.setChecking(true);
			}
			break;
		}
	}

	/**
	 * Inner, not static, so it can call noDataState and read the outer userId at click time; its
	 * mTitle, mDeleteAll, mRootView and mDataList fields shadow the activity's fields of the same
	 * names.
	 */
	class ShowDialog extends Dialog {

		private TextView mTitle;
		private View mDeleteAll;
		private View mHold;
		private View mRootView;
		private Context mContext;
		private int mType;
		private List<SQLDataItemModel> mDataList;
		private LocalDataListViewAdapter mAdapter;

		public ShowDialog(Context context, int type,
				List<SQLDataItemModel> dataList, LocalDataListViewAdapter adapter) {
			// Uses a Holo dialog theme without an action bar, centred and sized from dimension
			// resources.
			super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
			mContext = context;
			mType = type;
			mDataList = dataList;
			mAdapter = adapter;
			mRootView = LayoutInflater.from(context).inflate(
					R.layout.dialog_show_layout, null);
			this.setContentView(mRootView);
			this.getWindow().setGravity(Gravity.CENTER);
			int width = mContext.getResources().getDimensionPixelOffset(
					R.dimen.dialog_show_width);
			int height = mContext.getResources().getDimensionPixelOffset(
					R.dimen.dialog_show_height);
			this.getWindow().setLayout(width, height);

			mTitle = (TextView) mRootView.findViewById(R.id.title_tv);
			mDeleteAll = mRootView.findViewById(R.id.delete_all);
			mHold = mRootView.findViewById(R.id.hold);
			switch (type) {
			case SQLDataItemModel.TYPE_COLLECTION:
				mTitle.setText("您确定要清空收藏记录吗?");
				break;
			case SQLDataItemModel.TYPE_HISTORY:
				mTitle.setText("您确定要清空播放记录吗?");
				break;
			}
			mDeleteAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The screen switches to the empty state and the dialog closes before any row
					// is deleted; each row in the shared list is then deleted from the table by
					// dataId and user id, and only after that is the list cleared and the adapter
					// notified.
					noDataState();
					switch (mType) {
					case SQLDataItemModel.TYPE_COLLECTION:
						Utility.showToast(mContext, "成功清空收藏记录！");
						break;
					case SQLDataItemModel.TYPE_HISTORY:
						Utility.showToast(mContext, "成功清空播放记录！");
						break;
					}
					dismiss();
					if (mDataList != null) {
						mAdapter.resetSelectedCount();
						int count = mDataList.size();
						for (int i = 0; i < count; i++) {
							SQLDataOperationMethod.deleteData(mContext, mType,
									mDataList.get(i).getDataId(),userId);
						}
						mDataList.clear();
						mAdapter.notifyDataSetChanged();
					}
				}
			});
			// Keeping the records only closes the dialog.
			mHold.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

	}
	

    /**
     * Built once in initAction and handed to every adapter created in onResume.
     */
    private OnSelectedChangeListener listener;
}

/*
 * Phone search screen. Edits in a text field feed the debounced search, and four stacked panels
 * show the outcome: the result-fragment container, the history list, the keyword suggestions, and
 * a status panel typed null, "loading", "result" or "key". Search history lives in SearchSQLHelper
 * under one type, and the helper is opened and closed around each operation. keyWorkFromHistory
 * marks a search started by tapping a history entry; its response goes straight to the full result
 * list instead of the suggestions. homedata holds the latest response, so the keyboard search
 * action can show results without sending another request.
 */
package com.mivinex.itvision.ui.homepage;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.fragment.FragmentSearchListResult;
import com.mivinex.itvision.provider.SearchSQLHelper;
import com.mivinex.itvision.ui.view.SearchHistoryRelativeLayout;
import com.mivinex.itvision.ui.view.SearchKeyRelativeLayout;
import com.mivinex.itvision.ui.view.SearchMoreRelativeLayout;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;
import com.wbtech.ums.UmsAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchActivityPhone extends SearchAbstractActivity {

	private SearchSQLHelper SQLHelper;
	private AutoCompleteTextView mSearchEditText;
	private ImageView mImageCancle;
	private FragmentManager fragmentManager;
	private SearchMoreRelativeLayout mRelative_more;
	private SearchHistoryRelativeLayout mRelative_history;
	private SearchKeyRelativeLayout mRelative_key;
	private RelativeLayout mRelative_content;
	private InputMethodManager inputManager;
	private FragmentSearchListResult fragmentSearchListResult;

	/**
	 * Set by a history tap before the text changes. refreshSearchResult and onRequestCustomError
	 * clear it once the response is handled.
	 */
	private boolean keyWorkFromHistory = false;

	/**
	 * Type key for every history read, write and delete in this class.
	 */
	private final String SEARCH_TYPE = "videos";

	public int getContentViewId() {
		return R.layout.video_search_keyword;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		SQLHelper = new SearchSQLHelper(context);
		inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mSearchEditText = (AutoCompleteTextView) findViewById(R.id.keyword_search_input_bar_edittext);
		mImageCancle = (ImageView) findViewById(R.id.image_view_search_cancle);
		mRelative_key = (SearchKeyRelativeLayout) findViewById(R.id.relative_layout_about_key);
		mRelative_more = (SearchMoreRelativeLayout) findViewById(R.id.relative_layout_more);
		mRelative_history = (SearchHistoryRelativeLayout) findViewById(R.id.relative_layout_history);
		mRelative_content = (RelativeLayout) findViewById(R.id.relative_layout_content);

		findViewById(R.id.text_search_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		initRelativeLayout();

		mImageCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEditText.setText("");
			}
		});
		// The cancel icon and the soft keyboard follow focus: shown while the field is focused,
		// hidden when it loses focus.
		mSearchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFoucs) {
				if (hasFoucs) {
					mImageCancle.setVisibility(View.VISIBLE);
					inputManager.showSoftInput(v, 0);
				} else {
					mImageCancle.setVisibility(View.GONE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

		});
		mSearchEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap makes the field focusable and focused again after a search has locked it
				// with setEditTextFocusable(false, false, false).
				setEditTextFocusable(true, true, true);
			}
		});

		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cleared on every edit, so the search action cannot show results for an older
				// keyword while the new request is pending.
				homedata = null;
				if (TextUtils.isEmpty(s.toString())) {
					showNothingRelativeLayout(mRelative_more,
							null);
				} else {
					showNothingRelativeLayout(mRelative_more,
							"loading");
					// History-driven text locks the field while that keyword's results load; a tap
					// unlocks it.
					if (keyWorkFromHistory) {
						setEditTextFocusable(false, false, false);
					}
					startSearch(s.toString());
				}
			}
		});
		mSearchEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search action saves the keyword to history and hides the keyboard. It shows
				// the full result list only if the last response had items; otherwise it shows the
				// "result" status without sending a new request. It returns true to consume the
				// search action and false for any other action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyWord = mSearchEditText.getText().toString();
					if (TextUtils.isEmpty(keyWord)) {
						Utility.showToastInfo(context,
								getString(R.string.text_search_null));
					} else {
						insertHistory(keyWord);
						inputManager.hideSoftInputFromWindow(
								mSearchEditText.getWindowToken(), 0);
						if (homedata != null && homedata.size() > 0) {
							setEditTextFocusable(false, false, false);
							HandSearch(homedata);
							UmsAgent.onEvent(context, "btn_search",
									keyWord, 0);
						} else {
							showNothingRelativeLayout(mRelative_more,
									"result");
						}
					}
					return true;
				}
				return false;
			}
		});
	}

	private void setEditTextFocusable(boolean focusable,
			boolean focusableintouchmode, boolean requestfocus) {
		mSearchEditText.setFocusable(focusable);
		mSearchEditText.setFocusableInTouchMode(focusableintouchmode);
		if (requestfocus) {
			mSearchEditText.requestFocus();
		}
	}

	private void initRelativeLayout() {
		// fragmentManager is assigned here, before any showFragment call can use it.
		fragmentManager = getSupportFragmentManager();
		List<String> historyList = getSearchHistory();
		// The first panel shown is the history when any is stored, otherwise the status panel with
		// a null type.
		if (historyList.size() > 0) {
			showHistoryRelativeLayout(mRelative_history, historyList);
		} else {
			showNothingRelativeLayout(mRelative_more, null);
		}
		mRelative_history
				.setOnSearchHistoryListener(new SearchHistoryRelativeLayout.OnSearchHistoryListener() {
					// 点击搜索某个词语
					@Override
					public void onSearchKey(String key) {
						if (key != null) {
							showNothingRelativeLayout(mRelative_more,
									"loading");
							// Inserting again refreshes an existing entry's time. The flag is set
							// before setText because setText triggers afterTextChanged, which
							// reads the flag and starts the search. setSelection puts the cursor
							// at the end, for example at 3 for "abc".
							insertHistory(key);
							keyWorkFromHistory = true;
							mSearchEditText.setText(key);
							mSearchEditText.setSelection(key.length());
						}
					}

					@Override
					public void onClearHistory() {
						clearHistory();
						showNothingRelativeLayout(mRelative_more, null);
					}
				});
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
		// Matches the empty-result case in refreshSearchResult: history-driven searches show
		// "result" and clear the flag, and typed ones show "key".
		homedata = null;
		if (keyWorkFromHistory) {
			showNothingRelativeLayout(mRelative_more,
					"result");
			keyWorkFromHistory = false;
		} else {
			showNothingRelativeLayout(mRelative_more,
					"key");
		}
	}

	private List<MediaListItem> homedata = null;

	@Override
	public void refreshSearchResult(List<MediaListItem> mediaList) {
		homedata = mediaList;
		// Example: an empty list for a typed keyword shows the "key" status, while the same list
		// after a history tap shows "result" and resets the flag.
		if (mediaList == null || mediaList.size() <= 0) {
			if (keyWorkFromHistory) {
				showNothingRelativeLayout(mRelative_more,
						"result");
				keyWorkFromHistory = false;
			} else {
				showNothingRelativeLayout(mRelative_more,
						"key");
			}

		} else {
			if (mediaList != null && mediaList.size() > 0) {
				if (keyWorkFromHistory) {
					// Non-empty results: history-driven searches open the full list, and typed
					// ones fill the suggestion panel through AutoSearch.
					HandSearch(mediaList);
					keyWorkFromHistory = false;
				} else {
					AutoSearch(mediaList);
				}
			}
		}
	}

	private void HandSearch(List<MediaListItem> mediaList) {
		String keyWord = mSearchEditText.getText().toString();
		if (keyWord == null || "".equals(keyWord)) {
			showNothingRelativeLayout(mRelative_more, null);
		} else {
			// A new fragment is built and replaced into the content container on each call. An
			// empty field falls back to the null-type status panel.
			fragmentSearchListResult = new FragmentSearchListResult();
			fragmentSearchListResult.setMediaList(mediaList);
			showFragment(fragmentSearchListResult);
			showRelativeLayout(mRelative_content);
		}
	}

	private void AutoSearch(List<MediaListItem> mediaList) {
		String keyWord = mSearchEditText.getText().toString();
		if (keyWord == null || "".equals(keyWord)) {
			showNothingRelativeLayout(mRelative_more, null);
		} else {
			mRelative_key.setMediaList(mediaList);
			showRelativeLayout(mRelative_key);
		}
	}

	private void showNothingRelativeLayout(SearchMoreRelativeLayout relative,
			String type) {
		relative.setType(type);
		showRelativeLayout(relative);
	}

	private void showHistoryRelativeLayout(SearchHistoryRelativeLayout relative,
			List<String> historyList) {
		relative.setHistoryList(historyList);
		showRelativeLayout(relative);
	}

	private void showRelativeLayout(RelativeLayout relative) {
		// Hides all four panels first, so exactly one stays visible after each call.
		setVisibilityGone();
		relative.setVisibility(View.VISIBLE);
	}

	private void setVisibilityGone() {
		mRelative_content.setVisibility(View.GONE);
		mRelative_history.setVisibility(View.GONE);
		mRelative_key.setVisibility(View.GONE);
		mRelative_more.setVisibility(View.GONE);
	}

	private void showFragment(Fragment fragment) {
		// commitAllowingStateLoss lets the replace go through even after the activity state was
		// saved, at the cost that it may not survive a restore.
		fragmentManager.beginTransaction()
				.replace(R.id.relative_layout_content, fragment)
				.commitAllowingStateLoss();
	}

	/**
	 * Works as an upsert: it checks whether the keyword exists, then either updates its time or
	 * inserts a new row. Empty keywords are ignored.
	 */
	private void insertHistory(String keyWord) {
		if (!TextUtils.isEmpty(keyWord)) {
			SQLHelper.open();
			boolean exists = SQLHelper.isExistContact(keyWord, SEARCH_TYPE);
			SQLHelper.close();
			if (exists) {
				SQLHelper.open();
				SQLHelper.updateContactBykey(keyWord, SEARCH_TYPE, getNowTime());
				SQLHelper.close();
			} else {
				SQLHelper.open();
				SQLHelper.insertContact(keyWord, SEARCH_TYPE, getNowTime());
				SQLHelper.close();
			}
		}
	}

	private List<String> getSearchHistory() {
		SQLHelper.open();
		List<String> list = new ArrayList<String>();
		Cursor mCursor = SQLHelper.getAllContacts(SEARCH_TYPE);
		// Column 1 of each row is taken as the keyword, in the order getAllContacts returns the
		// rows.
		while (mCursor.moveToNext()) {
			list.add(mCursor.getString(1));
		}
		mCursor.close();
		SQLHelper.close();
		return list;
	}

	protected void clearHistory() {
		SQLHelper.open();
		SQLHelper.deleteAllContact(SEARCH_TYPE);
		SQLHelper.close();
	}

	private String getNowTime() {
		// Builds the stored time text in this exact pattern, including the double space before the
		// time and the trailing space.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
}

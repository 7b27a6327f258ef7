/*
 * Search entry screen: it titles the bar, shows the back button and listens for the keyboard's
 * search action on the input field. That action calls toSearch, which trims the text. If nothing
 * is left it shows a hint toast; otherwise it starts KeywordSearchResultActivity with the keyword
 * under its KEYWORD extra.
 */
package com.mivinex.itvision.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

public class KeywordSearchFragment extends RequestFragment {

	private EditText mSearchEditText;
	private ImageButton mSearchImageView;

	private ImageButton mButtonBack;
	private TextView mTitleName;

	@Override
	public int getContentViewId() {
		return R.layout.video_search_keyword;
	}

	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		mTitleName = (TextView) mRootView.findViewById(R.id.global_title_bar_name);
		mButtonBack = (ImageButton) mRootView
				.findViewById(R.id.global_title_bar_back);

		mTitleName.setText("搜索");
		mButtonBack.setVisibility(View.VISIBLE);

		mSearchEditText = (EditText) mRootView
				.findViewById(R.id.keyword_search_input_bar_edittext);

		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed; returning false for other actions leaves
				// their default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					toSearch();
					return true;
				}
				return false;
			}
		});

	}

	private void toSearch() {
		String keyword = mSearchEditText.getText().toString();
		
		// trim the keyword
		keyword = keyword.trim();
		
		// Input "  news " becomes the keyword "news"; input of only spaces becomes empty and shows
		// the hint instead of opening results.
		if (TextUtils.isEmpty(keyword)) {
			Utility.makeToast(getActivity(), getString(R.string.video_search_keword_input_hint),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), KeywordSearchResultActivity.class);
			intent.putExtra(KeywordSearchResultActivity.KEYWORD, keyword);
			startActivity(intent);
		}
	}
	
}

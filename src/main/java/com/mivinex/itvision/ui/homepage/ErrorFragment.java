/*
 * Shows one error message. The text arrives in the argument bundle under ERROR_MESSAGE, is read
 * once in onCreate, and is written into the warning text view when the layout is inflated.
 */
package com.mivinex.itvision.ui.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;

public class ErrorFragment extends Fragment {

	public static final String ERROR_MESSAGE = "error_message";
	private String mErrorMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be attached before the fragment is created, as
		// HomeTitleTabAdapter.getItem does in error mode.
		mErrorMessage = getArguments().getString(ERROR_MESSAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.homepage_error_msg, container, false);
		TextView tv = (TextView) rootView.findViewById(R.id.warn_text);
		tv.setText(mErrorMessage);
		return rootView;
	}
}

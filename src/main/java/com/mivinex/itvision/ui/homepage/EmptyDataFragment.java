/*
 * Supplies the empty-data message layout to RequestFragment and otherwise keeps all of the
 * parent's setup behaviour.
 */
package com.mivinex.itvision.ui.homepage;

import android.os.Bundle;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.xinhua.R;

public class EmptyDataFragment extends RequestFragment {

	@Override
	public int getContentViewId() {
		return R.layout.empty_data_msg;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
	}

}

package com.mivinex.itvision.ui.detailpage;

import android.view.View;

import com.mivinex.itvision.xinhua.R;

/**
 * Phone detail page. It only supplies its layout, so all refresh hooks keep the base no-op
 * behaviour.
 */
public class MediaDetailActivityPhone extends MediaDetailAbstactActivity implements View.OnClickListener{

	@Override
	public int getContentViewId() {
		return R.layout.media_detail_phone;
	}

	@Override
	public void onClick(View v) {
		
	}

}

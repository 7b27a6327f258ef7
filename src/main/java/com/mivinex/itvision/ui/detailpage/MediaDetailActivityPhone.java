package com.mivinex.itvision.ui.detailpage;

import android.view.View;

import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.fragment.AdFragment;
import com.mivinex.itvision.xinhua.R;

/**
 * Phone detail page. Once the detail has arrived, the AdFragment in its layout asks for the play
 * list, plays the head ads and hands the play list back here; the other refresh hooks keep the
 * base no-op behaviour.
 */
public class MediaDetailActivityPhone extends MediaDetailAbstactActivity implements View.OnClickListener{

	@Override
	public int getContentViewId() {
		return R.layout.media_detail_phone;
	}

	@Override
	public void refreshDetailPageUI(MediaItem mediaItem) {
		((AdFragment) getSupportFragmentManager().findFragmentById(R.id.media_detail_ad_fragment)).startPlayListRequest(contentId, "");
	}

	@Override
	public void onClick(View v) {
		
	}

}

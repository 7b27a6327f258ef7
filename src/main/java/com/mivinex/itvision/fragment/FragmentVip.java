/*
 * VIP page that requests the VIP package and the recommendations when it starts. Both results go
 * to a VipRelativeLayout used as the header of a ListView. The list's adapter has no rows, so the
 * header carries all the content and the list only provides scrolling. Package info goes to the
 * header's refreshImageInfo. Recommendations are stored in recommendList and then passed to
 * refreshVipRecommend. onResume forwards to the header's onResumeVip.
 */
package com.mivinex.itvision.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.model.VipInfo;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.ui.view.VipRelativeLayout;
import com.mivinex.itvision.xinhua.R;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Vip页面场
 */
@SuppressLint("NewApi")
public class FragmentVip extends RequestFragment {
	/**
	 * Starts empty and is replaced only by a non-empty recommendation response.
	 */
	private List<MediaListItem> recommendList = new ArrayList<MediaListItem>();
	private ListView listView;
	private VipRelativeLayout vipRelativeLayout;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_vip_layout;
	}

	@Override
	public List<Request> getInitialRequest() {
		List<Request> requests = new ArrayList<Request>();
		// 获取vip包
		Request requestPackage = new Request(ITvRequestFactory.REQUEST_TYPE_VIP_PACKAGE);
		// vip推荐
		Request requestRecommend = new Request(ITvRequestFactory.REQUEST_TYPE_VIP_RECOMMEND);

		requests.add(requestPackage);
		requests.add(requestRecommend);
		return requests;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		listView = (ListView) mRootView.findViewById(R.id.listView);
		vipRelativeLayout = new VipRelativeLayout(context);
		// The header is added before setAdapter, the order that older ListView versions require
		// for headers.
		listView.addHeaderView(vipRelativeLayout);
		// With a count of 0, getView is never asked for item rows, so its null return is never
		// used.
		listView.setAdapter(new NullAdpager());
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Null requests or null bundles are ignored.
		if (request != null && resultData != null) {
			switch (request.getRequestType()) {

			case ITvRequestFactory.REQUEST_TYPE_VIP_PACKAGE:
				VipInfo vipInfo = (VipInfo) resultData.getSerializable(request.getRequestType() + "");
				if (vipInfo != null) {
					refreshImageInfo(vipInfo);
				}
				break;
			case ITvRequestFactory.REQUEST_TYPE_VIP_RECOMMEND:
				// The recommendation list is the first element of the parcelable array list stored
				// under the request-type key.
				List<MediaListItem> recommendMedia = (List<MediaListItem>) resultData.getParcelableArrayList(request.getRequestType() + "").get(0);
				// The condition comes down to non-null and non-empty, so an empty response keeps
				// the previous recommendations.
				if (recommendMedia != null && (recommendMedia == null || recommendMedia.size() > 0)) {
					recommendList = recommendMedia;
					refreshVipRecommed();
				}

				break;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		vipRelativeLayout.onResumeVip();
	}

	private void refreshVipRecommed() {
		// Skips the refresh when the header has not been created yet.
		if (vipRelativeLayout != null) {
			vipRelativeLayout.refreshVipRecommend(recommendList);
		}
	}

	private void refreshImageInfo(VipInfo vipInfo) {
		vipRelativeLayout.refreshImageInfo(vipInfo);
	}

	private class NullAdpager extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}
}

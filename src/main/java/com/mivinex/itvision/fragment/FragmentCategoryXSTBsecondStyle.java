/*
 * Shows a focusable list of second-level column titles taken from the fragment arguments, and
 * reports the content id of a clicked entry to an optional callback. onCreate fills the list, and
 * initAllMembers binds it to the view, attaching the adapter only when there are entries. Clicks
 * read the same list by position.
 */
package com.mivinex.itvision.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.itvision.base.RequestFragment;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.ui.view.AnimationListView;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表栏目页
 */
public class FragmentCategoryXSTBsecondStyle extends RequestFragment {
	/**
	 * Receives the content id of a clicked entry; when null, a click only updates subColumnString.
	 */
	private FragmentCategoryXActivitySTBitemClick categoryXActivitySTBitemClick;
	
	public FragmentCategoryXActivitySTBitemClick getCategoryXActivitySTBitemClick() {
		return categoryXActivitySTBitemClick;
	}

	public void setCategoryXActivitySTBitemClick(
			FragmentCategoryXActivitySTBitemClick categoryXActivitySTBitemClick) {
		this.categoryXActivitySTBitemClick = categoryXActivitySTBitemClick;
	}

	private AnimationListView listview;
	private ListviewAdapter adapter;
	private List<MediaListItem> mediaListItems=new ArrayList<MediaListItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			// The "mediaList" argument is a parcelable list whose first element is itself the
			// entry list. Any failure here, such as missing arguments, an empty outer list or a
			// wrong type, shows a toast and keeps the empty list from the field initializer. A
			// null first element leaves the field null, which the later checks allow for.
			mediaListItems = (List<MediaListItem>) getArguments().getParcelableArrayList("mediaList").get(0);
		}catch(Exception e){
			Utility.showToastInfo(getActivity(), "二级列表数据解析异常");
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * (non-Javadoc)
	 * @see com.mivinex.itvision.base.RequestFragment#initAllMembers(android.os.Bundle)
	 */
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		listview = (AnimationListView) mRootView.findViewById(R.id.categoryxstb_term_listview);
		listview.setFocusBitmap(R.drawable.list_446_49_sele);
		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		adapter = new ListviewAdapter();
		// No adapter is attached for a null or empty list, so getCount never runs on a null list.
		if(mediaListItems == null || mediaListItems.isEmpty()){
			
		}else{
			listview.setAdapter(adapter);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mediaListItems == null || mediaListItems.isEmpty()) {

				} else {
					// An entry with an empty content id ignores the click and leaves
					// subColumnString unchanged.
					if ("".equals(mediaListItems.get(position).getContentId())) {

					} else {
						subColumnString=mediaListItems.get(position).getContentId();
						if(categoryXActivitySTBitemClick!=null){
							categoryXActivitySTBitemClick.listviewItemClick(subColumnString);
						}
					}
				}
			}
		});

	}
	/**
	 * The last content id handed to the callback; it starts empty.
	 */
	public String subColumnString="";
	/**
	 * (non-Javadoc)
	 * @see com.mivinex.itvision.base.RequestFragment#getContentViewId()
	 */
	@Override
	public int getContentViewId() {
		return R.layout.categoryx_stb_secondstyle;
	}

	private class ListviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mediaListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, ignoring convertView, and each row asks for
			// focus as it is built.
			View view = LayoutInflater.from(context).inflate(
					R.layout.categoryxstb_listview_item, null);
			TextView itemcontent = (TextView) view.findViewById(R.id.categoryxstb_item_text);
			itemcontent.setText(mediaListItems.get(position).getTitle() + "");
			view.setFocusable(true);
			view.requestFocus();
			return view;
		}
	}
	/**
	 * 二级栏目点击事件回调接口
	 */
	public interface FragmentCategoryXActivitySTBitemClick{
		/**
		 * Called with the content id of the clicked entry, never with an empty string.
		 */
		public void listviewItemClick(String subColumnString);
	}
}

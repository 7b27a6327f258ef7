/*
 * Shows recommended media as rows with a name and an image. Each row is a map read with the keys
 * "mMediaName" and "mMediaImage". getView recycles rows through the nested ViewHolder and passes
 * image loading to the shared Universal Image Loader instance, which fills the row's image view
 * from the URL.
 */
package com.mivinex.itvision.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.itvision.xinhua.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendFragmentDataAdapter extends BaseAdapter {
	
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	private LayoutInflater inflater;
	
	//图片加载第三方框架
    private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public RecommendFragmentDataAdapter(Context context, List<Map<String, String>> numberList) {
		inflater = LayoutInflater.from(context);
		this.dataList = numberList;
	}

	@Override
	public int getCount() {
		// There is no null check, so a null list passed to the constructor makes this throw.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.video_detail_relative_item_phone, null);
			holder.textview = (TextView) convertView .findViewById(R.id.video_detail_relative_item_name_phone);
			holder.imageview = (ImageView) convertView .findViewById(R.id.video_detail_relative_item_image_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text and image are both set on every bind so a recycled row drops the previous entry's
		// content.
		holder.textview.setText(dataList.get(position).get("mMediaName"));
		imageLoader.displayImage(dataList.get(position).get("mMediaImage"), holder.imageview);
		return convertView;
	}
	
	public class ViewHolder {
		public TextView textview;
		public ImageView imageview;
	}

}

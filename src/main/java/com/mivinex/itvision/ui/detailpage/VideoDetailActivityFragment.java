/*
 * Inflates the text panel of a detail page and fills it from a MediaItem. It shows the name,
 * description, director and actors, and writes "暂无" for any value that is null or empty.
 * OnDataReceived uses the views found in initViews, so it must only be called after onCreateView
 * has run.
 */
package com.mivinex.itvision.ui.detailpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.xinhua.R;

public class VideoDetailActivityFragment extends Fragment {

	private TextView playname;
	private TextView director;
	private TextView actor;
	private TextView director_name;
	private TextView actor_name;
	private TextView desc_title;
	private TextView desc;
	private TextView null_info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.video_detail_activity_fragment, container, false);
		initViews(v);
		return v;
	}

	/**
	 * 初始化视图
	 * 
	 * @param v
	 */
	public void initViews(View v) {
		// The views are kept in fields so that later OnDataReceived calls can write into them.
		playname = (TextView) v.findViewById(R.id.play_name);
		director = (TextView) v.findViewById(R.id.director);
		actor = (TextView) v.findViewById(R.id.actors);
		director_name = (TextView) v.findViewById(R.id.director_name);
		actor_name = (TextView) v.findViewById(R.id.actor_name);
		desc_title = (TextView) v.findViewById(R.id.desc_title);
		desc = (TextView) v.findViewById(R.id.desc);
		
	    null_info = (TextView) v.findViewById(R.id.null_info);

	}

	/**
	 * 显示影片信息
	 * 
	 * @param mediaItem
	 */
	public void OnDataReceived(MediaItem mediaItem) {
		// The labels are set on every call rather than at inflation, so each data refresh rewrites
		// them.
		director.setText("导演：");
		actor.setText("演员：");
		desc_title.setText("简介：");

		// Each field treats null and a zero-length string the same way, so "" shows as "暂无".
		playname.setText((mediaItem.getName() == null || mediaItem.getName().length() == 0) ? "暂无" :  mediaItem.getName());
		/** 影视简介 */
		desc.setText((mediaItem.getDes() == null || mediaItem.getDes().length() == 0) ? "暂无" : mediaItem.getDes());
		/** 导演 */
		director_name.setText((mediaItem.getDirector() == null || mediaItem.getDirector().length() == 0) ? "暂无" : mediaItem.getDirector());
		/** 演员 */
		actor_name.setText((mediaItem.getActor() == null || mediaItem.getActor().length() == 0) ? "暂无" : mediaItem.getActor());
	}
}

/*
 * Shows either a web page given by the "url" argument or a built-in scrolling view when no URL is
 * given. onCreate reads the argument, then onCreateView inflates the layout and calls initWebView,
 * which picks the visible view and configures and loads the WebView.
 */
package com.mivinex.itvision.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivinex.itvision.xinhua.R;

/**
 * 展示网页
 */
public class FragmentVipWeb extends Fragment {

	private WebView webView;
	private WebSettings webSettings;
	
	/**
	 * Null when the fragment has no arguments or no "url" key.
	 */
	private String urlPath;
	
	// -------生命周期方法---------//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			urlPath = bundle.getString("url");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.vip_web_layout, container,
				false);
		
		webView = (WebView) rootView.findViewById(R.id.webView);
		// A transparent background lets the layout behind the WebView show through.
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		initWebView(rootView);
		return rootView;
	}
	
	// --------------自定义方法--------------//
	private void initWebView(View rootView) {
		// A null urlPath fails the first test without throwing, because "".equals(null) is false,
		// so both null and empty pick the built-in content.
		if (!"".equals(urlPath) && urlPath != null) {
			// 有地址时隐藏默认内容，显示网页
			rootView.findViewById(R.id.scroll_view_vip).setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			
			webSettings = webView.getSettings();  

			// 支持js
			webSettings.setJavaScriptEnabled(true);  
			// 不加载网络图片
			webSettings.setBlockNetworkImage(true);
			// 排版适应屏幕
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			
			// 缩放到适合屏幕大小
			webSettings.setLoadWithOverviewMode(true);
			// Loads only after the settings above are applied, so the first page already uses
			// them.
			webView.loadUrl(urlPath);
		} else {
			rootView.findViewById(R.id.scroll_view_vip).setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}
}

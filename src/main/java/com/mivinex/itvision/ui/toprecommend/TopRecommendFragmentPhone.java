package com.mivinex.itvision.ui.toprecommend;

/**
 * 手机首页
 */
public class TopRecommendFragmentPhone extends TopRecommendFragment{
	
}

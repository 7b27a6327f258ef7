/*
 * Holds app-wide constant values with no logic: content type codes paired with their Chinese
 * display titles, channel names, a no-error code, VIP operation codes 0 to 3 with a country code,
 * state tags, home banner ids and two live-tab broadcast action strings. All fields are static
 * final, so the class is only a namespace.
 */
package com.mivinex.itvision.data.config;

/**
 * 
 * 常量配置类
 * 
 */
public final class Constants {
	
	/**
	 * Private and empty, so the class cannot be instantiated from outside; it only holds static
	 * fields.
	 */
	private Constants(){
		
	}
	
	//电影
	public static final String TYPE_AV = "AV";
	
	//电影标题
	public static final String TYPE_AV_TITLE = "电影";

	//电视剧
	public static final String TYPE_AP = "AP";
	
	//电视剧标题
	public static final String TYPE_AP_TITLE = "电视剧";
	
	//全部频道标题
	public static final String TYPE_ALL_TITLE = "全部";
	
	//游戏频道
	public static final String TYPE_CHANNEL_GAME = "游戏频道";
	
	//强档热剧
	public static final String TYPE_CHANNEL_TV = "强档热剧";
	
	//少儿频道
	public static final String TYPE_CHANNEL_CHILD = "少儿频道";
	
	//世界电影
	public static final String TYPE_CHANNEL_MOVE = "世界电影";
	
	//综艺娱乐
	public static final String TYPE_CHANNEL_ENTERTAINMENT = "综艺娱乐";
	
	//专题频道
	public static final String TYPE_CHANNEL_SUBJECT = "专题频道";
	
	//error code
	public static final String ERROR_CODE_NONE = "000000";
	
	/**
	 * 
	 * VIP
	 * 
	 */
	//VIP详情
	public static final int TYPE_VIP_INFO = 0;
	
	//VIP操作-开通
	public static final int TYPE_VIP_DEAL = 1;
	
	//VIP操作-购买
	public static final int TYPE_VIP_BUY = 2;
	
	//VIP操作-获取支付URL
	public static final int TYPE_VIP_GET = 3;
	
	//VIP操作-国家编码
	public static final String TYPE_VIP_CHINA_CODE = "86";
	
	//暂无结果
	public static final String TYPE_NO_RESULT = "result";
	
	//加载中
	public static final String TYPE_LOADING = "loading";
	
	//无key
	public static final String TYPE_NO_KEY = "key";
	
	//主页banner1
	public static final String HOME_BANNER_1 = "1";
	
	//主页banner2
	public static final String HOME_BANNER_2 = "2";
	
	//直播标签选中
	public static final String ACTION_LIVE_TAB_SELECTED = "action.live.tab.selected";
	
	//直播标签取消选中
	public static final String ACTION_LIVE_TAB_UNSELECTED = "action.live.tab.unselected";
	
	/**
	 * Provider id value, used exactly as written, including its letter case.
	 */
	public static final String PROVIDERID_XMZM="XiaoMZM";
}

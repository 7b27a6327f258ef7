/*
 * Holds the fixed values the app's web-service layer shares: display-style and content-type names,
 * charge-status codes, aspect-ratio codes, request parameter keys and battery icon tables. It also
 * builds endpoint URLs by joining a base URL with a fixed path. Most endpoints use the base from
 * Utility.getServerUrl(), while the terminal auth, logout and bind endpoints use
 * ITVApplication.AUTH_URL. Each builder reads its base when called, so a base that changes at run
 * time is picked up by the next call. Some builders also append the device's unique id as a query
 * string through one private helper.
 */
package com.mivinex.itvision.data.config;

import android.content.Context;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.util.Utility;
import com.mivinex.itvision.xinhua.R;

/**
 * The class is final and its only constructor is private, so it is used only through its static
 * members.
 */
public final class WSConfig {
    //版本升级
    public static final String APK_UPGRADE_URL = "http://192.168.7.181:8054/app/appupdate.json";
    
    /**
     * 横版竖版显示类型的相关常量定义
     */
    public final static String SHOW_TYPE_VERTICAL = "vertical";
    public final static String SHOW_TYPE_HORIZONTAL = "horizontal";
    
    /**
     * 推荐更新标识
     */
    public final static Integer PULL_TO_REFRESH_TOPRECOMMEND = 110;
    
    /**
     * 版主态的横版竖版的名称
     */
    public final static String WS_POSTER_DISPLAY_STYLE_VERTICAL = "vertical";
    public final static String WS_POSTER_DISPLAY_STYLE_HORIZONTAL = "horizontal";
    /**
     * 表示带有节目内容的类型，此类型点击进去进行具体的内容播放，而不是进入影片详情二级页面
     */
    public final static String CONTENT_TYPE_SUBJECT = "SJ";
    /**
     * Content types are matched as exact, case-sensitive strings, so "LiveTV" and "livetv" are
     * different values.
     */
    public final static String CONTENT_TYPE_LIVETV = "LiveTV";

    /**
     * 网络访问主地址
     */
    public static final String DEFAULT_URL = "http://192.168.7.54:8080/myhnim/";

    /**
     * 影片收费状态
     */
    public static final String MEDIA_CHARGE_STATUS_FREE = "0";
    /**
     * Charge states are the strings "0" to "6", not ints, so they must be compared with equals on
     * the server's string value.
     */
    public static final String MEDIA_CHARGE_STATUS_NEED_TO_BUY = "1";
    public static final String MEDIA_CHARGE_STATUS_OFFLINE = "2";
    public static final String MEDIA_CHARGE_STATUS_VISITOR = "3";
    public static final String MEDIA_CHARGE_STATUS_UNKNOW_ERROR = "4";
    public static final String MEDIA_CHARGE_STATUS_BOUGHT = "5";
    public static final String MEDIA_CHARGE_STATUS_TIMESHIFT = "6";

    /**
     * 视频画面比例
     */
    public static final int VIDEO_ORIGIN = 0;
    /**
     * Aspect-ratio modes are the ints 0 to 3 in the order original, 4:3, 16:9, full.
     */
    public static final int VIDEO_FOUR_THREE = 1;
    public static final int VIDEO_SIXTEEN_NINE = 2;
    public static final int VIDEO_FULL = 3;

    /**
     * 手机注册标识
     */
    public static final String WS_REGISTER_PARM_TERMINAL_TYPE_STB = "stb";
    public static final String WS_REGISTER_PARM_TERMINAL_TYPE_PHONE = "mobile";

    /**
     * 常见参数字段前缀
     */
    public final static String WS_AUTH_TERMINAL_PARM_TERMINAL_MAC = "mac";
    public final static String WS_AUTH_TERMINAL_PARM_BUSINESS_TYPE = "terminalType";
    public final static String WS_AUTH_TERMINAL_PARM_SN = "sn";
    public final static String WS_AUTH_TERMINAL_PARM_BUSINESS_TYPE_STB = "stb";
    public final static String WS_AUTH_TERMINAL_PARM_BUSINESS_TYPE_PHONE = "phone";
    public final static String WS_REGISTER_PARM_USER_NAME = "userName";
    public final static String WS_REGISTER_PARM_PASSWORD = "passWord";
    public final static String WS_REGISTER_PARM_NICK_NAME = "nickName";
    public final static String WS_REGISTER_PARM_SN = "sn";
    public final static String WS_REGISTER_PARM_MAC = "mac";
    public final static String WS_REGISTER_PARM_TELECOMORDER_UNIQUEID = "uniqueId";
    public final static String WS_REGISTER_PARM_TELECOMORDER_PHONENUMBER = "phoneNumber";
    
    public final static String WS_REGISTER_PARM_TERMINAL_TYPE = "terminalType";
    public final static String WS_BIND_TERMINALE_PARM_MAC = "mac";
    public final static String WS_BIND_TERMINALE_PARM_SN = "sn";
    public final static String WS_BIND_TERMINALE_PARM_ERIFICATION_CODE = "verificationCode";
    public final static String WS_HOME_CATEGORY_PARM_UID = "uniqueId";
    public final static String WS_HOME_HOT_PARM_UID = "uniqueId";
    public final static String WS_GET_LIVE_CHANNELS_PARM_UID = "uniqueId";
    public final static String WS_GET_PFEPG_PARM_UID = "uniqueId";
    public final static String WS_GET_PFEPG_PARM_CHANNEL_NO = "channelId";
    public final static String WS_GET_PFEPG_PARM_PROGRAM_TIME = "programTime";

    // 账号信息
    public final static String WS_ACCOUNT_INFO_PARM_UID = "uid";

    // 广告统计
    public final static String WS_AD_VIEWS_STATISTICS_PARM_ADID = "adsID";
    public final static String WS_AD_VIEWS_STATISTICS_PARM_ADPOSID = "adsPositionID";
    public final static String WS_AD_VIEWS_STATISTICS_PARM_UID = "uniqueID";

    // 影片收藏
    public final static String WS_MOVIE_COLLECT_PARM_ACTION = "action";
    /**
     * Values sent under the "action" key: cancel, read or record.
     */
    public final static String WS_MOVIE_COLLECT_PARM_ACTION_CANCEL = "cancel";
    public final static String WS_MOVIE_COLLECT_PARM_ACTION_READ = "read";
    public final static String WS_MOVIE_COLLECT_PARM_ACTION_RECORD = "record";
    public final static String WS_MOVIE_COLLECT_PARM_MOVIE_ID = "moviesID";
    public final static String WS_MOVIE_COLLECT_PARM_UID = "uniqueID";

    // 播放历史
    public final static String WS_PLAY_HISTORY_ACTION = "action";
    public final static String WS_PLAY_HISTORY_DRAMA_ID = "dramaID";
    public final static String WS_PLAY_HISTORY_MOVIE_ID = "moviesID";
    public final static String WS_PLAY_HISTORY_PARM_UID = "uniqueID";
    public final static String WS_PLAY_HISTORY_TIME = "time";

    // 购买历史
    public final static String WS_PURCHASE_HISTORY_PARM_UID = "uniqueID";

    // 获取热词
    public final static String WS_GET_HOTWORDS_PARM_UID = "uniqueID";
    // 首页搜索
    public final static String WS_SEARCH_PARM_KEYWORD = "keyWord";
    /**
     * Offset and count page the search results, for example offset 20 with count 10 asks for the
     * third page of ten.
     */
    public final static String WS_SEARCH_PARM_OFFSET = "offset";
    public final static String WS_SEARCH_PARM_COUNT = "count";
    public final static String WS_SEARCH_PARM_UID = "uniqueId";
    
    /**
     * keyType tells the search whether the keyword is a plain word or a T9 digit sequence.
     */
    public final static String WS_SEARCH_PARM_KEY_TYPE = "keyType";
    public final static String WS_SEARCH_PARM_KEY_TYPE_WORD = "word";
    public final static String WS_SEARCH_PARM_KEY_TYPE_T9 = "t9";

    /**
     * No code here assigns this field, so it stays null until some caller sets it, usually to one
     * of the two arrays below.
     */
    public static int[] currentBatteryImgArr;
    /**
     * The table has eleven entries, so the valid indices are 0 to 10, and any index outside that
     * range throws ArrayIndexOutOfBoundsException.
     */
    public static int[] batteryImageChargingnot = { R.drawable.battery10,
            R.drawable.battery20, R.drawable.battery30, R.drawable.battery40,
            R.drawable.battery50, R.drawable.battery60, R.drawable.battery70,
            R.drawable.battery80, R.drawable.battery90, R.drawable.battery90,
            R.drawable.battery100, };
    /**
     * The table has five entries, indices 0 to 4, and the last one is the full icon that has no
     * charging mark.
     */
    public static int[] batteryImageChargingyes = {
            R.drawable.battery_charging25, R.drawable.battery_charging50,
            R.drawable.battery_charging75, R.drawable.battery_charging100,
            R.drawable.battery100 };
    
    /**
     * 缓存路径
     */
    public static String DIR_CACHE = "";
    
    /**
     * Blocks instantiation, since every member is static.
     */
    private WSConfig() {
    }

    /**
     * 获取购买状态
     */
    public static String getAuthMediaStateUrl() {
        // The path has no leading slash, so the base from Utility.getServerUrl() must end with "/"
        // for the joined URL to be well formed.
        return Utility.getServerUrl() + "apiProduct/vodAuth";
    }
    
    /**
     * 获取播放列表
     */
    public static String getPlayListUrl() {
        return Utility.getServerUrl() + "apiPlay/getPlayList";
    }
    /**
     * 获取订购记录详情列表url
     */
    public static String getBuyRecordListUrl() {
        return Utility.getServerUrl() + "apiUserInfo/numProductOrders";
    }

    /**
     * 获取当月购买的产品url
     */
    public static String getProductListBuyedByMonthUrl() {
        return Utility.getServerUrl() + "apiUserInfo/monProductOrders";
    }

    /**
     * 获取商品列表根据当月url
     */
    public static String getProductListByMonthUrl() {
        return Utility.getServerUrl() + "apiUserInfo/otherMonProducts";
    }

    /**
     * 根据某个月获取商品列表
     */
    public static String getBuyRecordListByMonthUrl() {
        return Utility.getServerUrl() + "apiUserInfo/monProductOrderDetails";
    }

    /**
     * 获取退订接口url
     */
    public static String getProductDeBookUrl() {
        return Utility.getServerUrl() + "apiUserInfo/unsubscribe";
    }

    /**
     * 获取续订接口url
     */
    public static String getProductReNewUrl() {
        return Utility.getServerUrl() + "apiUserInfo/subscribe";
    }

    /**
     * 获取会员信息详情页
     */
    public static String getVipDetailUrl() {
        return Utility.getServerUrl() + "apiTelecom/getTelecomInfo";
    }

    /**
     * 获取会员信息列表url
     */
    public static String getVipListUrl() {
        return Utility.getServerUrl() + "apiTelecom/getVipRecommendList";
    }

    /**
     * 根据手机号获取会员权益url
     */
    public static String getVipPhoneNumber() {
        return Utility.getServerUrl() + "apiTelecom/getVipRightByPhoneNumber";
    }

    /**
     * 获取点赞请求url
     */
    public static String getDetailedPraiseUrl() {
        return Utility.getServerUrl() + "apiPraise/doPraise";
    }

    /*
     * 获取影片详情页介绍列表详情url
     */
    public static String getProductListUrl() {
        return Utility.getServerUrl() + "apiProduct/productDetails";
    }

    /*
     * 获取商品的购买页信息
     */
    public static String getProductPurchaseUrl() {
        return Utility.getServerUrl() + "apiProduct/purchase";
    }

    /*
     * 获取搜索URL
     */
    public static String getSearchUrl() {
        return Utility.getServerUrl() + "apiContents/getSearch";
    }

    /**
     * 电信订购成功通知的URL
     */
    public static String getTelecomOrderSuccess() {
        return Utility.getServerUrl() + "apiTelecom/telecomOrderSuccess";
    }

    /**
     * 认证的URL
     */
    public static String getAuthTerminalUrl() {
        // Auth goes to the base in ITVApplication.AUTH_URL rather than to the content server, so
        // the two hosts can be set on their own.
        return ITVApplication.AUTH_URL + "auth/terauth/authTerminal";
    }

    /**
     * 注册的URL
     */
    public static String getRegisterUrl() {
        // Unlike login and logout, registration goes to the content server base.
        return Utility.getServerUrl() + "register";
    }

    /**
     * 注销的URL
     */
    public static String getLogoutUrl() {
        return ITVApplication.AUTH_URL + "auth/terauth/logOut";
    }

    /**
     * 绑定终端的URL
     */
    public static String getAuthSubTerminalUrl() {
        return ITVApplication.AUTH_URL + "auth/terauth/bindTerminal";
    }

    /**
     * Builds a query string that starts with "?", so it can only be appended to a path that has no
     * query yet.
     */
    private static String getUniqueId(Context context) {
        // The value comes from Utility.getUniqueID(). For example, an id of "abc" gives
        // "?uniqueId=abc", which the builders below place right after their path.
        return "?" + WS_HOME_CATEGORY_PARM_UID + "=" + Utility.getUniqueID();
    }

    /**
     * 获取首页热点标签的ULR
     */
    public static String getHomeHotUrl(Context context) {
        // Result example: base + "apiBoxHome/boxHome?uniqueId=abc".
        return Utility.getServerUrl() + "apiBoxHome/boxHome"
                + getUniqueId(context);
    }

    /**
     * 获取推荐专题和栏目的列表
     */
    public static String getSubjectListUrl() {
        return Utility.getServerUrl() + "apiSubject/getAllSubject";
    }

    /**
     * 获取推荐页的数据集合
     */
    public static String getRecommendDatasUrl() {
        return Utility.getServerUrl() + "apiRecommends/getRecommends";
    }

    /**
     * 获取专题/栏目下的内容列表
     */
    public static String getMediaItemUrl() {
        return Utility.getServerUrl() + "apiMovies/getMovies";
    }

    /**
     * 获取专题/栏目下的轮播图和内容列表
     */
    public static String getSubjectDetailUrl() {
        return Utility.getServerUrl() + "apiContent/getSubject";
    }

    /**
     * 获取主页分类的URl字符串
     */
    public static String getHomeCategoryUrl(Context context) {
        // Same pattern: the category path followed by the unique-id query.
        return Utility.getServerUrl() + "apiCategory/getCategory" + getUniqueId(context);
    }

    /**
     * 获取二级机构分类
     */
    public static String getCategoryUrl() {
        return Utility.getServerUrl() + "apiCategory/getRealByColumn";
    }

    /**
     * 获取获取筛选条件
     */
    public static String getFilterUrl() {
        return Utility.getServerUrl() + "apiFilter/getFilters";
    }

    /**
     * 获取二级样式相关分类
     */
    public static String getSecondStyleUrl() {
        return Utility.getServerUrl() + "apiCategory/getSubCategory";
    }

    /**
     * 获取账号信息
     */
    public static String getAccountInfoUrl(Context context) {
        // The account request carries the id in the URL under "uniqueId", not under the "uid" key
        // defined for account info.
        return Utility.getServerUrl() + "apiTerminal/getAccountInfo"
                + getUniqueId(context);
    }

    /**
     * 获取播放历史信息
     */
    public static String getPlayHistoryUrl(Context context) {
        // Here the id goes in the URL, but a caller that sends more parameters must join them with
        // "&", because "?" is already used.
        return Utility.getServerUrl() + "apiMovies/watchSchedule"
                + getUniqueId(context);
    }

    /**
     * 获取影片收藏信息
     */
    public static String getMovieCollectUrl(Context context) {
        // No query is appended here, unlike the play-history URL, so the caller supplies any id
        // the request needs.
        return Utility.getServerUrl() + "apiMovies/moviesCollect";
    }

    /**
     * 获取购买历史信息
     */
    public static String getPurchaseHistoryUrl(Context context) {
        // Plain path with no query, so the caller supplies any parameters.
        return Utility.getServerUrl() + "apiMovies/purchaseHistory";
    }

    /*
     * 获取广告统计请求URL
     */
    public static String getADViewStatisticsUrl(Context context) {
        // Plain path with no query, so the caller supplies the ad and position ids.
        return Utility.getServerUrl() + "apiAds/adsPV";
    }

    /**
     * 获取直播频道列表信息
     */
    public static String getChannnelsUrl() {
        return Utility.getServerUrl() + "apiLive/getChannels";
    }

    /**
     * 获取直播一周日期信息
     */
    public static String getWeekDayUrl() {
        return Utility.getServerUrl() + "apiLive/getWeekTime";
    }

    /**
     * 获取直播频道当前播放节目信息及节目列表信息
     */
    public static String getPFUrl(Context context) {
        // Joins the current/next-program path with the unique-id query, so channel and time
        // parameters must follow with "&".
        return Utility.getServerUrl() + "apiLive/getPF"
                + getUniqueId(context);
    }

    /**
     * 获EPG
     */
    public static String getEPGUrl() {
        return Utility.getServerUrl() + "apiLive/getEPG";
    }

    /**
     * 获取所有直播频道当前播放节目信息
     */
    public static String getAllPFUrl(Context context) {
        // Same as the single-channel form but for all channels, again with the id already in the
        // query.
        return Utility.getServerUrl() + "apiLive/getAllPF"
                + getUniqueId(context);
    }

    /**
     * 获取搜索热词URL
     * */
    public static String getHotWordsUrl(Context context) {
        return Utility.getServerUrl() + "***/getHotWords";
    }
    
    public static String getHeadImageUploadUrl() {
        // The URL already holds a query and ends with an empty id parameter, so the caller appends
        // the id value directly to the returned string.
        return Utility.getServerUrl() + "mUploadImg.do?" + WS_GET_PFEPG_PARM_UID + "=" + "123123" + "&id=";
    }

}

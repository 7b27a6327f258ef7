package com.mivinex.itvision.data.requestmanager;

import com.mivinex.itvision.data.operation.SavePlayHistoryOperation;
import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Builds the requests that can be sent to the service.
 * Contains also the list of all the requests types.
 * 
 */
public final class ITvRequestFactory {
	
	//Operation 0: Get home page hot video, recommend info
	public static final int REQUEST_TYPE_HOME_HOT = 0;
	//Operation 1: Get category content
	public static final int REQUEST_TYPE_HOME_CATEGORY = 1;
	
	/**
	 * Type values run from 0 to 42 and must stay distinct. ITvRequestService hands types 7, 8, 15
	 * and 20 to their own operations and every other type to DataPasterOperation.
	 */
	public static final int REQUEST_TYPE_CATEGORY = 2;
	
	public static final int REQUEST_TYPE_DETAIL = 3;
	
	public static final int REQUEST_TYPE_CHARGE = 4;
	
	public static final int REQUEST_TYPE_AUTH_TERMINAL = 5;
	
	public static final int REQUEST_TYPE_SEARCH = 6;
	
	public static final int REQUEST_TYPE_ACCOUNT_INFO = 7;
	
	public static final int REQUEST_TYPE_SAVE_PLAY_HISTORY = 8;
    
    public static final int REQUEST_TYPE_GET_PLAY_HISTORY = 9;
    
    public static final int REQUEST_TYPE_DELETE_PLAY_HISTORY = 10;
	
    public static final int REQUEST_TYPE_MOVIE_COLLECT_RECORD = 11;
    
    public static final int REQUEST_TYPE_MOVIE_COLLECT_CANCEL = 12;
    
    public static final int REQUEST_TYPE_MOVIE_COLLECT_READ = 13;
    
    public static final int REQUEST_TYPE_PRUCHASE_HISTORY = 14;
    
    public static final int REQUEST_TYPE_AD_VIEWS_STATISTICS = 15;
    
    public static final int REQUEST_TYPE_LIVE_CHANNELS = 16;
    
    public static final int REQUEST_TYPE_LIVE_PF = 17;
    
    public static final int REQUEST_TYPE_LIVE_EPG = 18;
    
    public static final int REQUEST_TYPE_LIVE_ALL_PF = 19;

    public static final int REQUEST_TYPE_GET_HOT_WORDS = 20;
    
    public static final int REQUEST_TYPE_GET_RECOMMEND_DATAS = 21;
    
    public static final int REQUEST_TYPE_TVBACK_WEEKS = 22;
    
    public static final int REQUEST_TYPE_GET_SUBJECT_DETAIL = 23;
    
    public static final int REQUEST_TYPE_GET_FILTER_INFO = 24;
    
    public static final int REQUEST_TYPE_GET_SUBJECTS = 25;
    
    public static final int REQUEST_TYPE_GET_SECONDSTYLE = 26;
    
    public static final int REQUEST_TYPE_PURCHASE = 27;
    
    public static final int REQUEST_TYPE_VODAUTH = 28;
    
    public static final int REQUEST_TYPE_PLAYURL_LIST = 29;
    
    public static final int REQUEST_TYPE_LOGOUT = 30;
    
    public static final int REQUEST_TYPE_REGISTER = 31;
    
    public static final int REQUEST_TYPE_PRODUCT_BYMONTH_BUYED = 32;
    
    public static final int REQUEST_TYPE_PRODUCT_BYMONTH = 33;
    
    public static final int REQUEST_TYPE_BUY_RECORD_BYMONTH = 34;
    
    public static final int REQUEST_TYPE_BUY_RECORD = 35;
    
    public static final int REQUEST_TYPE_DEDTAIL_PARISE = 36;
    
    public static final int REQUEST_TYPE_PRODUCT_DEBOOK = 37;
    
    public static final int REQUEST_TYPE_PRODUCT_RENEW = 38;
    
    public static final int REQUEST_TYPE_TELECOM_ORDERSUCCESS = 39;
    
    public static final int REQUEST_TYPE_VIP_PACKAGE = 40;
    
    public static final int REQUEST_TYPE_VIP_RECOMMEND = 41;
    
    public static final int REQUEST_TYPE_VIP_GET = 42;

	/**
	 * Each result is put into the returned Bundle under one of these keys, so no two keys may
	 * share a value. SavePlayHistoryOperation uses BUNDLE_EXTRA_SAVE_HISTORY_RESULT.
	 */
	public static final String BUNDLE_EXTRA_HOT_WORDS = "com.mivinex.itvision.extra.hotwords";

	public static final String BUNDLE_EXTRA_HOME_CATEGORY = "com.mivinex.itvision.extra.homecategory";
	public static final String BUNDLE_EXTRA_HOME_HOT = "com.mivinex.itvision.extra.homehot";

	public static final String BUNDLE_EXTRA_CATEGORY = "com.mivinex.itvision.extra.category";
	
	public static final String BUNDLE_EXTRA_DETAIL = "com.mivinex.itvision.extra.detail";

	public final static String BUNDLE_EXTRA_CHARGE = "com.mivinex.itvision.extra.charge";
	
	public static final String BUNDLE_EXTRA_AUTH_RESULT = "com.mivinex.itvision.extra.authresult";
	
	public static final String BUNDLE_EXTRA_SEARCH_RESULT = "com.mivinex.itvision.extra.searchresult";
	
	public static final String BUNDLE_EXTRA_ACCOUNT_INFO = "com.mivinex.itvision.extra.accountinfo";
	
	public static final String BUNDLE_EXTRA_SAVE_HISTORY_RESULT = "com.mivinex.itvision.extra.savehistoryresult";
	
	public static final String BUNDLE_EXTRA_PLAY_HISTORY_COUNT = "com.mivinex.itvision.extra.playhistorycount";

    public static final String BUNDLE_EXTRA_MOVIE_COLLECT_RESULT = "com.mivinex.itvision.extra.moviecollectresult";
	
	public static final String BUNDLE_EXTRA_PURCHASE_HISTORY_RESULT = "com.mivinex.itvision.extra.purchasehistoryresult";
	
	public static final String BUNDLE_EXTRA_LIVE_EPG = "com.mivinex.itvision.extra.live.epg";
	
	public static final String BUNDLE_EXTRA_CHANNEL = "com.mivinex.itvision.extra.channel" ;
	
	public static final String BUNDLE_EXTRA_TVBACK_WEEK = "com.mivinex.itvision.extra.tvback.week" ;
	
	public static final String BUNDLE_EXTRA_DETAIL_RECOMMENDDATAS = "com.mivinex.itvision.extra.detail.recommenddatas" ;
	
	public static final String BUNDLE_EXTRA_DETAIL_SUBJECT = "com.mivinex.itvision.extra.detail.subject";
	
	public static final String BUNDLE_EXTRA_FILTER_INFO = "com.mivinex.itvision.extra.filter_info";
	
	/**
	 * Private constructor.
	 */
	private ITvRequestFactory() {
	}
	
	/**
	 * Create a request to get home page hot video, recommend info.
	 * @return The request
	 */
	public static Request getHomeHotRequest() {
		// This request carries only its type; no parameters are attached.
		return new Request(REQUEST_TYPE_HOME_HOT);
	}
	
	/**
	 * Create a request to get category name, content info.
	 * @return The request
	 */
	public static Request getHomeCategoryRequest() {
		return new Request(REQUEST_TYPE_HOME_CATEGORY);
	}
	
	/**
	 * Create a request to get account info.
	 * @return The request
	 */
	public static Request getAccountRequest(String uid) {
		Request request = new Request(REQUEST_TYPE_ACCOUNT_INFO);
		// This key is a literal rather than a shared constant. The operation that reads it must
		// use exactly the same string.
		request.put("com.mivinex.itvision.data.getaccountinfoop.extra.uid", uid);
		return request;
	}
	
	/**
	 * Create a request to get play history.
	 * @return The request
	 */
	public static Request getPlayHistoryRequest(String uid, String action) {
		return new Request(REQUEST_TYPE_GET_PLAY_HISTORY);
	}

    /**
     * Create a request to delete play history.
     * @return The request
     */
    public static Request getDeletePlayHistoryRequest(String uid) {
        return new Request(REQUEST_TYPE_DELETE_PLAY_HISTORY);
    }
	
	/**
	 * Create a request to save(update) play history.
	 * @return The request
	 */
	public static Request getSavePlayHistoryRequest(String uid, String action, String movieId, int dramaId, int time) {
		// The keys come from SavePlayHistoryOperation so that writer and reader stay in step.
		// dramaId and time are stored as ints, and the operation reads those two with
		// getIntAsString; the movie id is a String.
		Request request = new Request(REQUEST_TYPE_SAVE_PLAY_HISTORY);
		request.put(SavePlayHistoryOperation.PARAM_UID, uid);
		request.put(SavePlayHistoryOperation.PARAM_ACTION, action);	
		request.put(SavePlayHistoryOperation.PARAM_MOVIE_ID, movieId);	
		request.put(SavePlayHistoryOperation.PARAM_DRAMA_ID, dramaId);		
		request.put(SavePlayHistoryOperation.PARAM_TIME, time);		
		return request;
	}
	
    /**
     * Create a request to record movie collect.
     * @return The request
     */
    public static Request getMovieCollectRecordRequest(String uid, String action, String movieId) {
        return new Request(REQUEST_TYPE_MOVIE_COLLECT_RECORD);
    }
    
    /**
     * Create a request to cancel movie collect.
     * @return The request
     */
    public static Request getMovieCollectCancelRequest(String uid, String action, String movieId) {
        return new Request(REQUEST_TYPE_MOVIE_COLLECT_CANCEL);
    }
    
    /**
     * Create a request to read movie collect.
     * @return The request
     */
    public static Request getMovieCollectReadRequest(String uid, String action) {
        return new Request(REQUEST_TYPE_MOVIE_COLLECT_READ);
    }
	
	
	/**
	 * Create a request to get play purchase history.
	 * @return The request
	 */
	public static Request getPurchaseHistoryRequest(String uid) {
		return new Request(REQUEST_TYPE_PRUCHASE_HISTORY);
	}

	/**
	 * Create a ad views statistics request
	 * @param uid unique id
	 * @param adId ad id
	 * @param adPosId ad item pos id
	 * @return The request
	 */
	public static Request getADViewsStatisticsRequest(String uid, int adId, int adPosId) {
		Request request = new Request(REQUEST_TYPE_AD_VIEWS_STATISTICS);
		request.put("com.mivinex.itvision.data.adviews.extra.uid", uid);
		// adId and adPosId are stored as ints under literal keys. The reading side must use the
		// same strings.
		request.put("com.mivinex.itvision.data.adviews.extra.adid", adId);
		request.put("com.mivinex.itvision.data.adviews.extra.adposid", adPosId);
		
		return request;
	}

	/**
	 * Create a request to get recommend datas.
	 * @return The request
	 */
	public static Request getRecommendDatasRequest(String contentId) {
		Request request = new Request(REQUEST_TYPE_GET_RECOMMEND_DATAS);
		// Short keys like this one share the request's key space with "status" and "msg", which
		// GetSubjectDetailParser writes on failure. Do not reuse those two names for parameters.
		request.put("contentId", contentId);
		return request;
	}
	
	
	public static Request getEPGRequest(String channelNo, String programTime) {
		Request request = new Request(REQUEST_TYPE_LIVE_EPG);
		// The channel number is stored under the key "channelId".
		request.put("channelId", channelNo);
		request.put("programTime", programTime);
		return request;
	}
	
	/**
	 * Create a request to get hot words.
	 * @return The request
	 */
	public static Request getHotWordsRequest(String uid) {
		Request request = new Request(REQUEST_TYPE_GET_HOT_WORDS);
		// This literal key must match the one the hot-words operation reads.
		request.put("com.mivinex.itvision.data.operation.gethotwordsop.extra.uid", uid);

		return request;
	}

	
}

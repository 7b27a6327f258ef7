/*
 * Names the JSON keys as string constants, one per field, grouped by name prefix: home hot and
 * category lists, search, video detail, auth, account, history, favorites, charge, purchase
 * history and category filters. Many constants in different groups hold the same key, such as
 * "title", "result" or "data", so changing one constant's value alters only the code that uses
 * that constant. Java copies compile-time String constants into each class that uses them, so a
 * changed value takes effect only in classes that are recompiled.
 */
package com.mivinex.itvision.data.config;

/**
 * 
 * JSON键值对常量类
 * 
 */
public final class JSONTag {

	/**
	 * Private and empty, so the class cannot be instantiated; it is only a holder for keys.
	 */
	private JSONTag() {

	}

	/**
	 * Keys are matched case-sensitively in JSON, so each value must match the field name exactly,
	 * character for character.
	 */
	public static final String HOME_HOT_EMEL_TITLE = "title";
	public static final String HOME_HOT_EMEL_IMAGE = "image";
	public static final String HOME_HOT_EMEL_CONTENT = "content";
	public static final String HOME_HOT_EMEL_TYPE = "type";
	public static final String HOME_HOT_EMEL_VIDEOS = "videos";
	public static final String HOME_HOT_EMEL_DATA = "data";

	/**
	 * Same six key strings as the HOME_HOT group above, kept as separate constants so the two
	 * groups can change independently.
	 */
	public static final String HOME_CATEGORY_EMEL_TITLE = "title";
	public static final String HOME_CATEGORY_EMEL_IMAGE = "image";
	public static final String HOME_CATEGORY_EMEL_CONTENT = "content";
	public static final String HOME_CATEGORY_EMEL_TYPE = "type";
	public static final String HOME_CATEGORY_EMEL_VIDEOS = "videos";
	public static final String HOME_CATEGORY_EMEL_DATA = "data";

	/**
	 * Repeats the title, content, image, videos and data keys and adds "count" and "name".
	 */
	public static final String SEARCH_EMEL_TITLE = "title";
	public static final String SEARCH_EMEL_CONTENT = "content";
	public static final String SEARCH_EMEL_IMAGE = "image";
	public static final String SEARCH_EMEL_VIDEOS = "videos";
	public static final String SEARCH_EMEL_DATA = "data";
	public static final String SEARCH_EMEL_COUNT = "count";
	public static final String SEARCH_EMEL_NAME = "name";

	/**
	 * Detail keys mix camelCase ("isFavorite") and lower case ("mediaid"), and each spelling must
	 * be kept as it stands.
	 */
	public static final String DETAIL_INFO_EMEL_ISFAV = "isFavorite";
	public static final String DETAIL_INFO_EMEL_DIRECTOR = "director";
	public static final String DETAIL_INFO_EMEL_SCHEDULE = "schedule";
	public static final String DETAIL_INFO_EMEL_SCORE = "score";
	public static final String DETAIL_INFO_EMEL_IMAGE = "image";
	public static final String DETAIL_INFO_EMEL_NAME = "name";
	public static final String DETAIL_INFO_EMEL_ACTOR = "actor";
	public static final String DETAIL_INFO_EMEL_SUBSET = "subset";
	/**
	 * Snake-case key, unlike most detail keys; "subset_title" and "subset" are separate constants
	 * with different values.
	 */
	public static final String DETAIL_INFO_EMEL_SUBSET_TITLE = "subset_title";
	public static final String DETAIL_INFO_EMEL_SUBSET_ITEM = "item";
	public static final String DETAIL_INFO_EMEL_SUBSET_ITEM_TITLE = "subtitle";
	public static final String DETAIL_INFO_EMEL_SUBSET_ITEM_URL = "url";
	/**
	 * Snake-case key with an underscore, like "subset_title"; it is not interchangeable with
	 * "mediaid" or "adsID".
	 */
	public static final String DETAIL_INFO_EMEL_SUBSET_DRAM_ID = "drama_id";
	public static final String DETAIL_INFO_EMEL_DES = "des";
	public static final String DETAIL_INFO_EMEL_SETS = "sets";
	public static final String DETAIL_INFO_EMEL_POSITION = "position";
	/**
	 * "media" and "mediaid" are distinct keys; a lookup with one never returns the other's value.
	 */
	public static final String DETAIL_INFO_EMEL_MEDIA = "media";
	public static final String DETAIL_INFO_EMEL_MEDIA_ID = "mediaid";
	public static final String DETAIL_INFO_EMEL_RECOMMEND = "recommend";
	public static final String DETAIL_INFO_EMEL_IS_FREE = "isFree";
	public static final String DETAIL_INFO_EMEL_CATEGORY = "category";
	/**
	 * DETAIL_INFO_EMEL_RECOMMEND_TITLE is "title", while DETAIL_INFO_EMEL_SUBSET_ITEM_TITLE is
	 * "subtitle", so the two constants do not share a key.
	 */
	public static final String DETAIL_INFO_EMEL_RECOMMEND_TITLE = "title";
	public static final String DETAIL_INFO_EMEL_RECOMMEND_CONTENT = "content";
	/**
	 * Holds "image", the same string as DETAIL_INFO_EMEL_IMAGE; the constant name, not the string,
	 * tells the two uses apart.
	 */
	public static final String DETAIL_INFO_EMEL_RECOMMEND_IMAGE = "image";
	public static final String DETAIL_INFO_EMEL_RECOMMEND_VIDOES = "videos";
	public static final String DETAIL_INFO_EMEL_COMMENTED = "commented";
	public static final String DETAIL_INFO_EMEL_PLAYED = "played";
	public static final String DETAIL_INFO_EMEL_ADVERTISING = "advertising";
	/**
	 * The bit-rate keys are case-sensitive: "bitRate" and "birates" differ in spelling and case,
	 * and each is used as written.
	 */
	public static final String DETAIL_INFO_EMEL_BITRATE_BITRATE = "bitRate";
	public static final String DETAIL_INFO_EMEL_BITRATE_BIRATES = "birates";
	public static final String DETAIL_INFO_EMEL_BITRATE_FORMAT = "format";
	public static final String DETAIL_INFO_EMEL_BITRATE_FORMATNAME = "formatName";
	public static final String DETAIL_INFO_EMEL_BITRATE_PLAYURL = "playUrl";
	public static final String DETAIL_INFO_EMEL_BITRATE_ID = "birateId";
	public static final String DETAIL_INFO_EMEL_CHARGE_STATUS = "chargeStatus"; // 计费类型
																				// 0
																				// 未计费
																				// 1
																				// 包月计费
																				// 2按时长计费3按次数计费
	public static final String DETAIL_INFO_EMEL_PAY_URL = "payurl";
	/**
	 * "adsID" and "adsPositionID" are mixed case and must be matched exactly.
	 */
	public static final String DETAIL_INFO_EMEL_ADVERTISING_ADID = "adsID";
	public static final String DETAIL_INFO_EMEL_ADVERTISING_ADPOSID = "adsPositionID";
	/**
	 * Holds "url", the same value as DETAIL_INFO_EMEL_SUBSET_ITEM_URL, so a text search for the
	 * key finds both constants.
	 */
	public static final String DETAIL_INFO_EMEL_ADVERTISING_URL = "url";
	/**
	 * Key "suspendAd" sits under the detail prefix with the advertising keys, though its constant
	 * name carries no ADVERTISING part.
	 */
	public static final String DETAIL_INFO_EMEL_PAUSE_AD = "suspendAd";
	public static final String DETAIL_INFO_EMEL_PRICE = "price";

	/**
	 * The result, msg and data trio recurs in seven groups: auth, account, get history, delete
	 * history, movie collect, save history and purchase history.
	 */
	public static final String AUTH_RESULT_EMEL_RESULT = "result";
	public static final String AUTH_RESULT_EMEL_MSG = "msg";
	public static final String AUTH_RESULT_EMEL_DATA = "data";
	public static final String AUTH_RESULT_EMEL_HOST = "host";
	/**
	 * "uniqueID" ends in upper-case ID, unlike "birateId", so each is kept as written.
	 */
	public static final String AUTH_RESULT_EMEL_UNIQUE_ID = "uniqueID";

	public static final String ACCOUNT_INFO_EMEL_RESULT = "result";
	public static final String ACCOUNT_INFO_EMEL_MSG = "msg";
	public static final String ACCOUNT_INFO_EMEL_DATA = "data";
	/**
	 * Account keys after the shared trio are camelCase, such as "phoneNum", "mainMac" and
	 * "bindMac".
	 */
	public static final String ACCOUNT_INFO_EMEL_ACCOUNT = "account";
	public static final String ACCOUNT_INFO_EMEL_NAME = "name";
	public static final String ACCOUNT_INFO_EMEL_PHONE_NUM = "phoneNum";
	public static final String ACCOUNT_INFO_EMEL_MAIN_MAC = "mainMac";
	public static final String ACCOUNT_INFO_EMEL_BIND_MAC = "bindMac";
	public static final String ACCOUNT_INFO_EMEL_SUBSCRIPTION = "subscription";
	public static final String ACCOUNT_INFO_EMEL_MONTH_EXPENSE = "monthExpense";
	public static final String ACCOUNT_INFO_EMEL_BALANCE = "balance";

	public static final String GET_HISTORY_RESULT_EMEL_RESULT = "result";
	public static final String GET_HISTORY_RESULT_EMEL_MSG = "msg";
	public static final String GET_HISTORY_RESULT_EMEL_DATA = "data";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEOS = "videos";
	/**
	 * The video-level history keys mostly use camelCase: "dramaName", "watchTime", "totalTime",
	 * "totalPosition".
	 */
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_DRAMANAME = "dramaName";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_IMAGE = "image";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_CONTENT = "content";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_NAME = "name";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_SCHEDULE = "schedule";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_POSITION = "position";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_WATCHTIME = "watchTime";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_TOTALTIME = "totalTime";
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_TOTALPOSITION = "totalPosition";
	/**
	 * Key "isMovie" under the history prefix; the detail group has no constant with this value.
	 */
	public static final String GET_HISTORY_RESULT_EMEL_VIDEO_ISMOVIE = "isMovie";

	/**
	 * The delete group holds only the shared result, msg and data keys.
	 */
	public static final String DELETE_HISTORY_RESULT_EMEL_RESULT = "result";
	public static final String DELETE_HISTORY_RESULT_EMEL_MSG = "msg";
	public static final String DELETE_HISTORY_RESULT_EMEL_DATA = "data";

	public static final String MOVIE_COLLECT_RESULT_EMEL_RESULT = "result";
	public static final String MOVIE_COLLECT_RESULT_EMEL_MSG = "msg";
	public static final String MOVIE_COLLECT_RESULT_EMEL_DATA = "data";
	/**
	 * Favorite-list keys reuse "videos", "image", "title", "content" and "count" from the home and
	 * search groups.
	 */
	public static final String MOVIE_COLLECT_RESULT_EMEL_VIDEOS = "videos";
	public static final String MOVIE_COLLECT_RESULT_EMEL_IMAGE = "image";
	public static final String MOVIE_COLLECT_RESULT_EMEL_TITLE = "title";
	public static final String MOVIE_COLLECT_RESULT_EMEL_CONTENT = "content";
	public static final String MOVIE_COLLECT_RESULT_EMEL_COUNT = "count";

	/**
	 * The save group, like the delete group, holds only result, msg and data.
	 */
	public static final String SAVE_HISTORY_RESULT_EMEL_RESULT = "result";
	public static final String SAVE_HISTORY_RESULT_EMEL_MSG = "msg";
	public static final String SAVE_HISTORY_RESULT_EMEL_DATA = "data";
	
	/**
	 * The charge group defines msg and data but no result constant, unlike the seven groups above.
	 */
	public static final String CHARGE_RESULT_EMEL_MSG = "msg";
	public static final String CHARGE_RESULT_EMEL_DATA = "data";

	public static final String PURCHASE_HISTORY_RESULT_EMEL_RESULT = "result";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_MSG = "msg";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_DATA = "data";
	/**
	 * Purchase keys add "totalPrice", "date" and "price"; "price" also appears in the detail group
	 * as DETAIL_INFO_EMEL_PRICE.
	 */
	public static final String PURCHASE_HISTORY_RESULT_EMEL_TOTAL_PRICE = "totalPrice";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_COUNT = "count";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_VIDEOS = "videos";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_IMAGE = "image";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_TITLE = "title";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_DATE = "date";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_CONTENT = "content";
	public static final String PURCHASE_HISTORY_RESULT_EMEL_PRICE = "price";

	/**
	 * Category filter keys use snake case ("filter_items", "filter_title") beside single words
	 * like "filters".
	 */
	public static final String CATEGORY_EMEL_NAME = "name";
	public static final String CATEGORY_EMEL_FILTERS = "filters";
	public static final String CATEGORY_EMEL_DATA = "data";
	public static final String CATEGORY_EMEL_FILTER_ITEMS = "filter_items";
	/**
	 * Holds "item", the same value as DETAIL_INFO_EMEL_SUBSET_ITEM.
	 */
	public static final String CATEGORY_EMEL_FILTER_ITEM = "item";
	public static final String CATEGORY_EMEL_FILTER_TITLE = "filter_title";
	public static final String CATEGORY_EMEL_COUNT = "count";
	/**
	 * The last five category keys repeat the count, videos, image, title and content strings used
	 * by the search group.
	 */
	public static final String CATEGORY_EMEL_VIDEOS = "videos";
	public static final String CATEGORY_EMEL_IMAGE = "image";
	public static final String CATEGORY_EMEL_TITLE = "title";
	public static final String CATEGORY_EMEL_CONTENT = "content";
}

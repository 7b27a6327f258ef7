/*
 * A lazily created singleton that calls the app's web-service endpoints and turns their JSON
 * replies into model objects. Each public request method takes a URL from WSConfig, fetches the
 * reply body through getJsonResultByUrlPath, and passes it to one private parser. The parsers
 * differ in where they find the payload: a "data" object or array, a "dList" array inside "data",
 * a top-level "filters" array, or the whole reply. They also differ in how they fail: some copy
 * "status" and "msg" into the datadroid Request and throw MyCustomRequestException, while others
 * swallow every error and return null. Gson and the TypeTokens built in the constructor are shared
 * by all parsers.
 */
package com.mivinex.itvision.data.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mivinex.itvision.application.ITVApplication;
import com.mivinex.itvision.base.MyCustomRequestException;
import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.model.CategoryMedia;
import com.mivinex.itvision.data.model.ChannelEPGInfo;
import com.mivinex.itvision.data.model.ChannelInfo;
import com.mivinex.itvision.data.model.ChannelWeekDayInfo;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.FilterGroupInfo;
import com.mivinex.itvision.data.model.HomeRecommend;
import com.mivinex.itvision.data.model.MediaDetailItem;
import com.mivinex.itvision.data.model.MediaItem;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.model.OrderRecord;
import com.mivinex.itvision.data.model.PlayURlInfo;
import com.mivinex.itvision.data.model.ProductInfo;
import com.mivinex.itvision.data.model.SubjectInfo;
import com.mivinex.itvision.data.model.VipInfo;
import com.mivinex.itvision.download.Downloader;
import com.mivinex.itvision.service.upgrade.UpgradeInfo;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class ApiUtils {

	/**
	 * Created on the first getInstance call and kept for the life of the process, so the Context
	 * passed that first time is the one every request uses.
	 */
	private static ApiUtils uniqueInstance = null;
	private Context context;
	/**
	 * Holds the ETag values that writeCache stores, keyed by the full request URL.
	 */
	private SharedPreferences sp;

	private Gson gson;
	/**
	 * Gson cannot recover generic element types such as List<MediaListItem> from a class literal,
	 * so each target type is captured once by initReflectType and reused by every parse.
	 */
	private Type mediaListItemType;
	private Type messageType;
	private Type channelInfoListType;
	private Type recommDataListType;
	private Type categoryMediaType;
	private Type mediaItemType;
	private Type authInfoType;
	private Type upgradeInfoType;
	private Type filterGroupInfoResultType;
	private Type channelWeekDayType;
	private Type channelEPGInfoType;
	private Type productInfoType;
	private Type productInfoListType;
	private Type orderRecordListType;
	private Type playURlInfoType;
	private Type pHInfoListType;
	private Type subjectInfoType;
	private Type vipInfoType;
	private Type mediaDetailItemType;

	private JsonParser jsonParser;
	public static long duration = 0;

	public static final int PRESS_DOWN = 1001;

	public static final int PRESS_UP = 1002;

	public Downloader getDownLoaderByUrlPath(Context context, String url) {
		String uniqueDownLoadId;

		uniqueDownLoadId = url.substring(url.lastIndexOf("/"));

		String localfile = WSConfig.DIR_CACHE + uniqueDownLoadId;

		return new Downloader(context, url, localfile, 1);
	}

	/**
	 * DIR_CACHE is set to the app's files directory only when the instance is first built.
	 * writeCache and readCache depend on it matching the directory that openFileOutput and
	 * openFileInput use.
	 */
	public static ApiUtils getInstance(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new ApiUtils(context);
			WSConfig.DIR_CACHE = context.getFilesDir().getAbsolutePath();
		}
		return uniqueInstance;
	}

	private ApiUtils(Context context) {
		this.context = context;
		this.sp = ITVApplication.sharedPreferences;

		gson = new Gson();

		jsonParser = new JsonParser();

		initReflectType();
	}

	/**
	 * The dialog is not cancelable, so the back key will not close it and the caller must dismiss
	 * it. It is returned unshown.
	 */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);

		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);

		return progressDialog;
	}

	/**
	 * 状态码 200 或 700 时返回授权信息，其他状态码写入 request 并抛出异常
	 * 
	 * @param request
	 * @param params
	 * @return
	 * @throws MyCustomRequestException
	 * @throws ConnectionException
	 */
	public AuthInfo startAuth(Request request, HashMap<String, String> params)
			throws MyCustomRequestException, ConnectionException {

		// An empty reply gives a null JsonObject and a default DataMessage, and that default's
		// status then decides which branch runs.
		String urlPath = WSConfig.getAuthTerminalUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);

		if ("200".equals(tempMessage.getStatus()) || "700".equals(tempMessage.getStatus())) {
			// When status is accepted but "data" is missing or is neither an object nor an array,
			// the caller gets a blank AuthInfo with no message attached.
			AuthInfo authInfo = parserJsonObjectOrArrayByResult(jsonObject, authInfoType);
			if (authInfo == null) {
				authInfo = new AuthInfo();
			} else {
				authInfo.setMessage(tempMessage);
			}
			return authInfo;
		} else {

			// The caller reads the server's status and text back from the Request; the exception
			// itself carries an empty message.
			request.put("status", tempMessage.getStatus());
			request.put("msg", tempMessage.getMsg());

			throw new MyCustomRequestException("");
		}

	}

	/**
	 * Unlike startAuth, no status is checked here: the result is returned whatever the server
	 * said. The message is attached only when "data" yielded an AuthInfo.
	 */
	public AuthInfo startTelecomOrder(HashMap<String, String> params)
			throws ConnectionException {

		String urlPath = WSConfig.getTelecomOrderSuccess();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);
		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);
		AuthInfo authInfo = parserJsonObjectOrArrayByResult(jsonObject, authInfoType);
		if (authInfo == null) {
			authInfo = new AuthInfo();
		} else {
			authInfo.setMessage(tempMessage);
		}

		return authInfo;
	}

	public AuthInfo startRegister(HashMap<String, String> params)
			throws ConnectionException {

		String urlPath = WSConfig.getRegisterUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);
		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);
		AuthInfo authInfo = parserJsonObjectOrArrayByResult(jsonObject, authInfoType);
		if (authInfo == null) {
			authInfo = new AuthInfo();
		} else {
			authInfo.setMessage(tempMessage);
		}

		return authInfo;
	}

	/**
	 * Differs from startRegister in that the message is attached even to the blank AuthInfo, so a
	 * caller can always read the logout status.
	 */
	public AuthInfo startLogout(HashMap<String, String> params)
			throws ConnectionException {

		String urlPath = WSConfig.getLogoutUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);
		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);
		AuthInfo authInfo = parserJsonObjectOrArrayByResult(jsonObject, authInfoType);
		if (authInfo == null) {
			authInfo = new AuthInfo();
		}
		authInfo.setMessage(tempMessage);

		return authInfo;
	}

	public List<HomeRecommend> getRecommendDataInfo(Request request) throws ConnectionException, MyCustomRequestException {
		String urlPath = WSConfig.getHomeHotUrl(context);
		String jsonResult = getJsonResultByUrlPath(urlPath, null);

		return parserMessageAndDataJsonByResult(request, jsonResult, recommDataListType);
	}

	public List<MediaListItem> getCategoryDataInfo(Request request)
			throws ConnectionException, MyCustomRequestException {
		String urlPath = WSConfig.getHomeCategoryUrl(context);
		String jsonResult = getJsonResultByUrlPath(urlPath, null);

		// The category reply must have "data" as an object holding a "dList" array, because
		// parserData_dList_JsonByResult reads it that way.
		return parserData_dList_JsonByResult(request, jsonResult, mediaListItemType);
	}

	public List<MediaListItem> getCategoryStyleListDataInfo(
			Request request, HashMap<String, String> params)
			throws ConnectionException {

		String urlPath = WSConfig.getSecondStyleUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		List<MediaListItem> listInfo = null;
		// A non-200 status still writes status and msg into the request, but the exception is
		// caught here and the method returns null instead of failing.
		try {
			listInfo = parserData_dList_JsonByResult(request, jsonResult, mediaListItemType);
		} catch (MyCustomRequestException e) {
			e.printStackTrace();
		}

		return listInfo;
	}

	public CategoryMedia getCategoryListDataInfo(Request request,
			HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {

		String urlPath = WSConfig.getCategoryUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserMessageAndDataJsonByResult(request, jsonResult, categoryMediaType);
	}

	public List<FilterGroupInfo> getFilterListDataInfo(
			HashMap<String, String> params) throws ConnectionException {

		String urlPath = WSConfig.getFilterUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		// The filter endpoint carries its payload in a top-level "filters" array rather than under
		// "data". Any problem yields null.
		return parserFilterListItemJsonByResult(jsonResult,
				filterGroupInfoResultType);
	}

	public List<MediaListItem> getRelationListDataInfo(Request request, HashMap<String, String> params)
					throws ConnectionException, MyCustomRequestException {
		String urlPath = WSConfig.getRecommendDatasUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserData_dList_JsonByResult(request, jsonResult, mediaListItemType);
	}

	public MediaDetailItem getMediaItemDataInfo(HashMap<String, String> params) throws ConnectionException {
		String urlPath = WSConfig.getMediaItemUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		// The whole reply object is mapped onto MediaDetailItem, not its "data" field. An empty
		// reply gives a null object, which Gson maps to null.
		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		return gson.fromJson(jsonObject, mediaDetailItemType);
	}

	// 获取专题
	public List<MediaListItem> getSubjectListDataInfo(Request request,
			HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {
		String urlPath = WSConfig.getSubjectListUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserData_dList_JsonByResult(request, jsonResult, mediaListItemType);
	}
	
	// 获取vip
	public List<MediaListItem> getVipMediaList(Request request,
			HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {
		String urlPath = WSConfig.getVipListUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		// parserDataJsonByResult never throws, so a non-200 status or a malformed reply returns
		// null and leaves the request untouched even though MyCustomRequestException is declared.
		return parserDataJsonByResult(jsonResult, mediaListItemType);
	}
	
	// 获取VIP详情
	public VipInfo getVipInfo(Request request,HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {
		String urlPath = WSConfig.getVipDetailUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserDataJsonByResult(jsonResult, vipInfoType);
	}
	
	//获取验证码
	public VipInfo getVipObtain(Request request,HashMap<String, String> params) throws ConnectionException,
	MyCustomRequestException {
		String urlPath = WSConfig.getVipPhoneNumber();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		VipInfo vipInfo= parserDataJsonByResult(jsonResult, vipInfoType);
		return vipInfo;
	}
	
	// 专题详情
	public SubjectInfo getSubjectDetailInfo(Request request,
			HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {

		String urlPath = WSConfig.getSubjectDetailUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		// "data" may be a single object or an array; either is passed to Gson with
		// subjectInfoType, and any other shape returns null on a 200 status.
		return parserDataRequestJsonByResult(request, jsonResult, subjectInfoType);
	}

	// 直播频道
	public List<ChannelInfo> getChannelListDataInfo(Request request,
			HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {

		String urlPath = WSConfig.getChannnelsUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserData_dList_JsonByResult(request, jsonResult,channelInfoListType);
	}

	// 直播频道
	public ChannelWeekDayInfo getChannelWeekDayInfo(HashMap<String, String> params) throws ConnectionException {

		String urlPath = WSConfig.getWeekDayUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserDataJsonByResult(jsonResult,
				channelWeekDayType);
	}

	public ChannelEPGInfo getEPGListDataInfo(HashMap<String, String> params)
			throws ConnectionException {

		String urlPath = WSConfig.getEPGUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		// Like getMediaItemDataInfo, the EPG reply is mapped as a whole object. Parse failures are
		// caught and give null.
		return parserJsonObjectByResult(jsonResult, channelEPGInfoType);
	}

	public List<MediaListItem> getSearchListDataInfo(Request request,
			HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {

		String urlPath = WSConfig.getSearchUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserData_dList_JsonByResult(request, jsonResult, mediaListItemType);
	}

	public List<MediaListItem> getPurchaseHistoryDataInfo(Request request,
			HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {
		String jsonResult = getJsonResultByUrlPath(WSConfig.getPurchaseHistoryUrl(context), params);
		return parserData_dList_JsonByResult(request, jsonResult, mediaListItemType);
	}

	public ProductInfo getProductListDataInfo(HashMap<String, String> params)
			throws ConnectionException {

		String urlPath = WSConfig.getProductListUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		ProductInfo productInfo = parserDataJsonByResult(jsonResult, productInfoType);

		return productInfo;
	}

	public DataMessage getProductPurchaseDataInfo(Request request,
			HashMap<String, String> params) throws MyCustomRequestException,
			ConnectionException {

		String urlPath = WSConfig.getProductPurchaseUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);
		// Only the message block is returned; the caller judges success from its status.
		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);
		return tempMessage;
	}

	// 拇指接口
	public DataMessage getDetailPraiseDataInfo(Request request,
			HashMap<String, String> params) throws MyCustomRequestException,
			ConnectionException {

		String urlPath = WSConfig.getDetailedPraiseUrl();

		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		return parseMessageJsonByJsonObject(jsonObject);

	}

	/**
	 * On status 200 the "data" member is mapped whether it is an object or an array; a missing or
	 * primitive "data" returns null. Any other status is reported through the request and the
	 * exception, so a null return always means success with no usable payload.
	 */
	private <T> T parserMessageAndDataJsonByResult(Request request, String result, Type type)
			throws MyCustomRequestException {

		T objList = null;

		JsonObject jsonObject = parserJsonObjectByResult(result);
		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);
		if ("200".equals(tempMessage.getStatus())) {

			if (jsonObject.has("data")) {

				if (jsonObject.get("data").isJsonObject()) {
					JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");

					objList = gson.fromJson(dataJsonObject, type);

				} else if (jsonObject.get("data").isJsonArray()) {

					JsonArray dataJsonArray = jsonObject.getAsJsonArray("data");

					objList = gson.fromJson(dataJsonArray, type);

				}

			}

		} else {

			request.put("status", tempMessage.getStatus());
			request.put("msg", tempMessage.getMsg());

			throw new MyCustomRequestException("");
		}

		return objList;
	}

	/**
	 * Reports only the message block. A reply with no "message" object yields a default
	 * DataMessage rather than null.
	 */
	public DataMessage getMediaStateInfo(HashMap<String, String> params)
			throws ConnectionException {
		String urlPath = WSConfig.getAuthMediaStateUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);
		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);

		return tempMessage;
	}

	public PlayURlInfo getPlayList(HashMap<String, String> params)
			throws ConnectionException {

		String urlPath = WSConfig.getPlayListUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserDataJsonByResult(jsonResult, playURlInfoType);
	}

	public List<ProductInfo> getProductListBuyedByMonthUrl(Request request,
			HashMap<String, String> params) throws MyCustomRequestException,
			ConnectionException {

		String urlPath = WSConfig.getProductListBuyedByMonthUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserData_dList_JsonByResult(request, jsonResult,productInfoListType);
	}

	public List<ProductInfo> getProductListByMonthUrl(Request request,
			HashMap<String, String> params) throws MyCustomRequestException,
			ConnectionException {

		String urlPath = WSConfig.getProductListByMonthUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserData_dList_JsonByResult(request, jsonResult,productInfoListType);
	}

	public List<OrderRecord> getBuyRecordListByMonth(Request request,
			HashMap<String, String> params) throws ConnectionException,
			MyCustomRequestException {

		String urlPath = WSConfig.getBuyRecordListByMonthUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserData_dList_JsonByResult(request, jsonResult,orderRecordListType);
	}

	public List<OrderRecord> getBuyRecordList(Request request,
			HashMap<String, String> params) throws MyCustomRequestException,
			ConnectionException {

		String urlPath = WSConfig.getBuyRecordListUrl();
		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		return parserData_dList_JsonByResult(request, jsonResult,orderRecordListType);
	}
	
	public DataMessage getDetailDeBookDataInfo(Request request,
			HashMap<String, String> params) throws MyCustomRequestException,
			ConnectionException {

		String urlPath = WSConfig.getProductDeBookUrl();

		String jsonResult = getJsonResultByUrlPath(urlPath, params);

		JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

		return parseMessageJsonByJsonObject(jsonObject);
	}
	
	//续订
		public DataMessage getDetailReNewDataInfo(Request request,
				HashMap<String, String> params) throws MyCustomRequestException,
				ConnectionException {

			String urlPath = WSConfig.getProductReNewUrl();

			String jsonResult = getJsonResultByUrlPath(urlPath, params);

			JsonObject jsonObject = parserJsonObjectByResult(jsonResult);

			return parseMessageJsonByJsonObject(jsonObject);
		}

	/**
	 * Parses a reply that the caller has already received, with no network call. Returns null when
	 * "data" is absent or mapping fails.
	 */
	public AuthInfo headImageUploadBackInfo(String uploadResult)
			throws ConnectionException {
		JsonObject jsonObject = parserJsonObjectByResult(uploadResult);
		return parserJsonObjectOrArrayByResult(jsonObject, authInfoType);

	}

	private String getJsonResultByUrlPath(String urlPath, HashMap<String, String> params)
			throws ConnectionException {

		// A null params map sends the request with no parameters. ConnectionException from execute
		// propagates unchanged to every public caller.
		NetworkConnection networkConnection = new NetworkConnection(context, urlPath);

		if(params!=null){

			networkConnection.setParameters(params);

		}
		String jsonResult = networkConnection.execute().body;

		Log.i("itvision","urlPath "+urlPath);
		return jsonResult;

	}

	private void writeCache(String urlPath, String result, String serverEtag) {

		if(!"".equals(result)&&!"null".equals(result)){

			File file=null;

			try {
				String fileName=urlPath.substring(urlPath.lastIndexOf("/") + 1);

				file =new File(WSConfig.DIR_CACHE,fileName);

				// The old file is deleted through WSConfig.DIR_CACHE before openFileOutput
				// rewrites it in the app's files directory. The two refer to the same file only
				// while DIR_CACHE still holds getFilesDir().
				if(file.exists()){

					file.delete();

				}

				FileOutputStream outStream = context.openFileOutput(fileName,Context.MODE_PRIVATE);

				outStream.write(result.getBytes());

				outStream.close();

				// The ETag is stored only after the body is written, so a failed write never
				// leaves an ETag pointing at a missing file.
				if(!"".equals(serverEtag)&&!"null".equals(serverEtag)){

					SharedPreferences.Editor editor = sp.edit();

					editor.putString(urlPath, serverEtag);

					editor.commit();

				}

			} catch (Exception e) {

				// A partly written file is removed so that readCache cannot return a truncated
				// reply.
				if(file!=null&&file.exists()){
					file.delete();
				}

				e.printStackTrace();
			}

		}


	}

	/**
	 * Returns an empty string when no cache file exists or any read fails. The bytes are decoded
	 * with the platform default charset, the same one writeCache used in getBytes().
	 */
	private String readCache(String urlPath){

		String tempString="";

		try {
			String fileName=urlPath.substring(urlPath.lastIndexOf("/") + 1);

			File file =new File(WSConfig.DIR_CACHE,fileName);

			if(file.exists()){
				FileInputStream inStream = context.openFileInput(fileName);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];

				int len = 0;

				// Reads in 1024-byte chunks until read returns -1, so a file of any length is
				// collected whole.
				while( (len = inStream.read(buffer, 0, buffer.length)) != -1){

					stream.write(buffer,0,len);

				}

				tempString= new String(stream.toByteArray());

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return tempString;

	}

	/**
	 * Requires a top-level "message" object with a "status" field and, on "200", a "filters"
	 * array. A missing status throws inside the try, so it and every other failure return null.
	 */
	private <T> T parserFilterListItemJsonByResult(String result, Type type){

		T obj=null;

		if(!"".equals(result)){

			try {

				JsonElement jsonElement = jsonParser.parse(result);

				if(!jsonElement.isJsonNull()){

					JsonObject jsonObject = jsonElement.getAsJsonObject();

					if(jsonObject.has("message")){

						JsonObject messageJsonObject = jsonObject.getAsJsonObject("message");

						String status=messageJsonObject.get("status").getAsString();

						if("200".equals(status)){

							if(jsonObject.has("filters")){

								JsonArray filterJsonArray=jsonObject.getAsJsonArray("filters");
								obj=gson.fromJson(filterJsonArray, type);

							}


						}

					}



				}

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

		return obj;

	}

	/**
	 * Never returns null: a null object, a missing "message" or a non-object "message" all give a
	 * new default DataMessage. That lets every caller call getStatus without a null check.
	 */
	private DataMessage parseMessageJsonByJsonObject(JsonObject jsonObject){

		DataMessage tempMessage = new DataMessage();

		if (jsonObject !=null) {

			if (jsonObject.has("message")) {

				if(jsonObject.get("message").isJsonObject()){

					JsonObject messageJsonObject = jsonObject.getAsJsonObject("message");

					tempMessage = gson.fromJson(messageJsonObject,
							messageType);

				}


			}
		}
		return tempMessage;
	}

	private <T> T parserJsonObjectOrArrayByResult(JsonObject jsonObject, Type type){

		T obj=null;

		try {

			if (jsonObject !=null) {

				if (jsonObject.has("data")) {

					if (jsonObject.get("data").isJsonObject()) {
						JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");

						obj = gson.fromJson(dataJsonObject, type);

					} else if (jsonObject.get("data").isJsonArray()) {

						JsonArray dataJsonArray = jsonObject.getAsJsonArray("data");

						obj = gson.fromJson(dataJsonArray, type);

					}

				}
			}


		} catch (Exception e) {

			e.printStackTrace();

		}

		return obj;

	}

	/**
	 * Returns null for an empty string or a JSON null literal. Malformed text, or a top-level
	 * array that getAsJsonObject rejects, throws an unchecked exception, which only the callers
	 * that wrap it in try/catch absorb.
	 */
	private JsonObject parserJsonObjectByResult(String result) {
		JsonObject jsonObject=null;
		if(!"".equals(result)){

			JsonElement jsonElement = jsonParser.parse(result);

			if(!jsonElement.isJsonNull()){

				jsonObject = jsonElement.getAsJsonObject();

			}

		}

		return jsonObject;

	}

	/**
	 * On status 200 the payload must sit at data.dList. If "data" is an array, getAsJsonObject
	 * throws; if "dList" is missing, Gson receives null and the result is null. Any non-200 status
	 * is copied into the request before MyCustomRequestException is thrown.
	 */
	private <T> T parserData_dList_JsonByResult(Request request, String result, Type type) throws MyCustomRequestException {

		T objList=null;

		JsonObject jsonObject = parserJsonObjectByResult(result);

		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);

		if("200".equals(tempMessage.getStatus())){

			if (jsonObject.has("data")) {

				JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");

				JsonArray dListJsonArray = dataJsonObject.getAsJsonArray("dList");
				objList = gson.fromJson(dListJsonArray, type);


			}

		}else{

			request.put("status", tempMessage.getStatus());
			request.put("msg", tempMessage.getMsg());

			throw new MyCustomRequestException("");

		}
		return objList;

	}

	/**
	 * Has the same payload rules as parserMessageAndDataJsonByResult: a "data" object or array on
	 * 200, and the request plus exception otherwise.
	 */
	private <T> T parserDataRequestJsonByResult(Request request, String result, Type type) throws MyCustomRequestException {

		T objList=null;

		JsonObject jsonObject = parserJsonObjectByResult(result);

		DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);

		if("200".equals(tempMessage.getStatus())){

			if (jsonObject.has("data")) {

				if(jsonObject.get("data").isJsonObject()){
					JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");
					objList = gson.fromJson(dataJsonObject, type);
				}else if (jsonObject.get("data").isJsonArray()) {

					JsonArray dataJsonArray = jsonObject.getAsJsonArray("data");
					objList = gson.fromJson(dataJsonArray, type);
				}

			}

		}else{

			request.put("status", tempMessage.getStatus());
			request.put("msg", tempMessage.getMsg());

			throw new MyCustomRequestException("");

		}
		return objList;

	}

	/**
	 * The whole parse is wrapped in try/catch, so a malformed body, a non-200 status and a missing
	 * "data" all end in null. The caller cannot tell them apart.
	 */
	private <T> T parserDataJsonByResult(String result, Type type) {

		T obj=null;
		try {
			JsonObject jsonObject = parserJsonObjectByResult(result);

			DataMessage tempMessage = parseMessageJsonByJsonObject(jsonObject);

			if("200".equals(tempMessage.getStatus())){

				if (jsonObject.has("data")) {
					if(jsonObject.get("data").isJsonObject()){

						JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");
						obj = gson.fromJson(dataJsonObject, type);

					}else if(jsonObject.get("data").isJsonArray()){
						JsonArray dataJsonArray = jsonObject.getAsJsonArray("data");
						obj = gson.fromJson(dataJsonArray, type);

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * This overload maps the entire top-level object to the given type instead of a "data" field.
	 * It returns null for an empty string, a JSON null or any exception.
	 */
	private <T> T parserJsonObjectByResult(String result, Type type) {

		T obj=null;

		if(!"".equals(result)){

			try {

				JsonElement jsonElement = jsonParser.parse(result);

				if(!jsonElement.isJsonNull()){

					JsonObject jsonObject = jsonElement.getAsJsonObject();
					obj = gson.fromJson(jsonObject, type);

				}

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

		return obj;

	}

	/**
	 * Each anonymous TypeToken subclass keeps its generic argument in the class signature, which
	 * is how list element types survive erasure for Gson.
	 */
	private void initReflectType() {

		mediaListItemType = new TypeToken<List<MediaListItem>>() {}.getType();
		messageType = new TypeToken<DataMessage>() {}.getType();
		mediaItemType = new TypeToken<MediaItem>() {}.getType();
		channelInfoListType = new TypeToken<List<ChannelInfo>>() {}.getType();
		recommDataListType = new TypeToken<List<HomeRecommend>>() {}.getType();
		categoryMediaType = new TypeToken<CategoryMedia>() {}.getType();
		authInfoType = new TypeToken<AuthInfo>() {}.getType();
		upgradeInfoType = new TypeToken<UpgradeInfo>() {}.getType();
		filterGroupInfoResultType = new TypeToken<List<FilterGroupInfo>>() {}.getType();
		channelWeekDayType = new TypeToken<ChannelWeekDayInfo>() {}.getType();
		channelEPGInfoType = new TypeToken<ChannelEPGInfo>() {}.getType();
		productInfoType = new TypeToken<ProductInfo>() {}.getType();
		productInfoListType = new TypeToken<List<ProductInfo>>() {}.getType();
		orderRecordListType = new TypeToken<List<OrderRecord>>() {}.getType();
		playURlInfoType = new TypeToken<PlayURlInfo>() {}.getType();
		subjectInfoType = new TypeToken<SubjectInfo>() {}.getType();
		vipInfoType = new TypeToken<VipInfo>() {}.getType();
		
		mediaDetailItemType = new TypeToken<MediaDetailItem>() {}.getType();
	}

	public UpgradeInfo getVersionInfoByUrlPath(String urlPath)
			throws ConnectionException {

		UpgradeInfo verionInfo=null;

		// An empty or null URL skips the request and returns null.
		if(!TextUtils.isEmpty(urlPath)){

			String jsonResult = getJsonResultByUrlPath(urlPath, null);

			verionInfo=parserJsonObjectByResult(jsonResult, upgradeInfoType);

		}

		return verionInfo;
	}

	// Tries up to three times to reach the URL
	public synchronized static boolean checkUrlAvailable(String urlPath) {
		boolean resultFlag = false;

		if (!TextUtils.isEmpty(urlPath)) {
			int counts = 0;
			while (counts < 3) {
				try {
					URL url = new URL(urlPath);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					con.setConnectTimeout(1000);
					con.getResponseCode();
					con.disconnect();
					resultFlag = true;
					break;
				} catch (Exception e) {
					// After the third failed attempt the loop ends and false is returned.
					counts++;
					continue;
				}
			}
		}

		return resultFlag;
	}

}

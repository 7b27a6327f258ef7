/*
 * Serves every request routed to this operation by switching on its request type. Each branch
 * copies the fields it needs from the Request into a string map of query parameters, and most
 * branches start that map with Utility.getUniqueID. It then calls the matching ApiUtils method and
 * stores the parsed result in one Bundle whose key is the request type written as a decimal
 * string. List results are wrapped as the only element of an ArrayList and stored with
 * putParcelableArrayList, while single objects are stored with putSerializable. The
 * purchase-history branch writes rows into the local provider instead, and an unmatched type
 * returns an empty Bundle.
 */
package com.mivinex.itvision.data.operation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.model.CategoryMedia;
import com.mivinex.itvision.data.model.ChannelEPGInfo;
import com.mivinex.itvision.data.model.ChannelInfo;
import com.mivinex.itvision.data.model.ChannelWeekDayInfo;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.FilterGroupInfo;
import com.mivinex.itvision.data.model.HomeRecommend;
import com.mivinex.itvision.data.model.MediaDetailItem;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.model.OrderRecord;
import com.mivinex.itvision.data.model.PlayURlInfo;
import com.mivinex.itvision.data.model.ProductInfo;
import com.mivinex.itvision.data.model.SubjectInfo;
import com.mivinex.itvision.data.model.VipInfo;
import com.mivinex.itvision.data.parser.ApiUtils;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.provider.SQLDataItemModel;
import com.mivinex.itvision.provider.SQLDataOperationMethod;
import com.mivinex.itvision.util.Utility;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields, so each call to execute builds its own parameter map and Bundle.
 */
public class DataPasterOperation implements RequestService.Operation {

	/**
	 * Any ConnectionException, DataException or CustomRequestException raised inside a branch is
	 * not caught here, so it leaves execute and no Bundle is returned.
	 */
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {

		// At most one entry is put per call, and no branch writes a second key.
		Bundle bundle = new Bundle();

		// raw list: each result list is stored as a single element
		ArrayList list = new ArrayList();

		// A reader finds the result under String.valueOf of the same type, so a type of 4 is read
		// back under the key "4".
		switch (request.getRequestType()) {

		// No parameter map is built here, so ApiUtils receives only the Request and must draw
		// anything it needs from it.
		case ITvRequestFactory.REQUEST_TYPE_HOME_HOT:
			List<HomeRecommend> recommends = ApiUtils.getInstance(context)
					.getRecommendDataInfo(request);
			list.add(recommends);

			// The resulting list is the single element of list, so a reader takes element 0 of
			// this ArrayList to get the full recommendation list.
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		case ITvRequestFactory.REQUEST_TYPE_HOME_CATEGORY:
			List<MediaListItem> categorys = ApiUtils.getInstance(context)
					.getCategoryDataInfo(request);
			list.add(categorys);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		// The filters below are optional and are left out of the map when empty, so the server
		// sees only the filters the caller actually set.
		case ITvRequestFactory.REQUEST_TYPE_CATEGORY:

			HashMap<String, String> clparams = new HashMap<String, String>();
			clparams.put("uniqueId", Utility.getUniqueID(context));
			String columnId = request.getString("columnId");
			if (!TextUtils.isEmpty(columnId)) {
				clparams.put("columnId", columnId);
			}

			String subColumnId = request.getString("subColumnId");
			if (!TextUtils.isEmpty(subColumnId)) {
				// This reads subColumnId a second time, and the value is the same one already
				// checked by the guard above.
				clparams.put("subColumnId", request.getString("subColumnId"));
			}

			// Unlike the text filters, the paging values are always sent. A pageNumber of 2 and a
			// pageSize of 20 are sent as "2" and "20".
			int pageNumber = request.getInt("pageNumber");
			clparams.put("pageNumber", String.valueOf(pageNumber));
			int pageSize = request.getInt("pageSize");
			clparams.put("pageSize", String.valueOf(pageSize));

			String type = request.getString("type");
			if (!TextUtils.isEmpty(type)) {
				clparams.put("type", type);
			}

			String area = request.getString("area");
			if (!TextUtils.isEmpty(area)) {
				clparams.put("area", area);
			}

			String years = request.getString("years");
			if (!TextUtils.isEmpty(years)) {
				clparams.put("years", years);
			}
			// Receives both the Request and the built map, and the result is a single
			// CategoryMedia object rather than a list.
			CategoryMedia categoryMedias = ApiUtils.getInstance(context)
					.getCategoryListDataInfo(request, clparams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					categoryMedias);
			break;

		case ITvRequestFactory.REQUEST_TYPE_DETAIL:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uniqueId", Utility.getUniqueID(context));
			// moviesId is copied without an emptiness check, unlike the optional fields of the
			// category branch.
			params.put("moviesId", request.getString("moviesId"));

			MediaDetailItem mediaDetailItem = ApiUtils.getInstance(context)
					.getMediaItemDataInfo(params);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					mediaDetailItem);
			break;

		// Sends productId and assetId together with the unique ID, and stores the ProductInfo that
		// comes back.
		case 4:
			HashMap<String, String> pdparams = new HashMap<String, String>();
			pdparams.put("uniqueId", Utility.getUniqueID(context));
			pdparams.put("productId", request.getString("productId"));
			pdparams.put("assetId", request.getString("assetId"));

			ProductInfo productInfo = ApiUtils.getInstance(context)
					.getProductListDataInfo(pdparams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					productInfo);
			break;

		// mac and terminalType are always put into the map, while sn and userName are added only
		// when non-empty.
		case ITvRequestFactory.REQUEST_TYPE_AUTH_TERMINAL:
			HashMap<String, String> authParams = new HashMap<String, String>();
			authParams.put("mac", request.getString("mac"));
			authParams.put("terminalType", request.getString("terminalType"));
			if (!TextUtils.isEmpty(request.getString("sn")))
				authParams.put("sn", request.getString("sn"));
			if (!TextUtils.isEmpty(request.getString("userName")))
				authParams.put("userName", request.getString("userName"));
			// passWord takes precedence over passWordMd5. A non-empty passWord is passed through
			// Utility.md5 before it is sent, while passWordMd5 is sent unchanged only when
			// passWord is empty. If both are empty, no passWord key is sent.
			String passWord = request.getString("passWord");
			if (!TextUtils.isEmpty(passWord))
				authParams.put("passWord", Utility.md5(passWord));
			else if (!TextUtils.isEmpty(request.getString("passWordMd5")))
				authParams.put("passWord", request.getString("passWordMd5"));

			// This branch sends no unique ID, so the map holds only the terminal credentials
			// gathered above.
			AuthInfo authInfo = ApiUtils.getInstance(context).startAuth(
					request, authParams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					authInfo);
			break;

		case ITvRequestFactory.REQUEST_TYPE_SEARCH:

			// keyWord is always put into the map, even when the Request carries no value for it.
			HashMap<String, String> paramssearch = new HashMap<String, String>();
			paramssearch.put("uniqueId", Utility.getUniqueID(context));
			paramssearch.put("keyWord", request.getString("keyWord"));

			List<MediaListItem> searchmediaListItems = ApiUtils.getInstance(
					context).getSearchListDataInfo(request, paramssearch);
			list.add(searchmediaListItems);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		case ITvRequestFactory.REQUEST_TYPE_PRUCHASE_HISTORY:
			// The backend's purchase history is copied into the provider as type-2 rows, which
			// PurchaseHistoryActivity's loader shows.
			HashMap<String, String> phparams = new HashMap<String, String>();
			phparams.put("uniqueId", Utility.getUniqueID(context));
			// Each returned item becomes a provider row keyed by its link, carrying its title and
			// poster URL.
			for (MediaListItem bought : ApiUtils.getInstance(context)
					.getPurchaseHistoryDataInfo(request, phparams)) {
				SQLDataItemModel model = new SQLDataItemModel(bought.getLink());
				model.setTitle(bought.getTitle());
				model.setPosterUrl(bought.getPosterUrl());
				// Rows whose link is already recorded as purchased are skipped, so repeating this
				// request does not create duplicate purchase rows.
				if (!model.getHasPurchase(context)) {
					SQLDataOperationMethod.saveData(context, SQLDataItemModel.TYPE_PURCHASE, model);
				}
			}
			// Nothing is put into the Bundle, so the caller gets an empty result and must read the
			// saved rows from the provider.
			break;

		case ITvRequestFactory.REQUEST_TYPE_LIVE_CHANNELS:
			HashMap<String, String> clistparams = new HashMap<String, String>();
			clistparams.put("uniqueId", Utility.getUniqueID(context));
			List<ChannelInfo> channelInfos = ApiUtils.getInstance(context)
					.getChannelListDataInfo(request, clistparams);
			list.add(channelInfos);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		// channelId and programTime are both optional. Without them, only the unique ID is sent,
		// and the map alone is passed on without the Request.
		case ITvRequestFactory.REQUEST_TYPE_LIVE_EPG:
			HashMap<String, String> paramsiepg = new HashMap<String, String>();
			paramsiepg.put("uniqueId", Utility.getUniqueID(context));

			String channelId = request.getString("channelId");
			if (!TextUtils.isEmpty(channelId)) {
				paramsiepg.put("channelId", channelId);
			}

			String programTime = request.getString("programTime");
			if (!TextUtils.isEmpty(programTime)) {
				paramsiepg.put("programTime", programTime);
			}
			ChannelEPGInfo channelEPGInfo = ApiUtils.getInstance(context)
					.getEPGListDataInfo(paramsiepg);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					channelEPGInfo);
			break;

		case ITvRequestFactory.REQUEST_TYPE_GET_RECOMMEND_DATAS:

			HashMap<String, String> recommendParams = new HashMap<String, String>();
			recommendParams.put("uniqueId", Utility.getUniqueID(context));
			// contentId identifies the item whose related media are fetched, and the list comes
			// back wrapped like the other list results.
			recommendParams.put("contentId", request.getString("contentId"));

			List<MediaListItem> relateMediaListItems = ApiUtils.getInstance(
					context).getRelationListDataInfo(request, recommendParams);
			list.add(relateMediaListItems);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		// Only the unique ID is sent, and the Request itself is not passed to ApiUtils.
		case ITvRequestFactory.REQUEST_TYPE_TVBACK_WEEKS:
			HashMap<String, String> weekDayParams = new HashMap<String, String>();
			weekDayParams.put("uniqueId", Utility.getUniqueID(context));
			ChannelWeekDayInfo channelWeekDayInfo = ApiUtils.getInstance(
					context).getChannelWeekDayInfo(weekDayParams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					channelWeekDayInfo);
			break;

		case ITvRequestFactory.REQUEST_TYPE_GET_SUBJECT_DETAIL:
			HashMap<String, String> subjectParams = new HashMap<String, String>();
			subjectParams.put("uniqueId", Utility.getUniqueID(context));
			// The subject detail is fetched here through ApiUtils by contentId and stored as a
			// serializable SubjectInfo.
			subjectParams.put("contentId", request.getString("contentId"));

			SubjectInfo subjectInfo = ApiUtils.getInstance(context)
					.getSubjectDetailInfo(request, subjectParams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					subjectInfo);
			break;

		// The filter groups need no request fields beyond the unique ID.
		case ITvRequestFactory.REQUEST_TYPE_GET_FILTER_INFO:
			HashMap<String, String> filterParams = new HashMap<String, String>();
			filterParams.put("uniqueId", Utility.getUniqueID(context));

			List<FilterGroupInfo> filterGroupInfoListItems = ApiUtils
					.getInstance(context).getFilterListDataInfo(filterParams);
			list.add(filterGroupInfoListItems);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		case ITvRequestFactory.REQUEST_TYPE_GET_SUBJECTS:
			HashMap<String, String> sparams = new HashMap<String, String>();
			sparams.put("uniqueId", Utility.getUniqueID(context));

			List<MediaListItem> subjectMediaListItems = ApiUtils.getInstance(
					context).getSubjectListDataInfo(request, sparams);
			list.add(subjectMediaListItems);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		case ITvRequestFactory.REQUEST_TYPE_GET_SECONDSTYLE:
			HashMap<String, String> sparamscategoryId = new HashMap<String, String>();
			sparamscategoryId.put("uniqueId", Utility.getUniqueID(context));
			// categoryId is sent unconditionally and selects which style list is returned.
			sparamscategoryId.put("categoryId", request.getString("categoryId"));

			List<MediaListItem> categorystylelistMediaListItems = ApiUtils
					.getInstance(context).getCategoryStyleListDataInfo(request,
							sparamscategoryId);
			list.add(categorystylelistMediaListItems);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		// Takes the same productId and assetId as the product branch above, but calls the purchase
		// method and yields a DataMessage instead of a ProductInfo.
		case 27:

			HashMap<String, String> ppperms = new HashMap<String, String>();
			ppperms.put("uniqueId", Utility.getUniqueID(context));
			ppperms.put("productId", request.getString("productId"));
			ppperms.put("assetId", request.getString("assetId"));

			DataMessage dataMessage = ApiUtils.getInstance(context)
					.getProductPurchaseDataInfo(request, ppperms);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					dataMessage);
			break;

		// Looks up a state for contentId through getMediaStateInfo, passing only the map and not
		// the Request.
		case 28:
			HashMap<String, String> favparams = new HashMap<String, String>();
			favparams.put("uniqueId", Utility.getUniqueID(context));
			favparams.put("contentId", request.getString("contentId"));

			DataMessage favState = ApiUtils.getInstance(context)
					.getMediaStateInfo(favparams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					favState);
			break;

		case ITvRequestFactory.REQUEST_TYPE_PLAYURL_LIST:
			HashMap<String, String> paramsplaylist = new HashMap<String, String>();
			paramsplaylist.put("uniqueId", Utility.getUniqueID(context));
			paramsplaylist.put("contentId", request.getString("contentId"));
			// dramaId is sent only when set, so a request without it asks for the play list by
			// contentId alone.
			String dramaId = request.getString("dramaId");
			if (!TextUtils.isEmpty(dramaId))
				paramsplaylist.put("dramaId", dramaId);
			PlayURlInfo playURlInfo = ApiUtils.getInstance(context).getPlayList(
					paramsplaylist);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					playURlInfo);
			break;

		// userName and terminalType are each sent only when non-empty. A logout with neither
		// carries just the unique ID.
		case ITvRequestFactory.REQUEST_TYPE_LOGOUT:
			HashMap<String, String> logoutParams = new HashMap<String, String>();
			logoutParams.put("uniqueId", Utility.getUniqueID(context));
			if (!TextUtils.isEmpty(request.getString("userName")))
				logoutParams.put("userName", request.getString("userName"));
			if (!TextUtils.isEmpty(request.getString("terminalType")))
				logoutParams
						.put("terminalType", request.getString("terminalType"));
			AuthInfo logoutInfo = ApiUtils.getInstance(context).startLogout(
					logoutParams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					logoutInfo);
			break;
		// Registration sends no unique ID, and terminalType comes from
		// Utility.getCurrentDeviceTypeName rather than from the Request.
		case ITvRequestFactory.REQUEST_TYPE_REGISTER:
			HashMap<String, String> paramsRegister = new HashMap<String, String>();
			paramsRegister.put("terminalType",
					Utility.getCurrentDeviceTypeName());
			if (!TextUtils.isEmpty(request.getString("userName")))
				paramsRegister.put("userName", request.getString("userName"));
			// Unlike the auth branch, no pre-hashed password field is read. Only a non-empty
			// passWord is sent, after passing through Utility.md5.
			String psw = request.getString("passWord");
			if (!TextUtils.isEmpty(psw))
				paramsRegister.put("passWord", Utility.md5(psw));
			String nickname = request.getString("nickName");
			if (!TextUtils.isEmpty(nickname))
				paramsRegister.put("nickName", nickname);

			AuthInfo registerInfo = ApiUtils.getInstance(context).startRegister(
					paramsRegister);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					registerInfo);

			break;
		// This branch and the next one differ only in the ApiUtils method they call. Both return a
		// list of ProductInfo wrapped as the single element.
		case ITvRequestFactory.REQUEST_TYPE_PRODUCT_BYMONTH_BUYED:

			HashMap<String, String> buyedProductParams = new HashMap<String, String>();
			buyedProductParams.put("uniqueId", Utility.getUniqueID(context));

			List<ProductInfo> productInfosbuyed = ApiUtils.getInstance(context)
					.getProductListBuyedByMonthUrl(request, buyedProductParams);
			list.add(productInfosbuyed);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		case ITvRequestFactory.REQUEST_TYPE_PRODUCT_BYMONTH:
			HashMap<String, String> productParams = new HashMap<String, String>();
			productParams.put("uniqueId", Utility.getUniqueID(context));

			List<ProductInfo> productInfos = ApiUtils.getInstance(context)
					.getProductListByMonthUrl(request, productParams);
			list.add(productInfos);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		case ITvRequestFactory.REQUEST_TYPE_BUY_RECORD_BYMONTH:
			HashMap<String, String> monthRecordParams = new HashMap<String, String>();
			monthRecordParams.put("uniqueId", Utility.getUniqueID(context));
			// productId narrows the order records to one product, whereas the branch below
			// requests every record with the unique ID alone.
			monthRecordParams.put("productId", request.getString("productId"));
			List<OrderRecord> orderRecords = ApiUtils.getInstance(context)
					.getBuyRecordListByMonth(request, monthRecordParams);
			list.add(orderRecords);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		case ITvRequestFactory.REQUEST_TYPE_BUY_RECORD:
			HashMap<String, String> recordParams = new HashMap<String, String>();
			recordParams.put("uniqueId", Utility.getUniqueID(context));
			List<OrderRecord> orderall = ApiUtils.getInstance(context)
					.getBuyRecordList(request, recordParams);
			list.add(orderall);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		case ITvRequestFactory.REQUEST_TYPE_DEDTAIL_PARISE:
			HashMap<String, String> praiseParams = new HashMap<String, String>();
			praiseParams.put("uniqueId", Utility.getUniqueID(context));
			// Uses the same moviesId field as the detail request and returns the server's reply as
			// a DataMessage.
			praiseParams.put("moviesId", request.getString("moviesId"));

			DataMessage dataMessagepraise = ApiUtils.getInstance(context)
					.getDetailPraiseDataInfo(request, praiseParams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					dataMessagepraise);
			break;

		case ITvRequestFactory.REQUEST_TYPE_PRODUCT_DEBOOK:

			HashMap<String, String> deBookparams = new HashMap<String, String>();
			deBookparams.put("uniqueId", Utility.getUniqueID(context));
			// This branch and the renew branch send the same productId parameters and differ only
			// in the ApiUtils method called.
			deBookparams.put("productId", request.getString("productId"));

			DataMessage deBookdataMessage = ApiUtils.getInstance(context)
					.getDetailDeBookDataInfo(request, deBookparams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					deBookdataMessage);
			break;
		case ITvRequestFactory.REQUEST_TYPE_PRODUCT_RENEW:
			HashMap<String, String> reNewparams = new HashMap<String, String>();
			reNewparams.put("uniqueId", Utility.getUniqueID(context));
			reNewparams.put("productId", request.getString("productId"));
			DataMessage renewdataMessage = ApiUtils.getInstance(context)
					.getDetailReNewDataInfo(request, reNewparams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					renewdataMessage);
			break;

		// phoneNumber is optional here, so the order can be sent with only the unique ID. The
		// reply is parsed into an AuthInfo.
		case 39:
			HashMap<String, String> orderparams = new HashMap<String, String>();
			orderparams.put("uniqueId", Utility.getUniqueID(context));
			String number = request.getString("phoneNumber");
			if (!TextUtils.isEmpty(number))
				orderparams.put("phoneNumber", number);

			AuthInfo orderinfo = ApiUtils.getInstance(context)
					.startTelecomOrder(orderparams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					orderinfo);
			break;

		case ITvRequestFactory.REQUEST_TYPE_VIP_PACKAGE:
			HashMap<String, String> vipPackageParams = new HashMap<String, String>();
			vipPackageParams.put("uniqueId", Utility.getUniqueID(context));
			// Returns a single VipInfo object, whereas the recommend branch below returns a
			// wrapped list of media.
			VipInfo info = ApiUtils.getInstance(context).getVipInfo(request,
					vipPackageParams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					info);
			break;

		case ITvRequestFactory.REQUEST_TYPE_VIP_RECOMMEND:
			HashMap<String, String> vipRecommendParams = new HashMap<String, String>();
			vipRecommendParams.put("uniqueId", Utility.getUniqueID(context));
			List<MediaListItem> viplistMediaListItems = ApiUtils.getInstance(
					context).getVipMediaList(request, vipRecommendParams);
			list.add(viplistMediaListItems);
			bundle.putParcelableArrayList(
					String.valueOf(request.getRequestType()), list);
			break;

		// Unlike the branch for type 39, phoneNumber is always put into the map, even when it is
		// empty.
		case 42:
			HashMap<String, String> vipObtainparaams = new HashMap<String, String>();
			vipObtainparaams.put("uniqueId", Utility.getUniqueID(context));
			vipObtainparaams.put("phoneNumber",
					request.getString("phoneNumber"));
			VipInfo vipObtaininfo = ApiUtils.getInstance(context).getVipObtain(
					request, vipObtainparaams);
			bundle.putSerializable(String.valueOf(request.getRequestType()),
					vipObtaininfo);
			break;
		}
		// When no case matches, the switch falls through and this Bundle is returned empty.
		return bundle;
	}
}

/*
 * Parses the subject-detail response with Gson into one MultiMedia. bgPosterUrl goes into
 * mRealURL. Each dList entry becomes a child MultiMedia in mRecommends, with link as mMediaId,
 * title as mMediaName and posterUrl as mIconUrl. A JSON null, a missing "message" or a missing
 * "data" returns the MultiMedia with nothing filled in.
 */
package com.mivinex.itvision.data.parser;

import com.mivinex.itvision.base.MyCustomRequestException;
import com.mivinex.itvision.data.model.MultiMedia;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;

/**
 * 获取专题详情解析器
 * 
 */
public final class GetSubjectDetailParser {
	private static final String TAG = GetSubjectDetailParser.class
			.getSimpleName();

	private GetSubjectDetailParser() {
	}

	public static MultiMedia parseResult(Request request, String wsResponse)
			throws DataException, CustomRequestException {
		MultiMedia result = new MultiMedia();
		JsonParser jsonParser = new JsonParser();
		JsonElement jsonElement = jsonParser.parse(wsResponse);
		if (!jsonElement.isJsonNull()) {
			JsonObject jsonObject = jsonElement.getAsJsonObject();
			if(jsonObject.has("message")) {
				JsonObject messageJsonObject = jsonObject
						.getAsJsonObject("message");
				String status = (messageJsonObject.get("status")
						.getAsString());
				String msg = messageJsonObject.get("msg")
						.getAsString();
				// The status is compared as a String. A JSON number 200 also passes, because
				// getAsString turns it into "200".
				if(!"200".equals(status)) {
					// The status and msg must be put on the request before the throw.
					// ITvRequestService.onCustomRequestException reads these two keys back into
					// the error Bundle.
					request.put("status",status);
					request.put("msg", msg);
					// The exception message is left empty, and the error details travel on the
					// request instead.
					throw new MyCustomRequestException("");
				}
				
				if(jsonObject.has("data")) {
					JsonObject dataJsonObject = jsonObject
							.getAsJsonObject("data");
					String bgPosterUrl = dataJsonObject.get("bgPosterUrl").getAsString();
					result.mRealURL = bgPosterUrl;
					JsonArray videosJsonArray = dataJsonObject.getAsJsonArray("dList");
					Iterator<JsonElement> videositerator = videosJsonArray.iterator();
					while (videositerator.hasNext()) {
						JsonObject jObject = (JsonObject) videositerator.next();
						MultiMedia homeItem = new MultiMedia();
						String contentId = jObject.get("link").getAsString();
						homeItem.mMediaId = contentId;
						String title = jObject.get("title").getAsString();
						homeItem.mMediaName = title;
						
						String posterUrl = jObject.get("posterUrl").getAsString();
						homeItem.mIconUrl = posterUrl;
						// The recommendations keep the order of dList.
						result.mRecommends.add(homeItem);
					}
				}
			}
			
		}
		return result;
	}
}

/*
 * Turns the play-history JSON into a list of PlayHistoryItem, one for each element of data.videos.
 * Entries are read only when msg equals "ok". A missing field or a wrongly typed field in any
 * entry raises a JSONException, which is logged and rethrown as a DataException. One bad entry
 * therefore fails the whole list.
 */
package com.mivinex.itvision.data.parser;

import com.mivinex.itvision.data.model.PlayHistoryItem;
import com.mivinex.itvision.util.Log;
import com.foxykeep.datadroid.exception.DataException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取播放历史记录分析器
 * 
 */
public class GetHistoryResultParser {
	private static final String TAG = GetHistoryResultParser.class.getSimpleName();
	private GetHistoryResultParser() {
	}
	
	public static ArrayList<PlayHistoryItem> parseResult(String wsResponse) throws DataException {
		
		JSONTokener jsonParser = new JSONTokener(wsResponse);
		ArrayList<PlayHistoryItem> history = new ArrayList<PlayHistoryItem>();
		try {
			JSONObject allJson = (JSONObject) jsonParser.nextValue();
			String mMsg = allJson.getString("msg");
			// Any other msg returns an empty list, which looks the same as a history with no
			// entries.
			if ("ok".equals(mMsg)) {
				JSONArray videos = allJson.getJSONObject("data").getJSONArray("videos");
				for (int i = 0; i < videos.length(); i++) {
					JSONObject item = videos.getJSONObject(i);
					PlayHistoryItem vItem = new PlayHistoryItem();
                    
                    // isMovie is read as a String and compared with "1", ignoring case.
                    String isMovie = item.getString("isMovie");
                    vItem.name = item.getString("name");
                    vItem.dramaName = item.getString("dramaName"); 
                    vItem.schedule = item.getLong("schedule");
                    vItem.totalTime = item.getLong("totalTime");
                    vItem.position = item.getInt("position");
                    vItem.totalPosition = item.getInt("totalPosition");
                    vItem.watchTime = item.getLong("watchTime");
                    vItem.image = item.getString("image");
                    vItem.content = item.getString("content");

                    // For a movie, any parsed position and totalPosition values are overwritten
                    // with 1 and 1. For example, values of 0 and 0 from the server become 1 of 1.
                    if ("1".equalsIgnoreCase(isMovie)) {
                      vItem.position = 1;      
                      vItem.totalPosition = 1;   
                    }
                   
                    history.add(vItem);
				}
			}
			
			return history;

		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
			throw new DataException(e);
		}
	}

}

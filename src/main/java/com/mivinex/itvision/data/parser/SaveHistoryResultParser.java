/*
 * Reads the save-history response into a SaveHistoryResult, taking msg from the top level and
 * result from the data object. Any JSONException is logged and rethrown as a DataException.
 */
package com.mivinex.itvision.data.parser;

import com.mivinex.itvision.data.model.SaveHistoryResult;
import com.mivinex.itvision.util.Log;
import com.foxykeep.datadroid.exception.DataException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 保存播放历史结果解析器
 * 
 */
public class SaveHistoryResultParser {
	private static final String TAG = SaveHistoryResultParser.class.getSimpleName();

	private SaveHistoryResultParser() {
	}

	public static SaveHistoryResult parseResult(String wsResponse) throws DataException {
		SaveHistoryResult savehistoryResult = new SaveHistoryResult();
        JSONTokener jsonParser = new JSONTokener(wsResponse);
		try {
			JSONObject allJson = (JSONObject) jsonParser.nextValue();
			// msg is stored without being checked, so success depends only on data.result.
			savehistoryResult.mMsg = allJson.getString("msg");
            JSONObject dataObj = allJson.getJSONObject("data");
            // getBoolean accepts a JSON boolean or the strings "true" and "false". Any other value
            // throws.
            savehistoryResult.mSucess = dataObj.getBoolean("result");
			return savehistoryResult;
		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
			throw new DataException(e);
		}
	}

}

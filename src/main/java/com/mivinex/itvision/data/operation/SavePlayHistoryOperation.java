/*
 * Saves one play-history entry on the server. The uid, action, movie id, drama id and time are
 * read from the request and sent as form parameters to the play-history URL from WSConfig, and the
 * response body is turned into a SaveHistoryResult by SaveHistoryResultParser. The result is
 * returned in a Bundle under ITvRequestFactory.BUNDLE_EXTRA_SAVE_HISTORY_RESULT.
 * ITvRequestFactory.getSavePlayHistoryRequest fills the request under these PARAM_* keys, and
 * ITvRequestService runs this operation for type 8.
 */
package com.mivinex.itvision.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.data.model.SaveHistoryResult;
import com.mivinex.itvision.data.parser.SaveHistoryResultParser;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Log;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.util.HashMap;

/**
 * 保存播放历史
 */
public class SavePlayHistoryOperation implements RequestService.Operation {
	/**
	 * These request keys are shared with the factory. The factory stores the drama id and the time
	 * as ints and the other three as Strings, so each key must be read with the matching getter.
	 */
	public static final String PARAM_UID = "com.mivinex.itvision.data.operation.saveplayhistoryop.extra.uid";
    public static final String PARAM_ACTION = "com.mivinex.itvision.data.operation.saveplayhistoryop.extra.action";
	public static final String PARAM_MOVIE_ID = "com.mivinex.itvision.data.operation.saveplayhistoryop.extra.movieid";
    public static final String PARAM_DRAMA_ID = "com.mivinex.itvision.data.operation.saveplayhistoryop.extra.dramaid";
    public static final String PARAM_TIME = "com.mivinex.itvision.data.operation.saveplayhistoryop.extra.time";

	public static final String TAG = "SavePlayHistoryOperation";
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException {
		String url = WSConfig.getPlayHistoryUrl(context);
        HashMap<String, String> params = new HashMap<String, String>();
		// The map keys are the form field names that go on the wire, so "uniqueID" and "moviesID"
		// are spelled differently from the request keys they come from.
		params.put("uniqueID", request.getString(PARAM_UID));
        params.put("action", request.getString(PARAM_ACTION));
		params.put("moviesID", request.getString(PARAM_MOVIE_ID));
        // The drama id and time are read with getIntAsString because the factory put them as ints.
        params.put("dramaID", request.getIntAsString(PARAM_DRAMA_ID));
        params.put("time", request.getIntAsString(PARAM_TIME));

		// This logs every parameter, including the uid.
		Log.i(TAG,"url="+url +", params=" + params);
		// A new connection is built on each execute, so no connection state is shared between
		// requests.
		NetworkConnection networkConnection = new NetworkConnection(context, url);
		networkConnection.setParameters(params);

		// Executes the request
		NetworkConnection.ConnectionResult result = networkConnection.execute();
		
		// result.body is JSON; parse it into the result model
		Log.i(TAG,"result.body=" + result.body);
		// Malformed or incomplete JSON makes the parser throw a DataException, which leaves
		// execute through its throws clause.
		SaveHistoryResult saveHistoryResult = SaveHistoryResultParser.parseResult(result.body);
		Bundle bundle = new Bundle();
		bundle.putParcelable(ITvRequestFactory.BUNDLE_EXTRA_SAVE_HISTORY_RESULT, saveHistoryResult);
		return bundle;
	}

}

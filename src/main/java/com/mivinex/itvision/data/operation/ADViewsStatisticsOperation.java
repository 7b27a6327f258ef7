/*
 * Reports one ad view to a server as a DataDroid RequestService operation. It reads a unique ID
 * and two int IDs from the Request and sends them as parameters to the URL given by WSConfig. It
 * then logs the reply body and returns null, so callers get no result data.
 */
package com.mivinex.itvision.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.util.Log;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.util.HashMap;

public class ADViewsStatisticsOperation implements RequestService.Operation{
	public static final String TAG = "ADViewsStatisticsOperation";
	
    public static final String PARAM_UID = "com.mivinex.itvision.data.adviews.extra.uid";
    public static final String PARAM_ADID = "com.mivinex.itvision.data.adviews.extra.adid";
    public static final String PARAM_ADPOSID = "com.mivinex.itvision.data.adviews.extra.adposid";

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
		final String url = WSConfig.getADViewStatisticsUrl(context);
		final HashMap<String, String> params = new HashMap<String, String>();
		// The server receives the keys uniqueID, adsID and adsPositionID; the PARAM_ constants are
		// only the keys inside the Request.
		params.put("uniqueID", request.getString(PARAM_UID));
		params.put("adsID", request.getIntAsString(PARAM_ADID));
		params.put("adsPositionID", request.getIntAsString(PARAM_ADPOSID));
		Log.i(TAG, "url=" + url + ", params=" + params);
		NetworkConnection conn = new NetworkConnection(context, url);
		conn.setParameters(params);
		// Connection failures surface as a ConnectionException from execute; the reply body is
		// only logged, never checked.
		final NetworkConnection.ConnectionResult result = conn.execute();
		Log.i(TAG, "result.body=" + result.body);
		return null;
	}
}

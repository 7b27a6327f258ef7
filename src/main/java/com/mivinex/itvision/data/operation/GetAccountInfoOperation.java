/*
 * Fetches account information for one uid. The uid read from the Request is sent as the only
 * parameter to the URL from WSConfig.getAccountInfoUrl. Gson maps the response body straight onto
 * AccountInfo, and the result is returned as a Parcelable under a fixed extra key.
 */
package com.mivinex.itvision.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.mivinex.itvision.data.config.WSConfig;
import com.mivinex.itvision.data.model.AccountInfo;
import com.mivinex.itvision.util.Log;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Service Operation use to request data to get account info data
 */
public class GetAccountInfoOperation implements RequestService.Operation {
	public static final String TAG = "GetAccountInfoOperation";
	/**
	 * Callers must put the uid into the Request under this key, and it is sent to the server under
	 * the plain name uid.
	 */
	public static final String PARAM_UID =
			"com.mivinex.itvision.data.getaccountinfoop.extra.uid";

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException,
			DataException{
		String url = WSConfig.getAccountInfoUrl(context);
		String uid = request.getString(PARAM_UID);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		Log.i(TAG, "url=" + url + ", params=" + params);
		NetworkConnection networkConnection = new NetworkConnection(context, url);
		networkConnection.setParameters(params);

		// Runs the request synchronously on the calling thread, and connection failures leave
		// execute as ConnectionException.
		NetworkConnection.ConnectionResult result = networkConnection.execute();
		Log.i(TAG, "result.body=" + result.body);
		Gson gson = new Gson();
		// If the body is null, Gson returns null, so the Bundle then holds a null AccountInfo
		// rather than throwing.
		AccountInfo res = gson.fromJson(result.body, AccountInfo.class);

		Bundle bundle = new Bundle();
		// A reader must use this same literal key to get the AccountInfo back.
		bundle.putParcelable("com.mivinex.itvision.extra.accountinfo", res);
		return bundle;
	}
}

/*
 * Loads one subject's detail from a URL supplied in the Request. The request's contentId is
 * appended to that URL, and no query parameters are set. The raw response body and the Request are
 * handed to GetSubjectDetailParser, and the resulting MultiMedia is returned as a Parcelable.
 */
package com.mivinex.itvision.data.operation;

import android.content.Context;
import android.os.Bundle;

import com.mivinex.itvision.data.model.MultiMedia;
import com.mivinex.itvision.data.parser.GetSubjectDetailParser;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import io.vov.vitamio.utils.Log;

public class GetSubjectDetailOperation implements RequestService.Operation{
	public static final String TAG = "GetSubjectDetailOperation";
	
	public static final String PARAM_UID = "com.mivinex.itvision.data.operation.detailrecommenddatas.extra.uid";
	@Override
	public Bundle execute(Context context, Request request)
			throws ConnectionException, DataException, CustomRequestException {

		MultiMedia result;

		String url = request.getString("url");

		// The address is a plain concatenation with no separator added. A url ending in a slash
		// plus a contentId of 42 gives that url followed by 42, so the url must already end where
		// the id belongs.
		NetworkConnection networkConnection = new NetworkConnection(context,
				url + request.getString("contentId"));

		NetworkConnection.ConnectionResult connectionResult = networkConnection.execute();

		Log.d(TAG, "result.body----------------" + connectionResult.body);
		
		// The Request is passed along with the body, so the parser can read request fields as well
		// as the response.
		result = GetSubjectDetailParser.parseResult(request, connectionResult.body);

		Bundle bundle = new Bundle();
		// The reader must fetch the MultiMedia under this exact key.
		bundle.putParcelable("com.mivinex.itvision.extra.detail.subject", result);

		return bundle;
	}
}

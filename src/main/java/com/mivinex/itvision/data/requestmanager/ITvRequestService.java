package com.mivinex.itvision.data.requestmanager;

import android.os.Bundle;

import com.mivinex.itvision.data.operation.ADViewsStatisticsOperation;
import com.mivinex.itvision.data.operation.DataPasterOperation;
import com.mivinex.itvision.data.operation.GetAccountInfoOperation;
import com.mivinex.itvision.data.operation.GetHotWordsOperation;
import com.mivinex.itvision.data.operation.SavePlayHistoryOperation;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

/**
 * Defines the operations to be executed when a request is sent to the service.
 * 
 */
public final class ITvRequestService extends RequestService {
	
	@Override
	protected int getMaximumNumberOfThreads() {
		// Up to 10 requests can run at once. The parsers shown keep only local state, so parallel
		// parses do not share data.
		return 10;
	}
	
	@Override
	public Operation getOperationForType(int requestType) {
		
			// The types with an operation of their own get it; every other type gets a fresh
			// DataPasterOperation.
			switch (requestType) {
			case ITvRequestFactory.REQUEST_TYPE_ACCOUNT_INFO:
				return new GetAccountInfoOperation();
			case ITvRequestFactory.REQUEST_TYPE_SAVE_PLAY_HISTORY:
				return new SavePlayHistoryOperation();
			case ITvRequestFactory.REQUEST_TYPE_AD_VIEWS_STATISTICS:
				return new ADViewsStatisticsOperation();
			case ITvRequestFactory.REQUEST_TYPE_GET_HOT_WORDS:
				return new GetHotWordsOperation();
			}
			return new DataPasterOperation();
	
	}

	// Returns the status and msg stored on the request by the parser
	@Override
	protected Bundle onCustomRequestException(Request request, CustomRequestException exception) {
		Bundle errorData = null;
		// With no request there is nowhere to read status and msg from, so the default handling
		// applies.
		if(request == null) {
			errorData=  super.onCustomRequestException(request, exception);
		}else {
			// These are the keys GetSubjectDetailParser puts on the request just before it throws
			// MyCustomRequestException.
			String status = request.getString("status");
			String msg = request.getString("msg");
			errorData = new Bundle();
			errorData.putString("status", status);
			errorData.putString("msg", msg);
		}
		
		return errorData;
	}
	

}

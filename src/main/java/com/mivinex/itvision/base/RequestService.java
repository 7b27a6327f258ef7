/*
 * Base Android Service that sends datadroid Requests through ITVRequestManager and routes each
 * outcome to two overridable hooks, onRequestSucess and onRequestError. onCreate builds the
 * manager and the tracking list; launchRequest executes and records each request; the final
 * callbacks remove the request from that list before reporting it. Every error path funnels
 * through handleException, which drops the report once onDestroy has set the destroyed flag.
 * onCreate must run before any launch, because the manager and the list stay null until then.
 */
package com.mivinex.itvision.base;

import android.app.Service;
import android.os.Bundle;

import com.mivinex.itvision.data.requestmanager.ITVRequestManager;
import com.mivinex.itvision.util.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Request请求结果监听抽象类
 * 
 */
public abstract class RequestService extends Service implements RequestBase {

	/**
	 * Created in onCreate; null before it, so a launch before onCreate throws a
	 * NullPointerException.
	 */
	protected ITVRequestManager mRequestManager = null;
	/**
	 * Requests launched here and not yet finished or failed; success is delivered only for
	 * members.
	 */
	protected ArrayList<Request> mRequestList = null;
	/**
	 * Gates every call into the two hooks; becomes true in onDestroy.
	 */
	protected boolean mContextDestroyed = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Reset on each create so hooks fire again for a new service instance.
		mContextDestroyed = false;
		mRequestManager = ITVRequestManager.from(this);
		mRequestList = new ArrayList<Request>();
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so results arriving after teardown are dropped instead of
		// reaching the hooks.
		mContextDestroyed = true;
		super.onDestroy();
	}

	/**
	 * Empty by default; subclasses override it to read resultData for a tracked request.
	 */
	@Override
	public void onRequestSucess(Request request, Bundle resultData){
		
	}
	
	/**
	 * Receives one of the EXCEPTION_TYPE_* values chosen by the error callbacks.
	 */
	@Override
	public void onRequestError(int errorCode){
		
	}
	
	@Override
	public final void launchRequest(List<Request> requestlList){
		// A null or empty list returns silently, with no hook call.
		if(requestlList==null||requestlList.isEmpty()){
			return;
		}
		if (Utility.isNetworkAvailable(this)) {
			for (Request request : requestlList) {
				mRequestManager.execute(request, this);
				// Requests are tracked only when the network check passes. With no network,
				// nothing is executed or tracked, and handleException(EXCEPTION_TYPE_NETWORK) fires once
				// for the whole list.
				mRequestList.add(request);
			}
		}else{
			// 网络异常
			handleException(EXCEPTION_TYPE_NETWORK);
			return;
		}
		
	}
	
	@Override
	public final void onRequestConnectionError(Request request, int statusCode){
		// Removal happens even after destroy, unlike onRequestFinished, which leaves the list
		// alone once destroyed.
		if (mRequestList.contains(request)) {
			mRequestList.remove(request);
		}
		// A statusCode of -1 maps to the same EXCEPTION_TYPE_NETWORK as an offline launch; any
		// other status maps to EXCEPTION_TYPE_SERVER_RESPONSE_ERROR.
		if (statusCode == -1) {
			// 网络异常
			handleException(EXCEPTION_TYPE_NETWORK);
		} else {
			// 服务器异常
			handleException(EXCEPTION_TYPE_SERVER_RESPONSE_ERROR);
		}
	}
	
	@Override
	public final void onRequestCustomError(Request request, Bundle resultData) {
		if (mRequestList.contains(request)) {
			mRequestList.remove(request);
		}
		// 自定义异常
		handleException(EXCEPTION_TYPE_CUSTOM_BASE);
	}
	
	@Override
	public final void onRequestDataError(Request request){
		if (mRequestList.contains(request)) {
			mRequestList.remove(request);
		}
		// 数据异常
		handleException(EXCEPTION_TYPE_DATA);
	}

	/**
	 * A request not in the list is ignored; the hook runs before removal, so the request is still
	 * tracked inside onRequestSucess.
	 */
	@Override
	public final void onRequestFinished(Request request, Bundle resultData) {
		if (!mContextDestroyed) {
			if (mRequestList.contains(request)) {
				onRequestSucess(request, resultData);
				mRequestList.remove(request);
			}
		}
	}
	
	/**
	 * Final, so every error report passes the destroyed check before onRequestError.
	 */
	@Override
	public final void handleException(int exceptionType){
		if(!mContextDestroyed){
			onRequestError(exceptionType);
		}
	}
}

package com.mivinex.itvision.data.requestmanager;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * One process-wide manager that sends every request to ITvRequestService.
 */
public final class ITVRequestManager extends RequestManager {
	private static ITVRequestManager sInstance;

	/**
	 * Gets the instance of this singleton. Creates a new instance of this
	 * singleton if it does not exist yet.
	 * 
	 * @param context Android context from which this method is called.
	 * @return The instance of this singleton.
	 */
	public synchronized static ITVRequestManager from(Context context) {
		// Because the method is synchronized, concurrent first calls still create a single
		// instance. Only the context from the first call is passed to the constructor.
		if (sInstance == null) {
			sInstance = new ITVRequestManager(context);
		}
		return sInstance;
	}
	
	/**
	 * Private constructor.
	 * 
	 * @param context Android context from which this instance is created.
	 */

	private ITVRequestManager(Context context) {
		super(context, ITvRequestService.class);
	}

}

/*
 * Wraps one shared DRM manager behind static methods. initDRMManager must run before sartPlay;
 * otherwise sartPlay only logs and plays nothing. shutdownDRM forwards only when a manager exists,
 * so calling it before init does nothing.
 */
package com.mivinex.itvision.util;

import android.content.Context;
import android.widget.FrameLayout;

import cn.pelveno.alidemo.BelraFenDrmManager;

/**
 * Holds one BelraFenDrmManager for the process; every playback uses the fixed values below.
 */
public class DRMManager {

	
	private final static boolean isSingleFile = false;
	private final static String cid = "cid:marlin#Pvcinema_test@0000a501";
	private final static String operatorId = "39";
	private final static String tokenType = "0";
	private final static String userId = "sample_user";
	/**
	 * These three values are passed unchanged as the firstShowTime, showFrequency and showDuration
	 * arguments of startToPlay.
	 */
	private final static int firstShowTime = 300;
	private final static int showFrequency = 300;
	private final static int showDuration = 3;

	private static BelraFenDrmManager drmManager;
	
	
	/**
	 * Only the first call creates the manager, and the first context is the one kept; later calls
	 * are ignored. The check is not synchronized.
	 */
	public static void initDRMManager(Context context){
		if(null == drmManager){
			drmManager = new BelraFenDrmManager(context);
		}
	}
	
	/**
	 * Pairs the caller's url, container and callback with the fixed class values, in the order
	 * startToPlay expects.
	 */
	public static void sartPlay(String url, FrameLayout frameLayout, BelraFenDrmManager.ICallBack callBack){
		if(null != drmManager){
			drmManager.startToPlay(url, cid, operatorId, tokenType, isSingleFile, frameLayout, userId, 
					firstShowTime, showFrequency, showDuration, callBack);
		}else{
			Log.d("DRMManager", "视频解密初始化失败，无法播放");
		}
	}
	
	public static void shutdownDRM(){
		if(null != drmManager){
			drmManager.shutdown();
		}
	}
	
}

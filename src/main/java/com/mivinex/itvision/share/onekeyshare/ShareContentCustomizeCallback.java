package com.mivinex.itvision.share.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 不同平台的分享内容定制 */
public interface ShareContentCustomizeCallback {
	/**
	 * @param plat
	 *            分享的平台
	 * @param shareParams
	 *            要定制的内容
	 */
	void onShare(Platform plat, Platform.ShareParams shareParams);
}

/*
 * Debounces search input. startSearch queues the keyword 500 ms ahead and drops a still-pending
 * one when calls come less than 500 ms apart, so a burst of edits sends only its last keyword. The
 * handler URL-encodes the trimmed keyword and launches one search request. The list in the
 * response reaches refreshSearchResult, which subclasses override.
 */
package com.mivinex.itvision.ui.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivinex.itvision.base.RequestActivity;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.foxykeep.datadroid.requestmanager.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class SearchAbstractActivity extends RequestActivity {

    private long startTime;
    private long endTime;
	public void startSearch(String value) {
		// Example: calls at 1000 and 1300 ms leave a 300 ms gap, so the message due at 1500 is
		// removed and only the one due at 1800 fires. On the first call endTime is 0, so the gap
		// is large and nothing is removed.
		startTime = endTime;
		endTime = System.currentTimeMillis();
		if (endTime - startTime < 500L) {
			if (handler.hasMessages(0)) {
				handler.removeMessages(0);
			}
		}
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = value;
		handler.sendMessageDelayed(msg, 500L);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String keyword = (String) msg.obj;
			try {
				keyword = URLEncoder.encode(keyword.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			List<Request> requestlList = new ArrayList<Request>();
			Request request = new Request(ITvRequestFactory.REQUEST_TYPE_SEARCH);
			request.put("keyWord", keyword);
			requestlList.add(request);
			launchRequest(requestlList);
		}
	};

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Element 0 of the parcelable list stored under the request-type key is itself the list of
		// media items.
		List<MediaListItem> homedata = (List<MediaListItem>) resultData
				.getParcelableArrayList("" + request.getRequestType()).get(0);
		refreshSearchResult(homedata);
	}

	public void refreshSearchResult(List<MediaListItem> mediaList) {

	}
}

/*
 * Posts the stored form fields to a fixed authentication endpoint on a background thread and hands
 * the response body to a listener on the UI thread. doInBackground builds a client with 60-second
 * connect and socket timeouts and sends the pairs URL-encoded as UTF-8. It returns the body only
 * on status 200 and null on any other status or exception. onPostExecute then passes either null
 * or the saved body to the listener, if one is set by then; otherwise the result is dropped.
 */
package cn.belrafen.cinema.https;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 连接网络去获取token
 * 
 */
public class HttpRequestAsyncTask extends AsyncTask<Void, Void, String> implements
		ApplicationConstant {

	/**
	 * Both timeouts are in milliseconds: 60000 is 60 seconds.
	 */
	private static final int REQUEST_TIME_OUT = 60000;
	private static final int RESPONSE_TIME_OUT = 60000;
	private ArrayList<BasicNameValuePair> nameValuePairs;
	private String resultString;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	public HttpRequestAsyncTask(ArrayList<BasicNameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}

	/**
	 * A new client is built for each request, so shutting its connection manager down afterwards
	 * affects no other call.
	 */
	private HttpClient buildHttpClient() {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout",
				REQUEST_TIME_OUT);
		httpClient.getParams().setParameter("http.socket.timeout",
				RESPONSE_TIME_OUT);
		return httpClient;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String text="";
		String url=null;
		HttpClient httpClient = buildHttpClient();
		try {
			url="http://token.auth.example:8080/";
			HttpPost httpPost = new HttpPost(url + "AuthServers/AuthenticationServers/obtainVerification");
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpPost);
			// On a non-200 status the request is aborted and control falls through to return null.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { // 判断是否请求成功
				Log.i("HTTP", "getStatusCode="
						+ response.getStatusLine().getStatusCode());
				if (httpPost != null) {
					httpPost.abort();
				}
			} else {
				text = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				resultString = text;
				return text;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return of the body, so the client's
			// connections are always released.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if(onCompleteListener!=null){
			// Null means failure; otherwise resultString holds the same text as result, because
			// both come from one assignment.
			if(result==null){
				onCompleteListener.onComplete(null);
			}else{
				onCompleteListener.onComplete(resultString);
			}
			
		}
	}
	
	private OnCompleteListener onCompleteListener;

	public OnCompleteListener getOnCompleteListener() {
		return onCompleteListener;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}



	/**
	 * 结果回调用的接口
	 */
	public interface OnCompleteListener<T> {
		
		/**
		 * 结果加载完成的时候会回调这个方法，这个方法会在UI线程中被调用
		 * 
		 * @param result
		 *            加载完成的对象
		 */
		void onComplete(String result);
		
		

	}
	
	
}

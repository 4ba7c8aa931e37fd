/*
 * Runs each THttpRequest on a new thread of its own. It opens an HttpURLConnection with the
 * request's timeouts and headers, sends the body as a POST when there is one, and hands a 2xx
 * answer to the request's IHttpOperator to build the IResponse. After onStart the listener then
 * gets exactly one of onFinish or onException, all on that worker thread.
 */
package com.evrotia.core.net;

import android.content.Context;

import com.evrotia.core.net.request.THttpRequest;
import com.evrotia.core.net.response.IResponse;
import com.evrotia.core.net.util.NetLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * 在工作线程上执行Http请求（每个请求一个线程）。
 * 回调 onStart、onFinish、onException 都在该工作线程上调用。
 */
public class HttpConnectScheduler {

	/**
	 * The Context is not kept; the scheduler holds no state, so one instance can serve any number
	 * of requests.
	 */
	public HttpConnectScheduler(Context context) {
	}

	public void addRequest(final THttpRequest request) {
		new Thread(new Runnable() {
			public void run() {
				execute(request);
			}
		}, "HttpConnectScheduler").start();
	}

	private void execute(THttpRequest request) {
		IConnectListener listener = request.getListener();
		listener.onStart(request);
		IResponse response = null;
		// Stays -1 when the connection or the operator throws, or the operator returns null; only
		// a non-2xx status overwrites it.
		int reason = -1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) request.getUri().toURL().openConnection();
			conn.setConnectTimeout(request.getTimeoutValue());
			conn.setReadTimeout(request.getSocketTimeoutValue());
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			byte[] postData = request.getPostData();
			if (postData != null) {
				// A non-null body, even an empty array, makes this a POST; otherwise the
				// connection keeps its default GET.
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(postData);
				os.close();
			}
			int code = conn.getResponseCode();
			// Integer division groups 200 to 299 as success: 204 / 100 is 2, while 304 / 100 is 3
			// and goes to reason.
			if (code / 100 == 2) {
				BasicHttpResponse httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
				// The operator must read the entity here, because finally disconnects the
				// connection once this block ends.
				httpResponse.setEntity(new InputStreamEntity(conn.getInputStream(), conn.getContentLength()));
				response = request.getOperator().operateHttpResponse(request, httpResponse);
			} else {
				reason = code;
			}
		} catch (Exception e) {
			NetLog.info("request failed: " + request.getUri(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// onFinish only for a non-null result from a 2xx answer; any throw above, the operator's
		// included, ends as onException.
		if (response != null) {
			listener.onFinish(request, response);
		} else {
			listener.onException(request, reason);
		}
	}
}

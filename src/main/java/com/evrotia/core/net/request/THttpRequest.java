/*
 * Holds what the scheduler needs for one call: URI, optional POST body, headers, the two timeouts,
 * the listener and the operator. The caller fills it before passing it to
 * HttpConnectScheduler.addRequest, and from then on the worker thread only reads it.
 */
package com.evrotia.core.net.request;

import com.evrotia.core.net.IConnectListener;
import com.evrotia.core.net.operator.IHttpOperator;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个Http请求：GET，postData不为null时POST
 */
public class THttpRequest {
	private URI mUri;
	private byte[] mPostData;
	private IConnectListener mListener;
	/**
	 * Must be set for any request that can get a 2xx answer; if it is left null, the scheduler's
	 * call throws, the throw is caught, and the listener gets -1.
	 */
	private IHttpOperator mOperator;
	/**
	 * Keeps insertion order; a second addHeader with the same name replaces the earlier value.
	 */
	private Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	/**
	 * 20000 ms each for connecting and for reading, the millisecond units HttpURLConnection takes.
	 */
	private int mTimeout = 20 * 1000;
	private int mSocketTimeout = 20 * 1000;

	public THttpRequest(String url, byte[] postData, IConnectListener listener) throws URISyntaxException {
		// A malformed url throws here, so a constructed request always holds a parsed URI.
		mUri = new URI(url);
		mPostData = postData;
		mListener = listener;
	}

	public void addHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void setOperator(IHttpOperator operator) {
		mOperator = operator;
	}

	/** read timeout, ms */
	public void setSocketTimeoutValue(int timeout) {
		mSocketTimeout = timeout;
	}

	/** connect timeout, ms */
	public void setTimeoutValue(int timeout) {
		mTimeout = timeout;
	}

	public URI getUri() {
		return mUri;
	}

	public byte[] getPostData() {
		return mPostData;
	}

	public IConnectListener getListener() {
		return mListener;
	}

	public IHttpOperator getOperator() {
		return mOperator;
	}

	public Map<String, String> getHeaders() {
		// Returns the live map, not a copy; the scheduler iterates it when it opens the
		// connection.
		return mHeaders;
	}

	public int getTimeoutValue() {
		return mTimeout;
	}

	public int getSocketTimeoutValue() {
		return mSocketTimeout;
	}
}

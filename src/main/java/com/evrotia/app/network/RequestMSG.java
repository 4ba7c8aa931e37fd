/*
 * Wraps the URL for one request. The URL can be replaced after construction, and it is not
 * checked.
 */
package com.evrotia.app.network;

/**
 * 请求对象
 */
public class RequestMSG {
	private String requestURL;

	public RequestMSG(String requestURL) {
		this.requestURL = requestURL;
	}

	public String getRequestURL() {
		return requestURL;
	}

	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

}

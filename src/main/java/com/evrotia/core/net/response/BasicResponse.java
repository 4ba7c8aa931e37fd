/*
 * Plain holder that pairs a type code with an untyped payload, both set once at construction.
 */
package com.evrotia.core.net.response;

public class BasicResponse implements IResponse {
	private int mType;
	private Object mResponse;

	public BasicResponse(int type, Object response) {
		mType = type;
		mResponse = response;
	}

	public int getResponseType() {
		return mType;
	}

	public Object getResponse() {
		return mResponse;
	}
}

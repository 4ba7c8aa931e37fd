/*
 * A request's result: a type code telling the consumer how to cast the payload that getResponse
 * returns.
 */
package com.evrotia.core.net.response;

/**
 * 网络请求结果
 */
public interface IResponse {
	int getResponseType();

	Object getResponse();
}

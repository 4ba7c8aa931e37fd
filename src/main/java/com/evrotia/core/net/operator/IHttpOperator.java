/*
 * Strategy that turns a 2xx HttpResponse into an IResponse; a thrown exception or a null result
 * makes the scheduler report onException with -1.
 */
package com.evrotia.core.net.operator;

import com.evrotia.core.net.request.THttpRequest;
import com.evrotia.core.net.response.IResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * 把Http应答转成请求结果，在请求的工作线程上调用
 */
public interface IHttpOperator {
	IResponse operateHttpResponse(THttpRequest request, HttpResponse response)
			throws IllegalStateException, IOException;
}

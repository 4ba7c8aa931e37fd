/*
 * Turns a successful answer's body into a byte array held by a BasicResponse of type 3. The
 * scheduler calls it on the worker thread while the connection is still open.
 */
package com.evrotia.core.net.operator;

import com.evrotia.core.net.request.THttpRequest;
import com.evrotia.core.net.response.BasicResponse;
import com.evrotia.core.net.response.IResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 把应答内容读成byte[]
 */
public class ByteArrayHttpOperatror implements IHttpOperator {
	/** Not 2: the ad adapters take type 2 as their parsed response data. */
	public static final int RESPONSE_TYPE_BYTES = 3;

	public IResponse operateHttpResponse(THttpRequest request, HttpResponse response)
			throws IllegalStateException, IOException {
		// Reads the whole entity into memory; an IOException here reaches the scheduler's catch,
		// and the listener then gets onException with -1.
		return new BasicResponse(RESPONSE_TYPE_BYTES, EntityUtils.toByteArray(response.getEntity()));
	}
}

/*
 * Callbacks for one request's life: onStart first, then either onFinish with the built result or
 * onException with a reason code.
 */
package com.evrotia.core.net;

import com.evrotia.core.net.request.THttpRequest;
import com.evrotia.core.net.response.IResponse;

/**
 * 网络请求连接侦听
 */
public interface IConnectListener {
	void onStart(THttpRequest request);

	void onFinish(THttpRequest request, IResponse response);

	/**
	 * @param reason HTTP status code when the server answers other than 2xx, -1 when the request fails
	 */
	void onException(THttpRequest request, int reason);
}

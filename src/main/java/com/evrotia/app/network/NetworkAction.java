/*
 * Contract to run a RequestMSG request, read its response, and cancel it.
 */
package com.evrotia.app.network;

import java.io.InputStreamReader;

/**
 * 页面请求接口
 */
public interface NetworkAction {

	InputStreamReader requsetHttpConnect(RequestMSG requestMsg) throws Exception;
	
	void cancle();

}

package com.evrotia.advsdk.adcommon;

/**
 * 网络请求访问封装类的 观察者
 * 
 * 
 */
public interface IHttpEventObserver {
	/**
	 * response event handler
	 * 
	 * @param object
	 *            the response data
	 */
	void onHandleHttpEvent(Object object);

	/**
	 * 
	 * respose event handler
	 * 
	 * @param baseBeans
	 *            the bean collection
	 * @param httpTaskType
	 *            http task type
	 * @param subType
	 *            There is use for multi-data case.belongs to the type according to json format.
	 * 
	 */
	void onHandleHttpEvent(Object baseBeans, int httpTaskType, int subType);

	/**
	 * exception handler
	 * 
	 * @param state
	 *            :OperatorState exception
	 */
	void onException(int state);
}

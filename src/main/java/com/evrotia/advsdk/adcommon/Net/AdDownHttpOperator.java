package com.evrotia.advsdk.adcommon.Net;

import com.evrotia.core.net.operator.ByteArrayHttpOperatror;

/**
 * 广告下载的Http网络请求封装类
 * 
 * 
 */
public class AdDownHttpOperator extends ByteArrayHttpOperatror {
}

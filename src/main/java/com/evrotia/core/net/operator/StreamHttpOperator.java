package com.evrotia.core.net.operator;

/**
 * 流式应答的基类：子类自己从 entity.getContent() 读取并解析数据
 */
public abstract class StreamHttpOperator implements IHttpOperator {
}

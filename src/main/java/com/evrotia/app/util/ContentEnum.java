package com.evrotia.app.util;

/**内容类型**/
public enum ContentEnum {
	BaseContent,//基础内容
	CommentContent,//评论框内容
	AulibContent,//车型库内容
}

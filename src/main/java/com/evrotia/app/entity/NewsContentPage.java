/*
 * Holds a Domain string, a Context string and a page number, all marked @Expose for Gson; the one
 * piece of logic is a getter that clamps non-positive page numbers.
 */
package com.evrotia.app.entity;

import com.google.gson.annotations.Expose;

public class NewsContentPage {
	@Expose
	private String Domain = "";

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	@Expose
	private String Context = "";

	public String getContext() {
		return Context;
	}

	public void setContext(String context) {
		Context = context;
	}

	@Expose
	private int PageNow = 0;

	public int getPageNow() {
		// Any stored value at or below zero reads back as 0, so -3 gives 0, while the field itself
		// still holds -3.
		if(PageNow<=0){
			return 0;
		}
		return PageNow;
	}

	public void setPageNow(int pageNow) {
		PageNow = pageNow;
	}
}

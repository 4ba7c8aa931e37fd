/*
 * Holds one page of a paged listing of items with id, title, url and update time, plus a next-page
 * cursor and a remaining-row count. Items compare by id, and the update time is set from text in a
 * fixed month/day/year hour:minute form.
 */
package com.evrotia.app.entity;

import com.evrotia.app.util.Commond;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class SpecialPage {

	private int NextPageId = 0;
	private int LeftRows = 0;
	private List<SpecialItem> ListInfos = new Vector<SpecialItem>();

	public int getNextPageId() {
		return NextPageId;
	}

	public void setNextPageId(int nextPageId) {
		NextPageId = nextPageId;
	}

	public int getLeftRows() {
		return LeftRows;
	}

	public void setLeftRows(int leftRows) {
		LeftRows = leftRows;
	}

	public List<SpecialItem> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<SpecialItem> listInfos) {
		ListInfos = listInfos;
	}

	public static class SpecialItem {

		private int Id = 0;
		private String Title = "";
		private String Url = "";
		/**
		 * Defaults to the moment the item is built, so an item whose time is never set, or fails
		 * to parse, reports its creation time.
		 */
		private Date UpdateTime = Calendar.getInstance().getTime();

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}

		public Date getUpdateTime() {
			return UpdateTime;
		}

		/**
		 * Takes text rather than a Date, and null or blank input, as judged by
		 * Commond.isNullOrBlank, leaves the current value.
		 */
		public void setUpdateTime(String updateTime) {
			if (!Commond.isNullOrBlank(updateTime)) {
				try {
					// A fresh lenient formatter is used on each call, with the default time zone
					// and locale, so an out-of-range field such as month 13 rolls into the next
					// year instead of failing.
					UpdateTime = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(updateTime);
				} catch (Exception e) {
					// unparsable dates keep the previous value
				}
			}
		}

		@Override
		public boolean equals(Object o) {
			if (o != null && o instanceof SpecialItem)
				return Id == ((SpecialItem) o).getId();
			else
				return false;
		}
	}

}

/*
 * Holds one message from the live scene: sender, text, time and the images it carries. Messages
 * compare by id and images by url, so a set of images keeps one entry per picture.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

/**
 * 直播现场消息
 */
public class LiveOnItem {

	private int Id = 0;
	private String User = "";
	private String Content = "";
	private String Time = "";
	/**
	 * Starts empty rather than null. setImages replaces the list object itself, so later changes
	 * the caller makes to that list show here too.
	 */
	private List<LiveOnImageItem> Images = new Vector<LiveOnImageItem>();

	/**
	 * Images are equal by Url alone (ids count every img tag, so duplicates differ only in id).
	 */
	public static class LiveOnImageItem {

		private int Id = 0;
		private String Url = "";

		public void setId(int id) {
			Id = id;
		}

		public void setUrl(String url) {
			Url = url;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof LiveOnImageItem))
				return false;
			String url = ((LiveOnImageItem) o).Url;
			// A null Url equals only another null Url, and hashCode gives 0 for it, which keeps
			// equals and hashCode consistent.
			return Url == null ? url == null : Url.equals(url);
		}

		@Override
		public int hashCode() {
			return Url == null ? 0 : Url.hashCode();
		}
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setImages(List<LiveOnImageItem> images) {
		Images = images;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LiveOnItem && Id == ((LiveOnItem) o).getId();
	}

	@Override
	public int hashCode() {
		return Id;
	}
}

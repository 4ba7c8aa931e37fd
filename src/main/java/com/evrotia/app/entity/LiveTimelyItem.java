/*
 * Holds one live feed entry: MaxId and MinId values, Online and UserComment counts, a Name, an
 * integer Type, and a pair of link strings in a nested LiveTimelyLinkItem.
 */
package com.evrotia.app.entity;

public class LiveTimelyItem {
	private int MaxId = 0;
	private int MinId = 0;
	private int Online = 0;
	private int UserComment = 0;
	private String Name = "";
	/**
	 * Type is a bare integer; no constants or checks here limit its values.
	 */
	private int Type = 0;
	/**
	 * Starts as an empty LiveTimelyLinkItem, so getLink returns an object whose two links are ""
	 * until setLink replaces it.
	 */
	private LiveTimelyLinkItem Link = new LiveTimelyLinkItem();

	public static class LiveTimelyLinkItem {
		private String Link1 = "";
		private String Link2 = "";

		public String getLink1() {
			return Link1;
		}

		public void setLink1(String link1) {
			Link1 = link1;
		}

		public String getLink2() {
			return Link2;
		}

		public void setLink2(String link2) {
			Link2 = link2;
		}

	}

	public int getMaxId() {
		return MaxId;
	}

	public void setMaxId(int maxId) {
		MaxId = maxId;
	}

	public int getMinId() {
		return MinId;
	}

	public void setMinId(int minId) {
		MinId = minId;
	}

	public int getOnline() {
		return Online;
	}

	public void setOnline(int online) {
		Online = online;
	}

	public int getUserComment() {
		return UserComment;
	}

	public void setUserComment(int userComment) {
		UserComment = userComment;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public LiveTimelyLinkItem getLink() {
		return Link;
	}

	public void setLink(LiveTimelyLinkItem link) {
		Link = link;
	}

}

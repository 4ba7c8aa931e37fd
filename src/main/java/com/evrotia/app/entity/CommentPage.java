/*
 * Holds one page of comments: a list of CommentItem entries with NextPageId and LeftRows values.
 * Each CommentItem stores a floor number, an id, a user name, a submit time and content as text,
 * plus good and bad counts, and compares equal by Id alone.
 */
package com.evrotia.app.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * 评论实体
 * 
 */
public class CommentPage {

	private int NextPageId = 0;
	private int LeftRows = 0;
	/**
	 * Because this is a Vector, each individual list call is synchronized.
	 */
	private List<CommentPage.CommentItem> ListInfos = new Vector<CommentItem>();

	/**
	 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape,
	 * and adding or removing fields changes it.
	 */
	public static class CommentItem implements Serializable {

		private int Floor = 0;
		private int Id = 0;
		private String UserName = "";
		/**
		 * SubmitTime is kept as the raw string, with no date parsing.
		 */
		private String SubmitTime = "";
		private String Content = "";
		private int Good = 0;
		private int Bad = 0;

		public int getFloor() {
			return Floor;
		}

		public void setFloor(int floor) {
			Floor = floor;
		}

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getSubmitTime() {
			return SubmitTime;
		}

		public void setSubmitTime(String submitTime) {
			SubmitTime = submitTime;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public int getGood() {
			return Good;
		}

		public void setGood(int good) {
			Good = good;
		}

		public int getBad() {
			return Bad;
		}

		public void setBad(int bad) {
			Bad = bad;
		}

		@Override
		public boolean equals(Object o) {
			return o == null || !(o instanceof CommentItem) ? false : Id == ((CommentItem) o)
					.getId();
		}

	}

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

	public List<CommentItem> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<CommentItem> listInfos) {
		ListInfos = listInfos;
	}

}

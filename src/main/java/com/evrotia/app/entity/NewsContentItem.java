/*
 * Holds the data of one news article page, extending NewsContentPage with an id, title, submit
 * time, share address, source, introduction, comment id, vote, related news, phone number and
 * image list. Two nested types describe related articles and article images. Every field carries
 * @Expose, which Gson uses to pick fields when a Gson instance excludes unmarked ones. The article
 * and its related entries compare by news id, while images compare by Url.
 */
package com.evrotia.app.entity;

import com.google.gson.annotations.Expose;
import com.evrotia.app.util.Commond;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 新闻正文页实体
 * 
 */
public class NewsContentItem extends NewsContentPage {

	@Expose
	private int NewsId = 0;

	@Expose
	private String Title = "";

	/**
	 * Defaults to the time the object is built, so an article whose time is never set, or fails to
	 * parse, reports its creation time.
	 */
	@Expose
	private Date SubmitTime = Calendar.getInstance().getTime();

	@Expose
	private String ShareAddr = "";

	@Expose
	private String Source = "";

	@Expose
	private String Introduction = "";

	@Expose
	private int CommentID = 0;

	@Expose
	private VoteItem Vote = new VoteItem();

	/**
	 * Both lists start as empty Vectors, so their getters return an empty list rather than null
	 * unless a setter is given null.
	 */
	@Expose
	private List<RelatedNewsItem> RelatedNews = new Vector<RelatedNewsItem>();

	@Expose
	private String PhoneNum = "";

	@Expose
	private List<NewsContentImageItem> ImageItems = new Vector<NewsContentImageItem>();

	public static class NewsContentImageItem {

		@Expose
		private int Id = 0;

		@Expose
		private String Url = "";

		@Expose
		private String Description = "";

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getUrl() {
			return Url;
		}

		public void setUrl(String url) {
			Url = url;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		@Override
		public boolean equals(Object o) {
			// Url string equality decides, so two images with the same Url but a different Id or
			// Description are equal.
			return o == null
					|| !(o instanceof NewsContentImageItem) ? false : Url
					.equals(((NewsContentImageItem) o).getUrl());
		}

	}

	public static class RelatedNewsItem {

		@Expose
		private int NewsId = 0;

		@Expose
		private String Title = "";

		public int getNewsId() {
			return NewsId;
		}

		public void setNewsId(int newsId) {
			NewsId = newsId;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		@Override
		public boolean equals(Object o) {
			return o == null || !(o instanceof RelatedNewsItem) ? false : NewsId == ((RelatedNewsItem) o)
					.getNewsId();
		}

	}

	public int getNewsId() {
		return NewsId;
	}

	public void setNewsId(int newsId) {
		NewsId = newsId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public Date getSubmitTime() {
		return SubmitTime;
	}

	/**
	 * Parses the text with the pattern month/day/four-digit year followed by a 24-hour
	 * hour:minute, using the default locale and time zone. Blank input or any parse exception
	 * leaves SubmitTime unchanged. Lenient parsing rolls out-of-range fields over, so month 13
	 * becomes January of the next year.
	 */
	public void setSubmitTime(String submitTime) {
		if (!Commond.isNullOrBlank(submitTime))
			try {
				SubmitTime = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(submitTime);
			} catch (Exception e) {
			}
	}

	public String getShareAddr() {
		return ShareAddr;
	}

	public void setShareAddr(String shareAddr) {
		ShareAddr = shareAddr;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public int getCommentID() {
		return CommentID;
	}

	public void setCommentID(int commentID) {
		CommentID = commentID;
	}

	public VoteItem getVote() {
		return Vote;
	}

	public void setVote(VoteItem vote) {
		Vote = vote;
	}

	public List<RelatedNewsItem> getRelatedNews() {
		return RelatedNews;
	}

	public void setRelatedNews(List<RelatedNewsItem> relatedNews) {
		RelatedNews = relatedNews;
	}

	public String getPhoneNum() {
		return PhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}

	public List<NewsContentImageItem> getImageItems() {
		return ImageItems;
	}

	public void setImageItems(List<NewsContentImageItem> imageItems) {
		ImageItems = imageItems;
	}

	@Override
	public boolean equals(Object o) {
		return o == null || !(o instanceof NewsContentItem) ? false : NewsId == ((NewsContentItem) o)
				.getNewsId();
	}

}

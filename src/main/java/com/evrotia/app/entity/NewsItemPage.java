/*
 * Models a page of news items: two paging counters and a list of NewsItem entries. Each item
 * carries ids, text, an image path, two flags, a timestamp parsed from text, and a list of
 * focus-image entries. Fields tagged @Expose are the ones Gson includes when it is built to honour
 * that annotation; focusImageItems and the FocusImageItem fields carry no tag. Items compare equal
 * by Id alone.
 */
package com.evrotia.app.entity;

import com.google.gson.annotations.Expose;
import com.evrotia.app.util.Commond;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class NewsItemPage {

	@Expose
	private int NextPageId = 0;

	public int getNextPageId() {
		return NextPageId;
	}

	public void setNextPageId(int nextPageId) {
		NextPageId = nextPageId;
	}

	@Expose
	private int LeftRows = 0;

	public int getLeftRows() {
		return LeftRows;
	}

	public void setLeftRows(int leftRows) {
		LeftRows = leftRows;
	}

	@Expose
	private List<NewsItem> ListInfos = new Vector<NewsItem>();

	public List<NewsItem> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<NewsItem> listInfos) {
		ListInfos = listInfos;
	}

	public static class NewsItem {
		@Expose
		private int Tid = 0;

		public int getTid() {
			return Tid;
		}

		public void setTid(int tid) {
			Tid = tid;
		}

		@Expose
		private int Id = 0;

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		@Expose
		private String Title = "";

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		@Expose
		private String Content = "";

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		@Expose
		private String Picurl = "";

		public String getPicurl() {
			return Picurl;
		}

		public void setPicurl(String picurl) {
			Picurl = picurl;
		}

		@Expose
		private int Pid = 0;

		public int getPid() {
			return Pid;
		}

		public void setPid(int pid) {
			Pid = pid;
		}

		@Expose
		private Date Time = Calendar.getInstance().getTime();

		public Date getTime() {
			return Time;
		}

		/**
		 * Takes text, not a Date. Input in the form month/day/year hour:minute on a 24-hour clock
		 * replaces Time. Input for which Commond.isNullOrBlank reports true, and input that fails
		 * to parse, both leave Time unchanged, because the exception is swallowed.
		 */
		public void setTime(String time) {
			if (!Commond.isNullOrBlank(time)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"MM/dd/yyyy HH:mm");
				try {
					Time = simpleDateFormat.parse(time);
				} catch (Exception e) {

				}
			}
		}

		@Expose
		private boolean IsTop = false;

		public boolean getIsTop() {
			return IsTop;
		}

		public void setIsTop(boolean isTop) {
			IsTop = isTop;
		}

		@Expose
		private boolean IsLive = false;

		public boolean getIsLive() {
			return IsLive;
		}

		public void setIsLive(boolean isLive) {
			IsLive = isLive;
		}

		public ArrayList<FocusImageItem> focusImageItems=new ArrayList<FocusImageItem>();
		public static class FocusImageItem {
			public int id;
			public int tid;
			public String title;
			public String picurl;
			public String ad="";
			
			public String getAd() {
				return ad;
			}

			public void setAd(String ad) {
				this.ad = ad;
			}

			public int getTid() {
				return tid;
			}

			public void setTid(int tid) {
				this.tid = tid;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getPicurl() {
				return picurl;
			}

			public void setPicurl(String picurl) {
				this.picurl = picurl;
			}
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o instanceof NewsItem
					&& this.Id == ((NewsItem) o).getId()) {
				return true;
			} else {
				return false;
			}
		}
	}
}

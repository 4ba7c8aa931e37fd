/*
 * Describes one page of a photo list: paging counters plus a list of PhotoItem entries, each
 * holding a news id, a type number, a short title and an image path. PhotoItem is also used by
 * PhotoContentItem for its EndPhotos list.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

/**
 * 图片列表项
 */
public class PhotoPage {
	private int NextPageId = 0;

	public int getNextPageId() {
		return NextPageId;
	}

	public void setNextPageId(int nextPageId) {
		NextPageId = nextPageId;
	}

	private int LeftRows = 0;

	public int getLeftRows() {
		return LeftRows;
	}

	public void setLeftRows(int leftRows) {
		LeftRows = leftRows;
	}

	/**
	 * Starts as an empty Vector and is replaced wholesale by setListInfos.
	 */
	private List<PhotoItem> ListInfos = new Vector<PhotoItem>();

	public List<PhotoItem> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<PhotoItem> listInfos) {
		ListInfos = listInfos;
	}

	public static class PhotoItem {
		private int NewsId = 0;

		public int getNewsId() {
			return NewsId;
		}

		public void setNewsId(int newsId) {
			NewsId = newsId;
		}

		private int Ftype = 0;

		public int getFtype() {
			return Ftype;
		}

		public void setFtype(int ftype) {
			Ftype = ftype;
		}

		private String ShortTitle = "";

		public String getShortTitle() {
			return ShortTitle;
		}

		public void setShortTitle(String shortTitle) {
			ShortTitle = shortTitle;
		}

		private String ImagePath = "";

		public String getImagePath() {
			return ImagePath;
		}

		public void setImagePath(String imagePath) {
			ImagePath = imagePath;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o instanceof PhotoItem
					&& this.NewsId == ((PhotoItem) o).getNewsId()) {
				return true;
			} else {
				return false;
			}
		}
	}
}

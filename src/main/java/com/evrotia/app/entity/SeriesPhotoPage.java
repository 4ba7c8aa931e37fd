/*
 * Holds one page of a paged photo listing: a cursor for the next page, a count of rows still left,
 * and the photo entries, each with a title, thumbnail and file string. Every field starts
 * non-null, so a fresh page reads as empty rather than failing.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

public class SeriesPhotoPage {

	private int NextPageId = 0;
	private int LeftRows = 0;
	/**
	 * A Vector synchronizes each list call, but setListInfos swaps in whatever list is passed,
	 * including null.
	 */
	private List<SeriesPhotoItem> ListInfos = new Vector<SeriesPhotoItem>();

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

	public List<SeriesPhotoItem> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<SeriesPhotoItem> listInfos) {
		ListInfos = listInfos;
	}

	public static class SeriesPhotoItem {

		private String Title = "";
		private String Thumbnail = "";
		private String File = "";

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getThumbnail() {
			return Thumbnail;
		}

		public void setThumbnail(String thumbnail) {
			Thumbnail = thumbnail;
		}

		public String getFile() {
			return File;
		}

		public void setFile(String file) {
			File = file;
		}

		@Override
		public boolean equals(Object o) {
			// Items match on the thumbnail string alone, so two entries with the same thumbnail
			// but different titles or files count as the same item in list lookups.
			if (o != null && o instanceof SeriesPhotoItem)
				return Thumbnail.equals(((SeriesPhotoItem) o).getThumbnail());
			else
				return false;
		}
	}

}

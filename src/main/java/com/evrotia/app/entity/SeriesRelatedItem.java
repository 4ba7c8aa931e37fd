/*
 * Describes a related series entry by numeric id, image and name, with equality keyed on the id
 * alone.
 */
package com.evrotia.app.entity;

public class SeriesRelatedItem {

	private int SeriesID = 0;
	private String SeriesImage = "";
	private String SeriesName = "";

	public int getSeriesID() {
		return SeriesID;
	}

	/**
	 * This is the only setter that writes SeriesID.
	 */
	public void setNewsId(int newsId) {
		SeriesID = newsId;
	}

	public String getSeriesImage() {
		return SeriesImage;
	}

	public void setSeriesImage(String seriesImage) {
		SeriesImage = seriesImage;
	}

	public String getSeriesName() {
		return SeriesName;
	}

	public void setSeriesName(String seriesName) {
		SeriesName = seriesName;
	}

	@Override
	public boolean equals(Object o) {
		// Matching ids, such as 7 and 7, make two items equal even when their names or images
		// differ.
		if (o != null && o instanceof SeriesRelatedItem)
			return SeriesID == ((SeriesRelatedItem) o).getSeriesID();
		else
			return false;
	}
}

/*
 * Holds the pricing detail for one car series: id, name, image, price as text, an editor comment
 * number, good and bad remarks, and an image count. The only behaviour beyond get and set is
 * equality by SeriesId.
 */
package com.evrotia.app.entity;

/**
 * 报价车系
 */
public class SeriesContentItem {

	private int SeriesId = 0;

	public int getSeriesId() {
		return SeriesId;
	}

	public void setSeriesId(int seriesId) {
		SeriesId = seriesId;
	}

	private String SeriesName = "";

	public String getSeriesName() {
		return SeriesName;
	}

	public void setSeriesName(String seriesName) {
		SeriesName = seriesName;
	}

	private String SeriesImage = "";

	public String getSeriesImage() {
		return SeriesImage;
	}

	public void setSeriesImage(String seriesImage) {
		SeriesImage = seriesImage;
	}

	/**
	 * Kept as a String rather than a number, so it is stored exactly as set.
	 */
	private String SeriesPrice = "";

	public String getSeriesPrice() {
		return SeriesPrice;
	}

	public void setSeriesPrice(String seriesPrice) {
		SeriesPrice = seriesPrice;
	}

	private int SeriesEditorComment = 0;

	public int getSeriesEditorComment() {
		return SeriesEditorComment;
	}

	public void setSeriesEditorComment(int seriesEditorComment) {
		SeriesEditorComment = seriesEditorComment;
	}

	private String SeriesGood = "";

	public String getSeriesGood() {
		return SeriesGood;
	}

	public void setSeriesGood(String seriesGood) {
		SeriesGood = seriesGood;
	}

	private String SeriesBad = "";

	public String getSeriesBad() {
		return SeriesBad;
	}

	public void setSeriesBad(String seriesBad) {
		SeriesBad = seriesBad;
	}

	/**
	 * Has no initializer, so Java's default of 0 applies until it is set, the same starting value
	 * as the other int fields.
	 */
	private int SeriesImgCount;

	public int getSeriesImgCount() {
		return SeriesImgCount;
	}

	public void setSeriesImgCount(int seriesImgCount) {
		SeriesImgCount = seriesImgCount;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof SeriesContentItem
				&& this.SeriesId == ((SeriesContentItem) o).getSeriesId()) {
			return true;
		} else {
			return false;
		}
	}
}

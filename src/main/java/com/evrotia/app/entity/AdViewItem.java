/*
 * Holds an ad entry's Id, its ShowSecond count and its image and link URL strings, and decides
 * equality by Id alone.
 */
package com.evrotia.app.entity;

/**
 * 广告数据
 * 
 */
public class AdViewItem {
	private int Id = 0;
	private String ImageUrl = "";
	private String LinkUrl = "";
	private int ShowSecond = 0;

	public int getId() {
		return Id;
	}

	/**
	 * setPriceId is the only setter that writes Id.
	 */
	public void setPriceId(int id) {
		Id = id;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public int getShowSecond() {
		return ShowSecond;
	}

	public void setShowSecond(int showSecond) {
		ShowSecond = showSecond;
	}

	@Override
	public boolean equals(Object o) {
		// Null or non-AdViewItem arguments give false.
		return o == null || !(o instanceof AdViewItem) ? false : Id == ((AdViewItem) o).getId();
	}

}

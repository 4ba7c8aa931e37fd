/*
 * Holds one price index entry: an id, a minimum and a maximum price as ints, and a description.
 * Nothing here checks that MinPrice is at most MaxPrice.
 */
package com.evrotia.app.entity;

/**
 * 报价索引
 */
public class PriceItem {
	private int PriceId = 0;

	public int getPriceId() {
		return PriceId;
	}

	public void setPriceId(int priceId) {
		PriceId = priceId;
	}

	private int MinPrice = 0;

	public int getMinPrice() {
		return MinPrice;
	}

	public void setMinPrice(int minPrice) {
		MinPrice = minPrice;
	}

	private int MaxPrice = 0;

	public int getMaxPrice() {
		return MaxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		MaxPrice = maxPrice;
	}

	private String Description = "";

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof PriceItem
				&& this.PriceId == ((PriceItem) o).getPriceId()) {
			return true;
		} else {
			return false;
		}
	}
}

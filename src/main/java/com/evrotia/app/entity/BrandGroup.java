/*
 * Groups BrandItem entries under one FirstLetter string; each entry holds an id, a name and a logo
 * string, and BrandItem equality compares BrandId only.
 */
package com.evrotia.app.entity;

import java.util.ArrayList;
import java.util.List;

public class BrandGroup {
	private String FirstLetter = "";
	/**
	 * Starts as an empty list; getBrands returns this same list, so changes made through it alter
	 * the group, and setBrands swaps in the caller's list.
	 */
	private List<BrandItem> Brands = new ArrayList<BrandItem>();

	public static class BrandItem {
		private int BrandId = 0;
		private String BrandName = "";
		private String BrandLogo = "";

		public int getBrandId() {
			return this.BrandId;
		}

		public void setBrandId(int brandId) {
			this.BrandId = brandId;
		}

		public String getBrandName() {
			return this.BrandName;
		}

		public void setBrandName(String brandName) {
			this.BrandName = brandName;
		}

		public String getBrandLogo() {
			return this.BrandLogo;
		}

		public void setBrandLogo(String brandLogo) {
			this.BrandLogo = brandLogo;
		}

		@Override
		public boolean equals(Object o) {
			// Names and logos are ignored, so two entries with the same BrandId are equal.
			return o == null || !(o instanceof BrandItem) ? false : BrandId == ((BrandItem) o)
					.getBrandId();
		}
	}

	public String getFirstLetter() {
		return FirstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		FirstLetter = firstLetter;
	}

	public List<BrandItem> getBrands() {
		return Brands;
	}

	public void setBrands(List<BrandItem> brands) {
		Brands = brands;
	}

}

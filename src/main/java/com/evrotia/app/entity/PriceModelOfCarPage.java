/*
 * Models a paged result of car models grouped by brand. The page holds paging counters and a list
 * of PriceModelOfCarList entries; each entry names a brand and holds its PriceModelOfCarItem
 * entries, which carry an id, a name and an image. The nesting runs three levels deep, from page
 * to brand list to model item, and only the model item overrides equals.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

/**
 * 报价车型索引
 */
public class PriceModelOfCarPage {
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
	 * Brand groups, one PriceModelOfCarList per entry; the list stays empty until it is filled or
	 * replaced.
	 */
	private List<PriceModelOfCarList> ListInfos = new Vector<PriceModelOfCarList>();

	public List<PriceModelOfCarList> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<PriceModelOfCarList> listInfos) {
		ListInfos = listInfos;
	}

	public static class PriceModelOfCarList {
		private int BrandID = 0;

		public int getBrandID() {
			return BrandID;
		}

		public void setBrandID(int brandID) {
			BrandID = brandID;
		}

		private String BrandName = "";

		public String getBrandName() {
			return BrandName;
		}

		public void setBrandName(String brandName) {
			BrandName = brandName;
		}

		/**
		 * Models within this brand; the list starts empty, and the setter keeps the reference it
		 * is given.
		 */
		private List<PriceModelOfCarItem> ModelOfCarItems = new Vector<PriceModelOfCarItem>();

		public List<PriceModelOfCarItem> getModelOfCarItems() {
			return ModelOfCarItems;
		}

		public void setModelOfCarItems(List<PriceModelOfCarItem> modelOfCarItems) {
			ModelOfCarItems = modelOfCarItems;
		}

		public static class PriceModelOfCarItem {

			private int ModelOfCarID = 0;

			public int getModelOfCarID() {
				return ModelOfCarID;
			}

			public void setModelOfCarID(int modelOfCarID) {
				ModelOfCarID = modelOfCarID;
			}

			private String ModelOfCarName = "";

			public String getModelOfCarName() {
				return ModelOfCarName;
			}

			public void setModelOfCarName(String modelOfCarName) {
				ModelOfCarName = modelOfCarName;
			}

			private String ModelOfCarImage = "";

			public String getModelOfCarImage() {
				return ModelOfCarImage;
			}

			public void setModelOfCarImage(String modelOfCarImage) {
				ModelOfCarImage = modelOfCarImage;
			}

			@Override
			public boolean equals(Object o) {
				if (o == null) {
					return false;
				}
				if (o instanceof PriceModelOfCarItem
						&& this.ModelOfCarID == ((PriceModelOfCarItem) o)
								.getModelOfCarID()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}

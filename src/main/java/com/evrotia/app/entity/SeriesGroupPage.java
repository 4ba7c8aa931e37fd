/*
 * Models a page of series grouped by factory: paging counters plus SeriesGroup entries, each with
 * a factory id, a factory name and a list of SeriesItem entries. A SeriesItem holds a series id,
 * an image, a name, price text and a car count. Lists start as empty Vectors, and setters store
 * the given list without copying it.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

/**
 * 车系图册等分组
 */
public class SeriesGroupPage {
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
	 * Factory groups, kept in the order they were added or supplied.
	 */
	private List<SeriesGroup> ListInfos = new Vector<SeriesGroup>();

	public List<SeriesGroup> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<SeriesGroup> listInfos) {
		ListInfos = listInfos;
	}

	public static class SeriesGroup {
		private int FactoryID = 0;

		public int getFactoryID() {
			return FactoryID;
		}

		public void setFactoryID(int factoryID) {
			FactoryID = factoryID;
		}

		private String FactoryName = "";

		public String getFactoryName() {
			return FactoryName;
		}

		public void setFactoryName(String factoryName) {
			FactoryName = factoryName;
		}

		/**
		 * Series under this factory; nothing here checks ids across groups, so one series id can
		 * appear in more than one group.
		 */
		private List<SeriesItem> SeriesItems = new Vector<SeriesItem>();

		public List<SeriesItem> getSeriesItems() {
			return SeriesItems;
		}

		public void setSeriesItems(List<SeriesItem> seriesItems) {
			SeriesItems = seriesItems;
		}

		public static class SeriesItem {
			private int SeriesId = 0;

			public int getSeriesId() {
				return SeriesId;
			}

			public void setSeriesId(int seriesId) {
				SeriesId = seriesId;
			}

			private String SeriesImage = "";

			public String getSeriesImage() {
				return SeriesImage;
			}

			public void setSeriesImage(String seriesImage) {
				SeriesImage = seriesImage;
			}

			private String SeriesName = "";

			public String getSeriesName() {
				return SeriesName;
			}

			public void setSeriesName(String seriesName) {
				SeriesName = seriesName;
			}

			private String SeriesPrice = "";

			public String getSeriesPrice() {
				return SeriesPrice;
			}

			public void setSeriesPrice(String seriesPrice) {
				SeriesPrice = seriesPrice;
			}

			/**
			 * Number of cars in the series as an int, 0 until set.
			 */
			private int SeriesCarCount = 0;

			public int getSeriesCarCount() {
				return SeriesCarCount;
			}

			public void setSeriesCarCount(int seriesCarCount) {
				SeriesCarCount = seriesCarCount;
			}

			@Override
			public boolean equals(Object o) {
				if (o == null) {
					return false;
				}
				if (o instanceof SeriesItem
						&& this.SeriesId == ((SeriesItem) o).getSeriesId()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}

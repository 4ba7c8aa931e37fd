/*
 * Holds one page of car list results: the CarItem entries plus the NextPageId and LeftRows values
 * that come with them. Each CarItem carries an id, a name, a level name, three price strings, an
 * image, a transmission type and a displacement. The price getters substitute "0" for missing
 * values, and equality compares CarId only.
 */
package com.evrotia.app.entity;

import com.evrotia.app.util.Commond;

import java.util.ArrayList;
import java.util.List;

public class CarItemPage {
	private int NextPageId = 0;
	private int LeftRows = 0;
	/**
	 * Starts as an empty ArrayList, so a page with no entries yields an empty list rather than
	 * null unless setListInfos is given null.
	 */
	private List<CarItemPage.CarItem> ListInfos = new ArrayList<CarItem>();

	public static class CarItem {
		private int CarId = 0;
		private String CarName = "";
		private String CarLevelName = "";
		private String CarPrice = "";
		private String CarMinPrice = "";
		private String CarMaxPrice = "";
		private String CarImage = "";
		private String CarTransmissionType = "";
		private String CarDisplacement = "";

		public int getCarId() {
			return CarId;
		}

		public void setCarId(int carId) {
			CarId = carId;
		}

		public String getCarName() {
			return CarName;
		}

		public void setCarName(String carName) {
			CarName = carName;
		}

		public String getCarLevelName() {
			return CarLevelName;
		}

		public void setCarLevelName(String carLevelName) {
			CarLevelName = carLevelName;
		}

		public String getCarPrice() {
			// Returns "0" whenever Commond.isNullOrBlank accepts the stored text, so an unset
			// price reads as "0" while the field itself keeps its original value.
			return Commond.isNullOrBlank(CarPrice) ? "0" : CarPrice;
		}

		public void setCarPrice(String carPrice) {
			CarPrice = carPrice;
		}

		public String getCarMinPrice() {
			return Commond.isNullOrBlank(CarMinPrice) ? "0" : CarMinPrice;
		}

		public void setCarMinPrice(String carMinPrice) {
			CarMinPrice = carMinPrice;
		}

		public String getCarMaxPrice() {
			return Commond.isNullOrBlank(CarMaxPrice) ? "0" : CarMaxPrice;
		}

		public void setCarMaxPrice(String carMaxPrice) {
			CarMaxPrice = carMaxPrice;
		}

		public String getCarImage() {
			return CarImage;
		}

		public void setCarImage(String carImage) {
			CarImage = carImage;
		}

		public String getCarTransmissionType() {
			return CarTransmissionType;
		}

		public void setCarTransmissionType(String carTransmissionType) {
			CarTransmissionType = carTransmissionType;
		}

		public String getCarDisplacement() {
			return CarDisplacement;
		}

		public void setCarDisplacement(String carDisplacement) {
			CarDisplacement = carDisplacement;
		}

		@Override
		public boolean equals(Object o) {
			// Name, prices and image are ignored; CarId alone decides equality.
			return o == null || !(o instanceof CarItem) ? false : CarId == ((CarItem) o).getCarId();
		}

	}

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

	public List<CarItem> getListInfos() {
		return ListInfos;
	}

	public void setListInfos(List<CarItem> listInfos) {
		ListInfos = listInfos;
	}

}

/*
 * Groups main brands under one initial letter: Initial holds the letter, and PriceMainBrands holds
 * the brands in that group, each with a numeric id and a name. The comment sample in the nested
 * item shows one such group serialized as JSON.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

/**
 * 主品牌报价索引
 */
public class PriceMainBrandGroup {
	private String Initial = "";// 首字母

	public String getInitial() {
		return Initial;
	}

	public void setInitial(String initial) {
		Initial = initial;
	}

	/**
	 * An empty Vector by default; setPriceMainBrands swaps in the given list without copying it.
	 */
	private List<PriceMainBrandItem> PriceMainBrands = new Vector<PriceMainBrandItem>();

	public List<PriceMainBrandItem> getPriceMainBrands() {
		return PriceMainBrands;
	}

	public void setPriceMainBrands(List<PriceMainBrandItem> priceMainBrands) {
		PriceMainBrands = priceMainBrands;
	}

	public static class PriceMainBrandItem {
		/*
		 * {"Initial":"A","PriceMainBrands":[{"MainBrandID":"41","MainBrandName"
		 * :
		 * "阿尔法-罗密欧"},{"MainBrandID":"49","MainBrandName":"Ariel"},{"MainBrandID"
		 * :"12","MainBrandName":"Aston Martin"},{"MainBrandID":"14",
		 * "MainBrandName":"奥迪"},{"MainBrandID":"58","MainBrandName":"奥斯顿•马丁"}]
		 * }
		 */
		private int MainBrandID = 0;

		public int getMainBrandID() {
			return MainBrandID;
		}

		public void setMainBrandID(int mainBrandID) {
			MainBrandID = mainBrandID;
		}

		private String MainBrandName = "";

		public String getMainBrandName() {
			return MainBrandName;
		}

		public void setMainBrandName(String mainBrandName) {
			MainBrandName = mainBrandName;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (o instanceof PriceMainBrandItem
					&& this.MainBrandID == ((PriceMainBrandItem) o)
							.getMainBrandID()) {
				return true;
			} else {
				return false;
			}
		}
	}
}

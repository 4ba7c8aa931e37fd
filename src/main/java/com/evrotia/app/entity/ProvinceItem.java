/*
 * Holds a province's id, name and city list, and compares provinces by id alone. getCityItems
 * returns the held list itself, not a copy, so adding cities to it changes the province directly.
 */
package com.evrotia.app.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份，含其城市列表
 */
public class ProvinceItem {

	private int ProvinceId = 0;
	private String ProvinceName = "";
	/**
	 * Empty, never null, until the cities are loaded: callers test its size.
	 */
	private List<CityItem> CityItems = new ArrayList<CityItem>();

	public int getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(int provinceId) {
		ProvinceId = provinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public List<CityItem> getCityItems() {
		return CityItems;
	}

	public void setCityItems(List<CityItem> cityItems) {
		CityItems = cityItems;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProvinceItem && ProvinceId == ((ProvinceItem) o).getProvinceId();
	}

	@Override
	public int hashCode() {
		return ProvinceId;
	}
}

/*
 * Holds one city's id and name. Two items are equal, and hash alike, when their ids match whatever
 * their names, so sets and maps keep one entry per city id.
 */
package com.evrotia.app.entity;

/**
 * 城市
 */
public class CityItem {

	private int CityId = 0;
	private String CityName = "";

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CityItem && CityId == ((CityItem) o).getCityId();
	}

	@Override
	public int hashCode() {
		return CityId;
	}
}

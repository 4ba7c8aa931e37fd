/*
 * Holds weather for one city: the city name, the current reading, the current-day text, and a list
 * of items holding temperature, car index and weather. Every value is kept as plain text and
 * defaults to empty, so nothing is parsed or checked here.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

public class WeatherList {

	private String City = "";
	private String Now = "";
	private String CurrentDay = "";
	/**
	 * WeatherItem defines no equals, so list lookups match items by identity only.
	 */
	private List<WeatherItem> WeatherItems = new Vector<WeatherItem>();

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getNow() {
		return Now;
	}

	public void setNow(String now) {
		Now = now;
	}

	public String getCurrentDay() {
		return CurrentDay;
	}

	public void setCurrentDay(String currentDay) {
		CurrentDay = currentDay;
	}

	public List<WeatherItem> getWeatherItems() {
		return WeatherItems;
	}

	public void setWeatherItems(List<WeatherItem> weatherItems) {
		WeatherItems = weatherItems;
	}

	public static class WeatherItem {

		private String Temperature = "";
		private String CarIndex = "";
		private String Weather = "";

		public String getTemperature() {
			return Temperature;
		}

		public void setTemperature(String temperature) {
			Temperature = temperature;
		}

		public String getCarIndex() {
			return CarIndex;
		}

		public void setCarIndex(String carIndex) {
			CarIndex = carIndex;
		}

		public String getWeather() {
			return Weather;
		}

		public void setWeather(String weather) {
			Weather = weather;
		}
	}

}

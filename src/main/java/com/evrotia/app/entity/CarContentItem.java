/*
 * Holds one car's descriptive data as plain strings: name, thumbnail, price, texture and level
 * name, plus fifteen further text fields from Body through HighTechnology. Every field starts as
 * an empty string, so getters return "" rather than null unless a setter was given null. Equality
 * compares CarName only.
 */
package com.evrotia.app.entity;

public class CarContentItem {
	private String CarName = "";
	private String Thumbnail = "";
	/**
	 * CarPrice is stored and returned as text with no parsing or fallback, unlike the price
	 * getters of CarItemPage.CarItem, which substitute "0".
	 */
	private String CarPrice = "";
	private String CarTexture = "";
	private String LevelName = "";
	/**
	 * Body through HighTechnology are free-text fields, each passed in and out unchanged by its
	 * setter and getter; none is checked or trimmed.
	 */
	private String Body = "";
	private String Engine = "";
	private String Transmission = "";
	private String ChassisSteering = "";
	private String WheelBrake = "";
	private String SafetyEquipment = "";
	private String CarOperationConfig = "";
	private String ExternalConfig = "";
	private String InternalConfig = "";
	private String CarChairConfig = "";
	private String CarMediaConfig = "";
	private String CarLightConfig = "";
	private String GlassMirror = "";
	private String AirConditioning = "";
	private String HighTechnology = "";

	public String getCarName() {
		return CarName;
	}

	/**
	 * Setting CarName changes which items compare equal, since equals reads it.
	 */
	public void setCarName(String carName) {
		CarName = carName;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public String getCarPrice() {
		return CarPrice;
	}

	public void setCarPrice(String carPrice) {
		CarPrice = carPrice;
	}

	public String getCarTexture() {
		return CarTexture;
	}

	public void setCarTexture(String carTexture) {
		CarTexture = carTexture;
	}

	public String getLevelName() {
		return LevelName;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	public String getBody() {
		return Body;
	}

	public void setBody(String body) {
		Body = body;
	}

	public String getEngine() {
		return Engine;
	}

	public void setEngine(String engine) {
		Engine = engine;
	}

	public String getTransmission() {
		return Transmission;
	}

	public void setTransmission(String transmission) {
		Transmission = transmission;
	}

	public String getChassisSteering() {
		return ChassisSteering;
	}

	public void setChassisSteering(String chassisSteering) {
		ChassisSteering = chassisSteering;
	}

	public String getWheelBrake() {
		return WheelBrake;
	}

	public void setWheelBrake(String wheelBrake) {
		WheelBrake = wheelBrake;
	}

	public String getSafetyEquipment() {
		return SafetyEquipment;
	}

	public void setSafetyEquipment(String safetyEquipment) {
		SafetyEquipment = safetyEquipment;
	}

	public String getCarOperationConfig() {
		return CarOperationConfig;
	}

	public void setCarOperationConfig(String carOperationConfig) {
		CarOperationConfig = carOperationConfig;
	}

	public String getExternalConfig() {
		return ExternalConfig;
	}

	public void setExternalConfig(String externalConfig) {
		ExternalConfig = externalConfig;
	}

	public String getInternalConfig() {
		return InternalConfig;
	}

	public void setInternalConfig(String internalConfig) {
		InternalConfig = internalConfig;
	}

	public String getCarChairConfig() {
		return CarChairConfig;
	}

	public void setCarChairConfig(String carChairConfig) {
		CarChairConfig = carChairConfig;
	}

	public String getCarMediaConfig() {
		return CarMediaConfig;
	}

	public void setCarMediaConfig(String carMediaConfig) {
		CarMediaConfig = carMediaConfig;
	}

	public String getCarLightConfig() {
		return CarLightConfig;
	}

	public void setCarLightConfig(String carLightConfig) {
		CarLightConfig = carLightConfig;
	}

	public String getGlassMirror() {
		return GlassMirror;
	}

	public void setGlassMirror(String glassMirror) {
		GlassMirror = glassMirror;
	}

	public String getAirConditioning() {
		return AirConditioning;
	}

	public void setAirConditioning(String airConditioning) {
		AirConditioning = airConditioning;
	}

	public String getHighTechnology() {
		return HighTechnology;
	}

	public void setHighTechnology(String highTechnology) {
		HighTechnology = highTechnology;
	}

	@Override
	public boolean equals(Object o) {
		// String equality on CarName is case-sensitive, so names that differ only in letter case
		// count as different items, while items with the same name but different prices or
		// configuration text are equal; a null argument or any other type gives false.
		return o == null || !(o instanceof CarContentItem) ? false : CarName.equals(((CarContentItem) o).getCarName());
	}

}

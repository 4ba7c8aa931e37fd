/*
 * Holds a vehicle level's id and name. Equality and hash use the id only, so two levels with the
 * same id but different names count as one.
 */
package com.evrotia.app.entity;

/**
 * 车型级别
 */
public class LevelItem {

	private int Id = 0;
	private String LevelName = "";

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getLevelName() {
		return LevelName;
	}

	public void setLevelName(String levelName) {
		LevelName = levelName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LevelItem && Id == ((LevelItem) o).getId();
	}

	@Override
	public int hashCode() {
		return Id;
	}
}

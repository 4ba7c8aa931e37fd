/*
 * Holds one followed item, an id and a name, and compares items by id alone. Both fields carry
 * Gson's @Expose, so they are kept when Gson is built to skip unannotated fields.
 */
package com.evrotia.app.entity;

import com.google.gson.annotations.Expose;

/**
 * 关注项（收藏的新闻、关注的车系、关注的类别）
 */
public class FocusItem {
	@Expose
	private int Id = 0;
	@Expose
	private String Name = "";

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FocusItem && ((FocusItem) o).Id == Id;
	}

	@Override
	public int hashCode() {
		return Id;
	}
}

/*
 * Holds a live broadcast entry. Its time arrives as text and is kept as a Date, and its identity
 * is the id alone. The remaining int fields can be set but are never read back here.
 */
package com.evrotia.app.entity;

import com.evrotia.app.util.Commond;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 直播列表项
 */
public class LiveItem {

	private int Id = 0;
	/**
	 * Defaults to the moment the object is built, so an item whose time never parses still has a
	 * date to format.
	 */
	private Date Time = Calendar.getInstance().getTime();
	private String Name = "";
	private String Description = "";
	private int Comment = 0;
	private int Type = 0;
	private int Status = 0;
	private int Fb = 0;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public Date getTime() {
		return Time;
	}

	/**
	 * Takes a "MM/dd/yyyy HH:mm" string. Blank or unparsable input keeps the previous value.
	 */
	public void setTime(String time) {
		if (!Commond.isNullOrBlank(time)) {
			try {
				// SimpleDateFormat uses the device's default locale and time zone. It parses
				// leniently, so a month of 13 rolls into January of the following year instead of
				// failing. Any parse error is swallowed and leaves the earlier date in place.
				Time = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(time);
			} catch (Exception e) {
			}
		}
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setComment(int comment) {
		Comment = comment;
	}

	public void setType(int type) {
		Type = type;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public void setFb(int fb) {
		Fb = fb;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LiveItem && Id == ((LiveItem) o).getId();
	}

	@Override
	public int hashCode() {
		return Id;
	}
}

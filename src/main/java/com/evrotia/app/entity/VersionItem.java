/*
 * Filled from the version check reply. Only the title, text and url can be read back from this
 * class; the version, forced flag and city are set but have no getters here.
 */
package com.evrotia.app.entity;

/**
 * The answer of the version check: the offered version, the dialog's title and text, whether the
 * update is forced, the download url and the city.
 */
public class VersionItem {

	private String Version = "";
	private String Title = "";
	private String Text = "";
	private boolean Limit = false;
	private String Url = "";
	private String City = "";

	public void setVersion(String version) {
		Version = version;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public void setLimit(boolean limit) {
		Limit = limit;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public void setCity(String city) {
		City = city;
	}
}

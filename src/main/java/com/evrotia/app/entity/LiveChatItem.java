/*
 * Holds one live chat message: sender, text, time and source type, all kept as strings. Messages
 * are equal when their ids match, so a set or a contains check skips a message already held. Items
 * whose id was never set all share id 0 and are therefore equal to each other.
 */
package com.evrotia.app.entity;

/**
 * 直播聊天消息
 */
public class LiveChatItem {

	private int Id = 0;
	private String User = "";
	private String Content = "";
	private String Time = "";
	/**
	 * Message source; "5" marks a message sent from this app.
	 */
	private String Type = "";

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LiveChatItem && Id == ((LiveChatItem) o).getId();
	}

	@Override
	public int hashCode() {
		return Id;
	}
}

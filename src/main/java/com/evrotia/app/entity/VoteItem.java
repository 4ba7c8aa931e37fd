/*
 * Models a poll as a title and a list of options, each with its label and vote count. Options
 * compare by label, and null labels are handled.
 */
package com.evrotia.app.entity;

import java.util.List;
import java.util.Vector;

public class VoteItem {

	private String Title = "";
	/**
	 * Starts as an empty Vector, and setItem may swap in any list.
	 */
	private List<VoteOptionItem> Item = new Vector<VoteOptionItem>();

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public List<VoteOptionItem> getItem() {
		return Item;
	}

	public void setItem(List<VoteOptionItem> item) {
		Item = item;
	}

	public static class VoteOptionItem {

		private String Option = "";
		private int Count = 0;

		public String getOption() {
			return Option;
		}

		public void setOption(String option) {
			Option = option;
		}

		public int getCount() {
			return Count;
		}

		public void setCount(int count) {
			Count = count;
		}

		@Override
		public boolean equals(Object o) {
			if (o != null && o instanceof VoteOptionItem) {
				String other = ((VoteOptionItem) o).getOption();
				// Two null labels are equal, while a null and a non-null label are not. Vote
				// counts play no part.
				return Option == null ? other == null : Option.equals(other);
			} else
				return false;
		}
	}

}

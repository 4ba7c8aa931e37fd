/*
 * Caches the title, content, time and two image views of one inflated news row, each found by
 * resource id the first time its getter is called.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class NewsItemView {
	private View baseView;
	private TextView itemtitle ;
	private TextView itemcon ;
	private TextView itemtime ;
	private ImageView itempic ;
	private ImageView itemspec ;
	/**
	 * Every getter dereferences baseView, so it must be non-null.
	 */
	public NewsItemView(View baseView) {
		this.baseView = baseView;
	}
	public TextView getTextViewTitle(){
		if (null == itemtitle) {
			itemtitle = (TextView)baseView.findViewById(R.id.itemtitle);
		}
		return itemtitle;
	}
public TextView getTextViewContent(){
	if (null == itemcon) {
		itemcon = (TextView)baseView.findViewById(R.id.itemcon);
	}
		return itemcon;
	}
public TextView getTextViewTime(){
	if (null == itemtime) {
		itemtime = (TextView)baseView.findViewById(R.id.itemtime);
	}
		return itemtime;
	}
public ImageView getImageView(){
	if (null == itempic) {
		itempic = (ImageView)baseView.findViewById(R.id.itempic);
	}
		return itempic;
	}
	/**
	 * Fills itemspec from id specpic, so the field name and resource id differ.
	 */
	public ImageView getImageView2(){
		if (null == itemspec) {
			itemspec = (ImageView)baseView.findViewById(R.id.specpic);
		}
			return itemspec;
		}
}

/*
 * Lazily resolves the name, price, level, texture and thumbnail views of one inflated car layout
 * by resource id and keeps them in fields. Each getter searches baseView once and then returns the
 * cached reference, so binding the same row again avoids further tree walks.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class CarContentItemView {
	private View baseView;
	private TextView txtCarName;
	private TextView txtCarPrice;
	private TextView txtLevelName;
	private TextView txtCarTexture;
	private ImageView imgThumbnail;
	
	public CarContentItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewCarName() {
		if(null == txtCarName) {
			txtCarName = (TextView)baseView.findViewById(R.id.txtCarName);
		}
		return txtCarName;
	}
	
	public TextView getTextViewCarPrice() {
		if(null == txtCarPrice) {
			txtCarPrice = (TextView)baseView.findViewById(R.id.txtCarPrice);
		}
		return txtCarPrice;
	}
	
	public TextView getTextViewLevelName() {
		if(null == txtLevelName) {
			txtLevelName = (TextView)baseView.findViewById(R.id.txtLevelName);
		}
		return txtLevelName;
	}
	
	public TextView getTextViewCarTexture() {
		if(null == txtCarTexture) {
			txtCarTexture = (TextView)baseView.findViewById(R.id.txtCarTexture);
		}
		return txtCarTexture;
	}
	
	/**
	 * Returns an ImageView, found under id imgThumbnail, not a TextView.
	 */
	public ImageView getTextViewThumbnail() {
		if(null == imgThumbnail) {
			imgThumbnail = (ImageView)baseView.findViewById(R.id.imgThumbnail);
		}
		return imgThumbnail;
	}
}

/*
 * Caches the name, car-count, price and image views of one inflated series row, searching baseView
 * by resource id only until each is found.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class SeriesItemView {
	private View baseView;
	private TextView txtSeriesName;
	private TextView txtSeriesCarCount;
	private TextView txtSeriesPrice;
	private ImageView imgSeriesImage;
	
	/**
	 * No lookup happens here, so construction costs nothing beyond storing the root.
	 */
	public SeriesItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewSeriesName() {
		if(null == txtSeriesName) {
			txtSeriesName = (TextView)baseView.findViewById(R.id.txtSeriesName);
		}
		return txtSeriesName;
	}
	public TextView getTextViewSeriesCarCount() {
		if(null == txtSeriesCarCount) {
			txtSeriesCarCount = (TextView)baseView.findViewById(R.id.txtSeriesCarCount);
		}
		return txtSeriesCarCount;
	}
	public TextView getTextViewSeriesPrice() {
		if(null == txtSeriesPrice) {
			txtSeriesPrice = (TextView)baseView.findViewById(R.id.txtSeriesPrice);
		}
		return txtSeriesPrice;
	}
	/**
	 * Returns an ImageView under id imgSeriesImage; the cast throws ClassCastException if the
	 * layout holds another view type there.
	 */
	public ImageView getTextViewSeriesImage() {
		if(null == imgSeriesImage) {
			imgSeriesImage = (ImageView)baseView.findViewById(R.id.imgSeriesImage);
		}
		return imgSeriesImage;
	}
}

/*
 * Lazily finds the id, name, image, image-count, price and good views of one inflated series
 * layout and caches them. Each getter runs findViewById on baseView only while its field is null,
 * then returns the stored reference on every later call.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class SeriesContentItemView {
	private View baseView;
	private TextView txtSeriesId;
	private TextView txtSeriesName;
	private ImageView imgSeriesImage;
	private TextView txtSeriesImgCount;
	private TextView txtSeriesPrice;
	private TextView txtSeriesGood;
	
	/**
	 * Getters search within this root only, so ids must belong to the layout passed here; a null
	 * root makes the first getter call throw NullPointerException.
	 */
	public SeriesContentItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewSeriesId() {
		if(null == txtSeriesId) {
			txtSeriesId = (TextView)baseView.findViewById(R.id.txtSeriesId);
		}
		return txtSeriesId;
	}
	
	public TextView getTextViewSeriesName() {
		if(null == txtSeriesName) {
			txtSeriesName = (TextView)baseView.findViewById(R.id.txtSeriesName);
		}
		return txtSeriesName;
	}
	
	/**
	 * Returns an ImageView, found under id imgSeriesImage.
	 */
	public ImageView getTextViewSeriesImage() {
		if(null == imgSeriesImage) {
			imgSeriesImage = (ImageView)baseView.findViewById(R.id.imgSeriesImage);
		}
		return imgSeriesImage;
	}
	
	public TextView getTextViewSeriesImgCount() {
		if(null == txtSeriesImgCount) {
			txtSeriesImgCount = (TextView)baseView.findViewById(R.id.txtSeriesImgCount);
		}
		return txtSeriesImgCount;
	}
	
	public TextView getTextViewSeriesPrice() {
		if(null == txtSeriesPrice) {
			txtSeriesPrice = (TextView)baseView.findViewById(R.id.txtSeriesPrice);
		}
		return txtSeriesPrice;
	}
	
	public TextView getTextViewSeriesGood() {
		if(null == txtSeriesGood) {
			txtSeriesGood = (TextView)baseView.findViewById(R.id.txtSeriesGood);
		}
		return txtSeriesGood;
	}
}

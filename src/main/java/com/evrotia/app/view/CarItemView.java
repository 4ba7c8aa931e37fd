/*
 * Holds one inflated car row and resolves its six child views (name, level, price, transmission,
 * displacement, image) by resource id on demand. Each field starts null and is filled by its
 * getter's first successful findViewById, after which the cached view is returned without another
 * search.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class CarItemView {
	private View baseView;
	private TextView txtCarName;
	private TextView txtCarLevelName;
	private TextView txtCarPrice;
	private TextView txtCarTransmissionType;
	private TextView txtCarDisplacement;
	private ImageView imgCarImage;
	
	/**
	 * Only stores the root; no lookup happens until a getter is called, so an id absent from this
	 * layout shows up as a null return only when its getter runs.
	 */
	public CarItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewCarName() {
		if(null == txtCarName) {
			txtCarName = (TextView)baseView.findViewById(R.id.txtCarName);
		}
		return txtCarName;
	}
	
	public TextView getTextViewCarLevelName() {
		if(null == txtCarLevelName) {
			txtCarLevelName = (TextView)baseView.findViewById(R.id.txtCarLevelName);
		}
		return txtCarLevelName;
	}
	
	public TextView getTextViewCarPrice() {
		if(null == txtCarPrice) {
			txtCarPrice = (TextView)baseView.findViewById(R.id.txtCarPrice);
		}
		return txtCarPrice;
	}
	
	public TextView getTextViewCarTransmissionType() {
		if(null == txtCarTransmissionType) {
			txtCarTransmissionType = (TextView)baseView.findViewById(R.id.txtCarTransmissionType);
		}
		return txtCarTransmissionType;
	}
	
	public TextView getTextViewCarDisplacement() {
		if(null == txtCarDisplacement) {
			txtCarDisplacement = (TextView)baseView.findViewById(R.id.txtCarDisplacement);
		}
		return txtCarDisplacement;
	}
	
	public ImageView getImageViewCarImage() {
		if(null == imgCarImage) {
			imgCarImage = (ImageView)baseView.findViewById(R.id.imgCarImage);
		}
		return imgCarImage;
	}
}

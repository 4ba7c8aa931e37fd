/*
 * Gives cached access to the brand-name text and logo image of one inflated layout, searching its
 * tree only until each is found.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class BrandItemView {
	private View baseView;
	private TextView txtBrandName;
	private ImageView imgBrandLogo;
	
	public BrandItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewBrandName() {
		if(null == txtBrandName) {
			txtBrandName = (TextView) baseView.findViewById(R.id.txtBrandName);
		}
		return txtBrandName;
	}
	
	public ImageView getImageViewBrandLogo() {
		if (null == imgBrandLogo) {
			// The cast throws ClassCastException if the view under this id is not an ImageView.
			imgBrandLogo = (ImageView) baseView.findViewById(R.id.imgBrandLogo);
		}
		return imgBrandLogo;
	}
}

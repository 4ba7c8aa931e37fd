/*
 * Wraps one inflated photo layout and lazily finds its image, text and RelativeLayout by resource
 * id, caching each after the first successful lookup.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class PhotoItemView {
	private View baseView;
	private ImageView imgPhoto;
	private TextView txtPhoto;
	private RelativeLayout layoutPhoto;
	
	public PhotoItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewPhoto() {
		if (null == txtPhoto) {
			txtPhoto = (TextView) baseView.findViewById(R.id.txtPhoto);
		}
		return txtPhoto;
	}
	
	public ImageView getImageViewPhoto() {
		if (null == imgPhoto) {
			imgPhoto = (ImageView) baseView.findViewById(R.id.imgPhoto);
		}
		return imgPhoto;
	}
	
	public RelativeLayout getLayoutPhoto() {
		if(null == layoutPhoto) {
			// The cast requires the layoutPhoto id to name a RelativeLayout; any other view type
			// throws ClassCastException.
			layoutPhoto = (RelativeLayout) baseView.findViewById(R.id.layoutPhoto);
		}
		return layoutPhoto;
	}
}

/*
 * Resolves the seven child views of one inflated vendor detail layout, the name, logo, level,
 * address, booking phone, main brand and intro, and caches them in fields. Each getter checks its
 * field, runs findViewById on baseView only while the field is null and returns the cached view
 * afterwards, so the holder can be reused while binding without repeated tree searches.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class PriceVendorContentItemView {
	private View baseView;
	private TextView txtVendorContentName;
	private ImageView imgVendorContentLogo;
	private TextView txtVendorContentLevel;
	private TextView txtVendorContentAddress;
	private TextView txtVendorContentBookPhone;
	private TextView txtVendorContentMainSellBrand;
	private TextView txtVendorContentIntro;
	
	/**
	 * The holder keeps baseView for its lifetime, so it serves that one layout; a different layout
	 * needs a new holder.
	 */
	public PriceVendorContentItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewVendorContentName() {
		if(null == txtVendorContentName) {
			txtVendorContentName = (TextView)baseView.findViewById(R.id.txtVendorContentName);
		}
		return txtVendorContentName;
	}
	
	/**
	 * Returns the ImageView under id imgVendorContentLogo.
	 */
	public ImageView getTextViewVendorContentLogo() {
		if(null == imgVendorContentLogo) {
			imgVendorContentLogo = (ImageView)baseView.findViewById(R.id.imgVendorContentLogo);
		}
		return imgVendorContentLogo;
	}
	
	public TextView getTextViewVendorContentLevel() {
		if(null == txtVendorContentLevel) {
			txtVendorContentLevel = (TextView)baseView.findViewById(R.id.txtVendorContentLevel);
		}
		return txtVendorContentLevel;
	}
	
	public TextView getTextViewVendorContentAddress() {
		if(null == txtVendorContentAddress) {
			txtVendorContentAddress = (TextView)baseView.findViewById(R.id.txtVendorContentAddress);
		}
		return txtVendorContentAddress;
	}
	
	public TextView getTextViewVendorContentBookPhone() {
		if(null == txtVendorContentBookPhone) {
			txtVendorContentBookPhone = (TextView)baseView.findViewById(R.id.txtVendorContentBookPhone);
		}
		return txtVendorContentBookPhone;
	}
	
	public TextView getTextViewVendorContentMainSellBrand() {
		if(null == txtVendorContentMainSellBrand) {
			txtVendorContentMainSellBrand = (TextView)baseView.findViewById(R.id.txtVendorContentMainSellBrand);
		}
		return txtVendorContentMainSellBrand;
	}
	
	public TextView getTextViewVendorContentIntro() {
		if(null == txtVendorContentIntro) {
			txtVendorContentIntro = (TextView)baseView.findViewById(R.id.txtVendorContentIntro);
		}
		return txtVendorContentIntro;
	}
}

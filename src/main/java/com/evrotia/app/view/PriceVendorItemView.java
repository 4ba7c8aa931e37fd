/*
 * Gives cached access to the vendor name, address and booking-phone text views of one inflated
 * row, each found by resource id on its getter's first call.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class PriceVendorItemView {
	private View baseView;
	private TextView txtVendorName;
	private TextView txtVendorAddress;
	private TextView txtVendorBookPhone;
	
	public PriceVendorItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewVendorName() {
		if(null == txtVendorName) {
			txtVendorName = (TextView) baseView.findViewById(R.id.txtVendorName);
		}
		return txtVendorName;
	}
	
	public TextView getTextViewVendorAddress() {
		if(null == txtVendorAddress) {
			txtVendorAddress = (TextView) baseView.findViewById(R.id.txtVendorAddress);
		}
		return txtVendorAddress;
	}
	
	public TextView getTextViewVendorBookPhone() {
		if(null == txtVendorBookPhone) {
			// If this id is missing from the layout, the getter returns null and searches again on
			// every later call.
			txtVendorBookPhone = (TextView) baseView.findViewById(R.id.txtVendorBookPhone);
		}
		return txtVendorBookPhone;
	}
}

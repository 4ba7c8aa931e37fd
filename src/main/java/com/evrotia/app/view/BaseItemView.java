/*
 * Caches the id and title text views of one inflated item layout, each found by resource id the
 * first time its getter is called.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class BaseItemView {
	private View baseView;
	private TextView txtBaseItemId;
	private TextView txtBaseItemTitle;
	
	/**
	 * baseView must not be null, since every getter searches inside it.
	 */
	public BaseItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewBaseItemId() {
		if(null == txtBaseItemId) {
			txtBaseItemId = (TextView)baseView.findViewById(R.id.txtBaseItemId);
		}
		return txtBaseItemId;
	}
	
	public TextView getTextViewBaseItemTitle() {
		if(null == txtBaseItemTitle) {
			txtBaseItemTitle = (TextView)baseView.findViewById(R.id.txtBaseItemTitle);
		}
		return txtBaseItemTitle;
	}
}

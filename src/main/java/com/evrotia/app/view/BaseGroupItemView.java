/*
 * Wraps one inflated layout and finds its group-name text and nested list by id on first request,
 * caching each for later calls.
 */
package com.evrotia.app.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.auto.R;

public class BaseGroupItemView {
	private View baseView;
	private TextView txtBaseGroupName;
	private ListView listBaseGroupItem;
	
	public BaseGroupItemView(View baseView) {
		this.baseView = baseView;
	}
	
	public TextView getTextViewBaseGroupName() {
		// A failed lookup leaves the field null, so the next call searches again.
		if(null == txtBaseGroupName) {
			txtBaseGroupName = (TextView)baseView.findViewById(R.id.txtBaseGroupName);
		}
		return txtBaseGroupName;
	}
	
	public ListView getListViewBaseGroupItem() {
		if(null == listBaseGroupItem) {
			listBaseGroupItem = (ListView)baseView.findViewById(R.id.listBaseGroupItem);
		}
		return listBaseGroupItem;
	}
}

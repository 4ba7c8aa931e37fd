/*
 * Handler for the single update button that UpdateDialogTask shows when only BtnText2 is set; it
 * calls Commond.VerUpdate only for a non-null, non-empty URL.
 */
package com.evrotia.app.util;

import android.content.Context;
import android.content.DialogInterface;

class UpdateOnlyDialogListener implements DialogInterface.OnClickListener {
	private final String upurl;
	final UpdateDialogTask owner;
	private final Context context;
	UpdateOnlyDialogListener(UpdateDialogTask o, String s, Context cont)
	{
		owner=o;
		upurl=s;
		context=cont;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (upurl != null && !upurl.equals(""))
			Commond.VerUpdate(context, upurl);
	}
}

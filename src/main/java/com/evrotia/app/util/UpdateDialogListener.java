/*
 * Positive-button handler of UpdateDialogTask's two-button dialog; it passes the stored URL to
 * Commond.VerUpdate and does nothing when that URL is null or empty.
 */
package com.evrotia.app.util;

import android.content.Context;
import android.content.DialogInterface;

class UpdateDialogListener implements DialogInterface.OnClickListener{
	private final String upurl;
	private final Context context;
	final UpdateDialogTask owner;
	UpdateDialogListener(UpdateDialogTask o,String s,Context cont)
	{
		owner=o;
		upurl=s;
		context=cont;
	}
	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		if (upurl != null && !upurl.equals(""))
			Commond.VerUpdate(context,upurl);
	}
}

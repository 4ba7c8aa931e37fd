/*
 * Negative-button handler for UpdateDialogTask's dialog; its click does nothing, so the button
 * only closes the dialog.
 */
package com.evrotia.app.util;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	final UpdateDialogTask owner;
	CancelDialogListener(UpdateDialogTask o)
	{
		owner=o;
	}
	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		
	}
}

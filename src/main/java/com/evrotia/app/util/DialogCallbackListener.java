/*
 * Click handler that posts the callback name and the clicked index to Commond.mHandler as a
 * DialogCallbackRunnable, then dismisses the dialog at once; the posted work runs later.
 */
package com.evrotia.app.util;

import android.content.Context;
import android.content.DialogInterface;

class DialogCallbackListener implements DialogInterface.OnClickListener {
	private final String callback;
	private final Context context;

	DialogCallbackListener(String s, Context con) {
		callback = s;
		context=con;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Commond.mHandler.post(new DialogCallbackRunnable(this, callback, which,context));
		dialog.dismiss();
	}

}

/*
 * Sends dialog button messages straight to their listeners and ignores every other message code.
 */
package com.evrotia.app.handler;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Put in place of an AlertDialog's internal handler: a button's message calls its listener, and the
 * dismiss message that follows every button click is dropped, so the dialog stays open until the
 * listener closes it.
 */
public class DialogButtonHandler extends Handler {

	/**
	 * Held weakly so this handler does not keep a closed dialog alive.
	 */
	private WeakReference<DialogInterface> mDialog;

	public DialogButtonHandler(DialogInterface dialog) {
		mDialog = new WeakReference<DialogInterface>(dialog);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
			break;
		}
	}
}

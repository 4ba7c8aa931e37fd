/*
 * Runnable that parses a JSON update prompt and shows it as an AlertDialog. Title, Content,
 * BtnText1, BtnText2 and URL are each read in their own try, so a missing key is logged and left
 * empty. Text that is not JSON is logged by the outer catch and no dialog appears. It must run on
 * the main thread with a context that can host a dialog, such as an Activity.
 */
package com.evrotia.app.util;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateDialogTask implements Runnable {
	private final String strJSONParam;
	private final Context context;

	UpdateDialogTask(String s, Context cont) {
		strJSONParam = s;
		context = cont;
	}

	@Override
	public void run() {
		try {
			JSONObject jsonObject = new JSONObject(strJSONParam);

			if (jsonObject != null) {
				String title = "";
				String content = "";
				String btnText1 = "";
				String btnText2 = "";
				try {
					title = jsonObject.getString("Title");
				} catch (JSONException ex) {
					LogAuto.error("Commond", "Commond  ex:" + ex);
				}
				try {
					content = jsonObject.getString("Content");
				} catch (JSONException ex) {
					LogAuto.error("Commond", "Commond  ex:" + ex);
				}
				try {
					btnText1 = jsonObject.getString("BtnText1");
				} catch (JSONException ex) {
					LogAuto.error("Commond", "Commond  ex:" + ex);
				}
				try {
					btnText2 = jsonObject.getString("BtnText2");
				} catch (JSONException ex) {
					LogAuto.error("Commond", "Commond  ex:" + ex);
				}
				String myurl = "";
				try {
					myurl = jsonObject.getString("URL");
				} catch (JSONException ex) {
					LogAuto.error("Commond", "Commond  ex:" + ex);
				}
				final String upurl = myurl;
				// Both labels set: BtnText2 is the positive update button and BtnText1 the
				// negative one. Only BtnText2 set: a single update button. BtnText2 empty: no
				// dialog.
				if (btnText1 != null && !btnText1.equals("")
						&& btnText2 != null && !btnText2.equals(""))
					new AlertDialog.Builder(context).setTitle(title)
							.setMessage(content)
							.setPositiveButton(btnText2, new UpdateDialogListener(this,upurl,context))
							.setNegativeButton(btnText1, new CancelDialogListener(this))
							.show();
				else if (btnText2 != null && !btnText2.equals(""))
					new AlertDialog.Builder(context).setTitle(title)
							.setMessage(content)
							.setPositiveButton(btnText2, 
									new UpdateOnlyDialogListener(this,upurl,context)).show();
			}
		} catch (JSONException ex) {
			LogAuto.error("Commond", "Commond  ex:" + ex);
		}
	}
	

}

/*
 * Shows one vendor's detail page. initData builds the request URL from the launching intent's
 * extras and starts PriceVendorContentAsyncTask, which loads a PriceVendorContentItem off the UI
 * thread and then fills the name, level, address, phone, brand, intro and logo views. A broadcast
 * with action "android.intent.action.ActivityDriveVendorContent" shows the loading indicator and
 * runs a fresh task against the same url field. The receiver is registered in initWindow and
 * unregistered in onDestroy, and each successful load also writes the booking phone into the
 * static Commond.PHONENUM.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.evrotia.app.dao.PriceVendorContentDao;
import com.evrotia.app.entity.PriceVendorContentItem;
import com.evrotia.app.task.ListViewAsyncImageLoader;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.Utils;
import com.evrotia.app.view.PriceVendorContentItemView;

public class ActivityDriveVendorContent extends BaseActivity {
	public static final String TAG = "ActivityAutolibSeriesContent";

	private ListViewAsyncImageLoader asyncImageLoader;
	private PriceVendorContentAsyncTask task;
	private MyReceiver receiver;
	/**
	 * Default request URL; initData either replaces it entirely or appends a vendor id to it.
	 */
	private String url = "http://api.example/Interface/IPriceVendorContent.ashx?t=32";
	/**
	 * Stays 0 unless the launching intent carries an "nid" extra.
	 */
	private int iVendorId = 0;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.drive_vendor_content);

		// Registered here and released in onDestroy, so the receiver lives exactly as long as this
		// activity.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityDriveVendorContent");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {

	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			// A non-blank "urlToGo" extra takes precedence over "nid"; with neither, the default
			// url is used unchanged. Example: only nid=42 gives url + "&vid=42".
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			}
			else if (bundle.containsKey("nid")) {
				iVendorId = bundle.getInt("nid");
				url+="&vid="+iVendorId;
			}
		}

		task = new PriceVendorContentAsyncTask();
		// The string argument is ignored by doInBackground, which reads the url field instead.
		task.execute(new String[] { "" });
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");

		super.onDestroy();

		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}

		System.gc();
	}

	@Override
	public void showLoading(boolean isShow) {
		// Outside an ActivityContentComment parent this does nothing, so the loading indicator is
		// not toggled.
		if (getParent() instanceof ActivityContentComment) {
			((ActivityContentComment)getParent()).loadingProgressBar.setVisibility(isShow?View.VISIBLE:View.GONE);
			((ActivityContentComment)getParent()).content.setVisibility(isShow?View.GONE:View.VISIBLE);
		}
	}

	private class PriceVendorContentAsyncTask extends
			AsyncTask<String, Integer, PriceVendorContentItem> {
		@Override
		protected PriceVendorContentItem doInBackground(String... params) {
			// Stays null when the DAO throws; onPostExecute then shows the no-data view.
			PriceVendorContentItem priceVendorContent = null;
			try {
				PriceVendorContentDao priceVendorContentDao = new PriceVendorContentDao();
				priceVendorContent = priceVendorContentDao.getInstance()
						.getPriceVendorContent(ActivityDriveVendorContent.this, url, "");
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return priceVendorContent;
		}

		@Override
		protected void onPostExecute(PriceVendorContentItem result) {
			try {
				showLoading(false);

				if (result != null) {
					// Wraps the existing layoutVendorContent view so its child text views can be
					// filled in place.
					PriceVendorContentItemView priceVendorContentItemView = new PriceVendorContentItemView(
							findViewById(R.id.layoutVendorContent));
					priceVendorContentItemView.getTextViewVendorContentName()
							.setText(result.getVendorContentName());
					priceVendorContentItemView.getTextViewVendorContentLevel()
							.setText(result.getVendorContentLevel());
					priceVendorContentItemView
							.getTextViewVendorContentAddress().setText(
									result.getVendorContentAddress());
					priceVendorContentItemView
							.getTextViewVendorContentBookPhone().setText(
									result.getVendorContentBookPhone());
					
					// The leading non-breaking spaces indent the line and the bold label precedes
					// the brand list; Utils.html2Text runs before Html.fromHtml turns the markup
					// into styled text.
					priceVendorContentItemView.getTextViewVendorContentMainSellBrand().setText(
									Html.fromHtml(Utils.html2Text("&nbsp; &nbsp; &nbsp;<b>主营品牌：</b>"+result.getVendorContentMainSellBrand())));
					
					priceVendorContentItemView.getTextViewVendorContentIntro().setText(
							Html.fromHtml(Utils.html2Text("&nbsp; &nbsp; &nbsp;"+result.getVendorContentIntro())));
					
					// The logo is loaded by Commond.showPic, with the vendor id passed as a string
					// alongside the logo address.
					Commond
							.showPic(
									ActivityDriveVendorContent.getInstance(),
									priceVendorContentItemView
											.getTextViewVendorContentLogo(),
									String.valueOf(result.getVendorContentId()),
									result.getVendorContentLogo());
					// Static and shared, so each successful load overwrites the phone number any
					// other screen reads from here.
					Commond.PHONENUM = result.getVendorContentBookPhone();
				} else {
					// Reached when doInBackground returned null, either because of an exception or
					// because the DAO found no item.
					renderNoDataView();

				}

			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the matching action reloads; any other action is ignored.
			if (intent.getAction().equals(
					"android.intent.action.ActivityDriveVendorContent")) {
				showLoading(true);
				task = new PriceVendorContentAsyncTask();
				task.execute(new String[] { "" });
			}
		}
	}
}

/*
 * Shows and edits a follow profile (name, sex, city, car, followed types and followed series),
 * saving each choice under a Commond cache key and reading them back in initData. Name and sex are
 * edited in dialogs. City, car and type are picked by starting ActivityContentBase for a result,
 * and onActivityResult uses the returned Bundle keys to choose which field to update.
 * loadFocusSeries joins the followed series ids into sids, and FocusSeriesListViewAsyncTask then
 * fetches their details and fills the list, so loadFocusSeries must run before each task start. A
 * broadcast with this page's action hands the current extras to ActivityContentBase and closes
 * this page.
 */
package com.evrotia.app.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.adapter.SeriesItemAdapter;
import com.evrotia.app.dao.FocusSeriesListDao;
import com.evrotia.app.entity.FocusItem;
import com.evrotia.app.entity.SeriesGroupPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class ActivityFollowSetting extends BaseActivity {
	public static final String TAG = "ActivityFollowSetting";

	private MyReceiver receiver;

	private TextView txtMyName;
	private TextView txtMySex;
	private TextView txtMyCity;
	private TextView txtMyCar;
	private ImageView imgMyCar;
	private TextView txtFocusSeries;
	private TextView txtFocusType;
	private ListView listFocusSeries;
	private LinearLayout layoutRight;
	private LinearLayout layoutFocusSeries;
	private LinearLayout layoutFocusType;
	private SeriesItemAdapter adapter;

	private FocusSeriesListViewAsyncTask task;
	/**
	 * Base query for the followed-series request; the task passes "&sid=" plus sids alongside it.
	 */
	private String url = "http://auto-api.example/Interface/ISeriesList.ashx?t=32";
	/**
	 * Comma-joined ids of the followed series, rebuilt by loadFocusSeries; ids 5 and 9 give "5,9",
	 * and no followed series gives an empty string.
	 */
	private String sids = "";
	private int loadingProgressSt = 1;

	// 加载
	@Override
	public void showLoading(boolean show) {
		// Acts only when this page is hosted inside an ActivityContentBase; it shows either that
		// parent's progress bar or its content, never both.
		if (this.getParent() instanceof ActivityContentBase) {
			ActivityContentBase parent = (ActivityContentBase) this.getParent();
			parent.loadingProgressBar
					.setVisibility(show ? View.VISIBLE : View.GONE);
			parent.content.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	// 初始化组件
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");

		this.setContentView(R.layout.follow_setting);

		txtMyName = (TextView) findViewById(R.id.txtMyName);
		txtMySex = (TextView) findViewById(R.id.txtMySex);
		txtMyCity = (TextView) findViewById(R.id.txtMyCity);
		txtMyCar = (TextView) findViewById(R.id.txtMyCar);
		imgMyCar = (ImageView) findViewById(R.id.imgMyCar);
		txtFocusSeries = (TextView) findViewById(R.id.txtFocusSeries);
		txtFocusType = (TextView) findViewById(R.id.txtFocusType);
		listFocusSeries = (ListView) findViewById(R.id.listFocusSeries);
		layoutRight = (LinearLayout) findViewById(R.id.layoutRight);
		layoutFocusSeries = (LinearLayout) findViewById(R.id.layoutFocusSeries);
		layoutFocusType = (LinearLayout) findViewById(R.id.layoutFocusType);

		// The receiver registered here is unregistered in onDestroy; the action must match the one
		// sent by whatever triggers the page switch.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityFollowSetting");
		this.registerReceiver(receiver, filter);
	}

	// 设置监听
	@Override
	protected void setListen() {
		txtMyName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Placeholder label, used both as the dialog title and to tell an unset name from
				// a real one.
				final String s = ActivityFollowSetting.getInstance()
						.getResources()
						.getString(R.string.follow_setting_name);

				View viewDialog = getLayoutInflater().inflate(
						R.layout.follow_setting_etname, null);
				final EditText etMyName = (EditText) viewDialog
						.findViewById(R.id.etMyName);
				// Pre-fills the editor only when the shown text differs from the placeholder.
				if (!txtMyName.getText().equals(s))
					etMyName.setText(txtMyName.getText());

				android.content.DialogInterface.OnClickListener dialogclick = new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input falls back to the placeholder, and that placeholder text is
						// then what gets cached.
						txtMyName
								.setText(etMyName.getText().toString().equals("") ? s
										: etMyName.getText().toString());
						Commond.setCacheStr(ActivityFollowSetting.getInstance(), "Follow_MyName", txtMyName
								.getText().toString());
					}
				};

				AlertDialog dg = new AlertDialog.Builder(
						ActivityFollowSetting.this)
						.setTitle(s)
						.setView(viewDialog)
						.setPositiveButton(R.string.submit, dialogclick)
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();

				dg.show();
			}
		});
		txtMySex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String[] arrSex = ActivityFollowSetting.getInstance()
						.getResources()
						.getStringArray(R.array.FollowSexSettingArray);

				// Pre-selects the entry matching the shown text, or index 0 when nothing matches,
				// such as when the placeholder is still shown.
				int iSelect = 0;
				for (int i = 0; i < arrSex.length; i++) {
					if (txtMySex.getText().equals(arrSex[i])) {
						iSelect = i;
						break;
					}
				}

				android.content.DialogInterface.OnClickListener dialogclick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into arrSex; a tap saves and closes at once, with no
						// confirm button.
						txtMySex.setText(arrSex[which]);
						Commond.setCacheStr(ActivityFollowSetting.getInstance(), "Follow_MySex", txtMySex
								.getText().toString());
						dialog.cancel();
					}
				};

				AlertDialog dg = new AlertDialog.Builder(
						ActivityFollowSetting.this)
						.setTitle(R.string.dialog_select)
						.setSingleChoiceItems(arrSex, iSelect, dialogclick)
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();

				dg.show();
			}
		});

		txtMyCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The tag holds a city id only after onActivityResult has set one; before that no
				// id is sent.
				if (txtMyCity.getTag() != null)
					bundle.putInt("SelectCityId",
							Integer.valueOf(txtMyCity.getTag().toString()));
				bundle.putString("SelectCityName", txtMyCity.getText()
						.toString());
				bundle.putInt("pageSt", 54);

				Intent intent = new Intent(ActivityFollowSetting.getInstance(),
						ActivityContentBase.class);

				intent.putExtras(bundle);
				// A returned SelectCityId and SelectCityName are handled by the first branch of
				// onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		layoutRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("pageSt", 55);

				Intent intent = new Intent(ActivityFollowSetting.getInstance(),
						ActivityContentBase.class);

				intent.putExtras(bundle);
				// A returned SelectCarId is handled by the second branch of onActivityResult.
				startActivityForResult(intent, 0);
			}
		});
		layoutFocusSeries.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without a result, so the way back rests on the cached "UrlToCome" value
				// and the urlFromGo extra, not on onActivityResult.
				Commond.setCacheStr(ActivityFollowSetting.getInstance(), "UrlToCome",
						"android.intent.action.ActivityFollowSetting");

				Bundle bundle = new Bundle();
				bundle.putString("urlFromGo", "android.intent.action.ActivityFollowSetting");
				bundle.putInt("pageSt", 1);

				Intent intent = new Intent(ActivityFollowSetting.getInstance(),
						ActivityContentAutolib.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		layoutFocusType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityFollowSetting.getInstance(),
						ActivityContentBase.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pageSt", 56);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

		listFocusSeries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose view is tagged with a SeriesItem react to a click.
				if (view.getTag() instanceof SeriesGroupPage.SeriesGroup.SeriesItem) {
					SeriesGroupPage.SeriesGroup.SeriesItem item = (SeriesGroupPage.SeriesGroup.SeriesItem) view.getTag();

					// Reuses this activity's own extras as the base for the next page's extras.
					Bundle bundle = getIntent().getExtras();
					// The series id is appended to the search query; an id of 17 ends the query
					// with "&sid=17".
					bundle.putString("urlToGo",
							"http://auto-api.example/Interface/ISeriesContentSearch.ashx?t=32&sid="
							+ item.getSeriesId());
					bundle.putString("urlToCome",
							"android.intent.action.ActivityFollowSetting");
					bundle.putInt("pageSt", 20);

					Intent intent = new Intent(
							ActivityFollowSetting.getInstance(),
							ActivityContentAutolib.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
					// This page closes right after starting the series page.
					finish();
				}
			}
		});
	}

	// 初始化数据
	@Override
	protected void initData() {
		listFocusSeries.setClickable(true);
		listFocusSeries.setLongClickable(true);

		String strName = Commond.getCacheStr(ActivityFollowSetting.getInstance(), "Follow_MyName");
		if (!Commond.isNullOrBlank(strName))
			txtMyName.setText(strName);
		String strSex = Commond.getCacheStr(ActivityFollowSetting.getInstance(), "Follow_MySex");
		if (!Commond.isNullOrBlank(strSex))
			txtMySex.setText(strSex);
		String strCity = Commond.getCacheStr(ActivityFollowSetting.getInstance(), "Follow_MyCity");
		if (!Commond.isNullOrBlank(strCity))
			txtMyCity.setText(strCity);
		String strCarName = Commond.getCacheStr(ActivityFollowSetting.getInstance(), "Follow_MyCarName");
		if (!Commond.isNullOrBlank(strCarName))
			txtMyCar.setText(strCarName);
		// The car picture is shown only when a cached image exists and the cached id is above
		// zero.
		int iCarId = Commond.getCacheInt(ActivityFollowSetting.getInstance(), "Follow_MyCarId");
		String strCarImage = Commond.getCacheStr(ActivityFollowSetting.getInstance(), "Follow_MyCarImage");

		if (!Commond.isNullOrBlank(strCarImage) && iCarId > 0)
			Commond.showPic(ActivityFollowSetting.getInstance(), imgMyCar,
					String.valueOf(iCarId), strCarImage);

		// loadFocusSeries must run before the task because doInBackground reads the sids it
		// builds.
		loadFoucusType();
		loadFocusSeries();

		task = new FocusSeriesListViewAsyncTask();
		task.execute("");
	}

	private int leftRows;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data Intent and any result code other than RESULT_OK are ignored.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Branches are checked in order and only the first match is applied: city keys,
				// then SelectCarId, then the two update flags.
				if (bundle.containsKey("SelectCityId")
						&& bundle.containsKey("SelectCityName")) {
					int iSelectCityId = bundle.getInt("SelectCityId", 0);
					txtMyCity.setTag(iSelectCityId);
					txtMyCity
							.setText(iSelectCityId > 0 ? bundle
									.getString("SelectCityName")
									: getResources().getString(
											R.string.follow_setting_city));

					Commond.setCacheStr(ActivityFollowSetting.getInstance(), "Follow_MyCity", txtMyCity
							.getText().toString());
				} else if (bundle.containsKey("SelectCarId")) {
					int iSelectCarId = bundle.getInt("SelectCarId", 0);
					String strImage = bundle.getString("SelectCarImage");

					txtMyCar.setTag(iSelectCarId);
					txtMyCar.setText(iSelectCarId > 0 ? bundle
							.getString("SelectCarName") : getResources()
							.getString(R.string.follow_setting_car));
					Commond.showPic(ActivityFollowSetting.getInstance(),
							imgMyCar, String.valueOf(iSelectCarId), strImage);

					Commond.setCacheInt(ActivityFollowSetting.getInstance(), "Follow_MyCarId", iSelectCarId);
					Commond.setCacheStr(ActivityFollowSetting.getInstance(), "Follow_MyCarImage", strImage);
					Commond.setCacheStr(ActivityFollowSetting.getInstance(), "Follow_MyCarName", txtMyCar
							.getText().toString());

				} else if (bundle.getBoolean("UpdateFocusSeries", false)) {
					// Rebuilds sids first so the new task fetches the updated set.
					loadFocusSeries();

					task = new FocusSeriesListViewAsyncTask();
					task.execute("");
				} else if (bundle.getBoolean("UpdateFocusType", false)) {
					loadFoucusType();
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();

		// Pairs with the registration in initWindow.
		if (receiver != null)
			this.unregisterReceiver(receiver);

		System.gc();
	}

	// 获得响应
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.ActivityFollowSetting")) {
				Intent intentNew = new Intent(
						ActivityFollowSetting.getInstance(),
						ActivityContentBase.class);
				// Passes this activity's extras to the new ActivityContentBase and then closes
				// this page.
				intentNew.putExtras(getIntent().getExtras());
				startActivity(intentNew);
				finish();
			}
		}
	}

	private List<FocusItem> focusSeriesItems = null;

	private void loadFocusSeries() {
		focusSeriesItems = Commond
				.getFocus(ActivityFollowSetting.getInstance(), 1);
		// The string is reset before joining, and the leading comma is then cut: ids 5 and 9 give
		// ",5,9" and then "5,9".
		sids = "";
		for (FocusItem item : focusSeriesItems)
			sids += "," + item.getId();
		if (!Commond.isNullOrBlank(sids))
			sids = sids.substring(1);

		// At most three series can be followed. The add row hides once three are followed, and the
		// text shows 3 minus the count in red; one followed series shows 2.
		layoutFocusSeries
				.setVisibility(focusSeriesItems.size() >= 3 ? View.GONE
						: View.VISIBLE);
		txtFocusSeries.setText(Html.fromHtml("你还可以添加<font color='red'>"
				+ (3 - focusSeriesItems.size()) + "</font>个车系"));
	}

	private void loadFoucusType() {
		List<String> selects = Commond.getFollowType(ActivityFollowSetting
				.getInstance());
		String strType = "";
		for (String s : selects)
			strType += "," + s;
		// An empty selection leaves the previous text in place.
		if (!Commond.isNullOrBlank(strType))
			txtFocusType.setText(strType.substring(1));
	}

	private int nextPageId;

	private class FocusSeriesListViewAsyncTask
			extends
			AsyncTask<String, Integer, List<SeriesGroupPage.SeriesGroup.SeriesItem>> {

		// 后台加载关注车系列表
		@Override
		protected List<SeriesGroupPage.SeriesGroup.SeriesItem> doInBackground(
				String... params) {
			try {
				// With no followed ids no request is made and null is returned.
				if (!Commond.isNullOrBlank(sids)) {
					return FocusSeriesListDao.getInstance()
							.getFocusSeriesList(
									ActivityFollowSetting.getInstance(), url,
									"&sid=" + sids);
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return null;
		}

		// 本方法，在后台工作执行后被触发，是执行后的回调方法
		@Override
		protected void onPostExecute(
				List<SeriesGroupPage.SeriesGroup.SeriesItem> result) {
			try {
				if (!isCancelled()) {
					// A null or empty result leaves the list's current adapter in place.
					if (result != null && result.size() > 0) {
						adapter = new SeriesItemAdapter(
								ActivityFollowSetting.getInstance(), result);
						listFocusSeries.setAdapter(adapter);
						// Resizes the list to fit all of its rows.
						Commond.setListViewHeightBasedOnChildren(listFocusSeries);
					}
					// The loading view is hidden even when the result is empty, but not when the
					// task was cancelled.
					showLoading(false);
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}
}

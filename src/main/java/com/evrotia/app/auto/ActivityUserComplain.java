/*
 * Collects a complaint form (name, phone, city, dealer, purchase date, car, plate and text),
 * checks it field by field, and passes the result as one URL-encoded query to Commond.GetHttpData
 * on a background thread. initWindow binds the views and registers a broadcast receiver. setListen
 * wires the submit, reset and date-picker clicks, so it needs those views bound first. onDestroy
 * unregisters the receiver. A reply of exactly "true" clears the form through clearText, which the
 * reset button also uses.
 */
package com.evrotia.app.auto;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

// 用户投诉
public class ActivityUserComplain extends BaseActivity {
	
	private MyReceiver mReceiver;
	public static final String TAG = "ActivityUserComplain";
	/**
	 * Base address that already carries a query part; each form field is appended after it as an
	 * &key=value pair.
	 */
	private String url = "http://complaint.example/Interface/IUserComplain.ashx?t=32";
	
	// 提交
	private Button btnSubmit;
	// 重置
	private Button btnReset;
	// 底部文字
	private TextView txtBottom;
	// 姓名
	private EditText etUserName;
	// 电话号码
	private EditText etPhone;
	// 城市
	private EditText etCityName;
	// 4S店名
	private EditText etDealerName;
	// 购买时间
	private TextView etBuyTime;
	// 车型
	private EditText etCarName;
	// 车牌号码
	private EditText etCarLicensePlate;
	// 内容
	private EditText etContent;
	
	@Override
	public void showLoading(boolean b) {
		// Acts only when a SubScreen hosts this activity: true shows that parent's progress bar
		// and hides its content, and false does the reverse. Under any other parent the call does
		// nothing.
		if (getParent() instanceof SubScreen) {
			((SubScreen) getParent()).loadingProgressBar
					.setVisibility(b ? View.VISIBLE : View.GONE);
			((SubScreen) getParent()).content
					.setVisibility(b ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.user_complain);
		txtBottom = (TextView)findViewById(R.id.txtBottom);
		// 姓名
		etUserName = (EditText) findViewById(R.id.etUserName);
		// 电话号码
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCityName = (EditText) findViewById(R.id.etCityName);
		// 4S店名
		etDealerName = (EditText) findViewById(R.id.etDealerName);
		// 购买时间
		etBuyTime = (TextView) findViewById(R.id.etBuyTime);
		// 车型
		etCarName = (EditText) findViewById(R.id.etCarName);
		// 车牌号码
		etCarLicensePlate = (EditText) findViewById(R.id.etCarLicensePlate);
		// 内容
		etContent = (EditText) findViewById(R.id.etContent);
		// 提交
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		// 重置
		btnReset = (Button) findViewById(R.id.btnReset);

		// Kept in a field because onDestroy must unregister this same instance.
		mReceiver = new MyReceiver();
		IntentFilter fil = new IntentFilter();
		fil.addAction("android.intent.action.ActivityUserComplain");
		registerReceiver(mReceiver, fil);
	}

	@Override
	protected void setListen() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String strUserName, strPhone, strCityName, strDealerName, strBuyTime, strCarName, strCarLicensePlate, strContent;

					strUserName = etUserName.getText().toString();
					strPhone = etPhone.getText().toString();
					strCityName = etCityName.getText().toString();
					strDealerName = etDealerName.getText().toString();
					strBuyTime = etBuyTime.getText().toString();
					strCarName = etCarName.getText().toString();
					strCarLicensePlate = etCarLicensePlate.getText().toString();
					strContent = etContent.getText().toString();

					// Checks stop at the first failure: its message is shown and, for a blank
					// field, that field gets focus; nothing is sent.
					if (Commond.isNullOrBlank(strUserName)) {
						etUserName.requestFocus();
						Commond.ShowInfo(ActivityUserComplain.getInstance(),
								"请输入姓名");
					} else if (Commond.isNullOrBlank(strPhone)) {
						etPhone.requestFocus();
						Commond.ShowInfo(ActivityUserComplain.getInstance(),
								"请输入电话号码");
					} else {
						// The whole input must match. It passes as 11 digits, or as 7–8 digits
						// with an optional 3–4 digit area prefix and hyphen, and an optional
						// hyphen plus 1–4 digit extension. For example 12345678901 and
						// 0123-1234567-12 pass, while 123-45 fails.
						String regEx = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";
						Pattern pat = Pattern.compile(regEx);
						if (pat.matches(regEx, strPhone) == false) {
							Commond
									.ShowInfo(
											ActivityUserComplain.getInstance(),
											"请输入正确的电话号码");
						} else {
							if (Commond.isNullOrBlank(strCityName)) {
								etCityName.requestFocus();
								Commond.ShowInfo(ActivityUserComplain
										.getInstance(), "请输入城市");
							} else if (Commond.isNullOrBlank(strDealerName)) {
								etDealerName.requestFocus();
								Commond.ShowInfo(ActivityUserComplain
										.getInstance(), "请输入4S店名");
							} else if (Commond.isNullOrBlank(strBuyTime)) {
								etBuyTime.requestFocus();
								Commond.ShowInfo(ActivityUserComplain
										.getInstance(), "请输入购买时间");
							} else if (Commond.isNullOrBlank(strCarName)) {
								etCarName.requestFocus();
								Commond.ShowInfo(ActivityUserComplain
										.getInstance(), "请输入座驾品牌型号");
							} else if (Commond.isNullOrBlank(strCarLicensePlate)) {
								etCarLicensePlate.requestFocus();
								Commond.ShowInfo(ActivityUserComplain
										.getInstance(), "请输入车牌号码");
							} else if (Commond.isNullOrBlank(strContent)) {
								etContent.requestFocus();
								Commond.ShowInfo(ActivityUserComplain
										.getInstance(), "请输入投诉内容");
							} else {
								// Each value is percent-encoded as UTF-8 so spaces, & and Chinese
								// text cannot break the query. The keys un, p, ctn, dn, ti, cn, cp
								// and c carry name, phone, city, dealer, buy time, car, plate and
								// content, in that order.
								String strSave = url + "&un="
										+ URLEncoder.encode(strUserName, "utf-8") + "&p="
										+ URLEncoder.encode(strPhone, "utf-8") + "&ctn="
										+ URLEncoder.encode(strCityName, "utf-8") + "&dn="
										+ URLEncoder.encode(strDealerName, "utf-8") + "&ti="
										+ URLEncoder.encode(strBuyTime, "utf-8") + "&cn="
										+ URLEncoder.encode(strCarName, "utf-8") + "&cp="
										+ URLEncoder.encode(strCarLicensePlate, "utf-8") + "&c="
										+ URLEncoder.encode(strContent, "utf-8");
								// Sent off the UI thread, with submit off until the reply comes.
								btnSubmit.setEnabled(false);
								new AsyncTask<String, Integer, String>() {
									@Override
									protected String doInBackground(String... params) {
										return Commond.GetHttpData(params[0]);
									}

									@Override
									protected void onPostExecute(String json) {
										// Turned back on for any reply, so a failed send can be
										// tried again.
										btnSubmit.setEnabled(true);
										// Only the exact text true counts as success and clears
										// the form; any other reply shows the failure message and
										// keeps the input.
										if (json.equals("true")) {
											Commond.ShowInfo(
													ActivityUserComplain.getInstance(),
													"提交成功");
											clearText();
										} else {
											Commond.ShowInfo(
													ActivityUserComplain.getInstance(),
													"提交失败");
										}
									}
								}.execute(strSave);
							}
						}
					}
				} catch (Exception e) {
					// Any exception raised while validating, encoding or starting the task is only
					// logged, and no message is shown to the user.
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
		});
		
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearText();
			}
		});
		
		// Tapping the purchase date opens a picker preset to the date in the field when there is
		// one, and to today otherwise.
		etBuyTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				
				String strBuyTime = etBuyTime.getText().toString();
				Calendar c = Calendar.getInstance();
				if(Commond.isNullOrBlank(strBuyTime) == false) {
					// Reads the same yyyy-MM-dd form that onDateSet writes back.
					Date dtBuyTime = dateFormat.parse(strBuyTime, new ParsePosition(0));
					c.setTime(dtBuyTime);
				}
				
				int mYear = c.get(Calendar.YEAR);
				// Calendar months start at zero, as DatePickerDialog's do, so the value passes
				// through unchanged.
				int mMonth = c.get(Calendar.MONTH);
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				
				// Uses the instance's parent activity as the dialog's context.
				DatePickerDialog dialog = new DatePickerDialog(ActivityUserComplain.getInstance().getParent(), new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// This Date constructor takes the year minus 1900 and a zero-based month,
						// so month index 4 and day 7 format as -05-07.
						etBuyTime.setText(dateFormat.format(new Date(year - 1900, monthOfYear, dayOfMonth)));
					}
				}, mYear, mMonth, mDay);
				dialog.show();
			}
		});
	}

	@Override
	protected void initData() {
		showLoading(false);
		// The resource string holds HTML, which is rendered into styled text here.
		txtBottom.setText(Html.fromHtml(getResources().getString(R.string.user_complain_bottom)));
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		// 注销receiver
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		System.gc();
	}
	
	/**
	 * Empties all eight input fields, including the date text.
	 */
	private void clearText() {
		etUserName.setText("");
		etPhone.setText("");
		etCityName.setText("");
		etDealerName.setText("");
		etBuyTime.setText("");
		etCarName.setText("");
		etCarLicensePlate.setText("");
		etContent.setText("");
	}
	
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Responds only to the action registered in initWindow.
			if (intent.getAction().equals(
					"android.intent.action.ActivityUserComplain")) {
				// the form has nothing to reload
				showLoading(false);
			}
		}
	}
}

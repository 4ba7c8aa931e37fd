/*
 * Shows a city's current weather and a four-day forecast, fetched on a worker thread and written
 * into the layout's views. initWindow binds the views and registers a receiver. initData relies on
 * those views: it builds the request url from the city label and starts a WeatherListAsyncTask,
 * whose onPostExecute fills the screen. The settings icon opens a picker through
 * ActivityContentBase, and its result caches the chosen city under "Weather_City" and reruns
 * initData when the name changes. A broadcast with this activity's action triggers another fetch.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.dao.WeatherListDao;
import com.evrotia.app.entity.WeatherList;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.Utils;

import java.net.URLEncoder;
import java.util.Calendar;

public class ActivityWeather extends BaseActivity{
	public static final String TAG = "ActivityWeather";
	/**
	 * Registered in initWindow and unregistered in onDestroy; while alive it starts fetches
	 * independently of initData.
	 */
	private MyReceiver receiver;
	
	private ImageView imgSetting;					//设置搜索城市
	//更新时间
	private TextView txtNow;
	//城市名称
	private TextView txtCity;
	//当前时间
	private TextView txtCurrentDay;
	//汽车指数信息
	private TextView txtCarIndex;
	//今天
	private TextView txtToDay;
	//今天气温
	private TextView txtTodayTemperature;
	//今天图片
	private ImageView imgToday;
	//一天后
	private TextView txtFristDay;
	//一天后气温	
	private TextView txtFristTemperature;
	//一天后图片
	private ImageView imgFrist;
	//二天后
	private TextView txtSecondDay;
	//二天后气温
	private TextView txtSecondTemperature;
	//二天后图片
	private ImageView imgSecond;
	//三天后
	private TextView txtThridDay;
	//三天后气温
	private TextView txtThridTemperature;
	//三天后图片
	private ImageView imgThrid;
	
	/**
	 * Default request address; initData normally rebuilds it before the first fetch, and the task
	 * reads whatever value it holds when it runs.
	 */
	private String url = "http://goa.3g.cn/Interface/IWeather.ashx?t=32";
	/**
	 * Built when the activity is constructed, so runnables posted to it run on the UI thread after
	 * the current callback returns.
	 */
	private Handler handler = new Handler(); 
	
	@Override
	protected void initWindow(){
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.weather);
		imgSetting = (ImageView) findViewById(R.id.imgSetting);
		txtNow = (TextView) findViewById(R.id.txtNow);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtCurrentDay = (TextView) findViewById(R.id.txtCurrentDay);
		txtCarIndex = (TextView) findViewById(R.id.txtCarIndex);
		txtToDay = (TextView) findViewById(R.id.txtToDay);
		txtTodayTemperature = (TextView) findViewById(R.id.txtTodayTemperature);
		imgToday = (ImageView) findViewById(R.id.imgToday);
		txtFristDay = (TextView) findViewById(R.id.txtFristDay);
		txtFristTemperature = (TextView) findViewById(R.id.txtFristTemperature);
		imgFrist = (ImageView) findViewById(R.id.imgFrist);
		txtSecondDay = (TextView) findViewById(R.id.txtSecondDay);
		txtSecondTemperature = (TextView) findViewById(R.id.txtSecondTemperature);
		imgSecond = (ImageView) findViewById(R.id.imgSecond);
		txtThridDay = (TextView) findViewById(R.id.txtThridDay);
		txtThridTemperature = (TextView) findViewById(R.id.txtThridTemperature);
		imgThrid = (ImageView) findViewById(R.id.imgThrid);
		
		// Broadcasts arrive only while this registration lasts; onDestroy must unregister it or
		// the activity leaks the receiver.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();  
        filter.addAction("android.intent.action.ActivityWeather");
        registerReceiver(receiver, filter); 
	}
	
	@Override
	protected void setListen() {
		imgSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Before any city is picked the label has no tag, so only the pageSt value is
				// sent; afterwards the stored id and the displayed name go too.
				if (txtCity.getTag() != null) {
					// The tag only ever holds the Integer id set in onActivityResult, so this
					// reads it back through its string form.
					bundle.putInt("SelectCityId", Integer.valueOf(txtCity
							.getTag().toString()));
					bundle.putString("SelectCityName", txtCity.getText()
							.toString());
				}
				bundle.putInt("pageSt", 54);
				Intent intent = new Intent(ActivityWeather.getInstance(),
						ActivityContentBase.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void initData(){
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("urlToGo")
					&& (!Commond.isNullOrBlank(bundle.getString("urlToGo")))) {
				url = bundle.getString("urlToGo");
			}
		}
		
		//得到天气数据，优先用用户上次选择的城市
		try{
			// A saved city replaces the label's layout text; a blank value or the notext string
			// leaves the label as it is.
			String strCity = Commond.getCacheStr(getInstance(),"Weather_City");
			if (!Commond.isNullOrBlank(strCity) && !strCity.equals(getResources().getString(R.string.notext))) {
				txtCity.setText(strCity);
			}		
			// The label is UTF-8 URL-encoded into the c parameter, so "New York" is sent as
			// "New+York"; if any step here throws, the error is logged and url keeps its previous
			// value.
			url = "http://goa.3g.cn/Interface/IWeather.ashx?t=32&c=" + URLEncoder.encode(txtCity.getText().toString(),"utf-8");
		}catch(Exception error){
			LogAuto.error(TAG, "error:" + error.toString());
		}
		// Each call replaces the field with a new task; an earlier task still running is not
		// cancelled and still delivers its result.
		task = new WeatherListAsyncTask();
		task.execute("");
	}
	
	@Override
	public void showLoading(boolean isShow) {
		// Only an ActivityContentBase parent has the progress bar and content pane; under any
		// other parent this does nothing.
		if (getParent() instanceof ActivityContentBase) {
			((ActivityContentBase) getParent()).loadingProgressBar
					.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityContentBase) getParent()).content
					.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data is ignored; only RESULT_OK with both keys present and an id above 0 changes
		// the city.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (resultCode) {
			case RESULT_OK:
				if (bundle.containsKey("SelectCityId")
						&& bundle.containsKey("SelectCityName")) {
					int SelectCityId = bundle.getInt("SelectCityId", 0);
					String SelectCityName = bundle.getString("SelectCityName");
					final String oldCity = txtCity.getText().toString();
					if (SelectCityId > 0) {
						txtCity.setTag(SelectCityId);
						txtCity.setText(SelectCityName);

						// Caching the name makes initData prefer this city on the next start.
						Commond.setCacheStr(getInstance(),
								"Weather_City", txtCity.getText()
										.toString());
						// Picking the same name again skips the reload. Posting initData defers
						// the fetch until this callback has finished.
						if (!oldCity.equals(SelectCityName)) {
							Commond.CHANGEST = true;
							handler.post(new Runnable(){         
								public void run() {
									initData();
								}
							});
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	private class WeatherListAsyncTask extends AsyncTask<String, Integer, WeatherList> { 
		@Override
		protected WeatherList doInBackground(String... params) {
			// Stays null when the DAO throws; the failure is only logged, and onPostExecute treats
			// null as no data.
			WeatherList weatherList = null;
			try {
				weatherList = WeatherListDao.getInstance().getWeatherList(
						ActivityWeather.getInstance(), url, "");
			} catch (Exception error) {
				LogAuto.error(TAG, "error:" + error.toString());
			}
			return weatherList;
		}
		@Override
		protected void onPostExecute(WeatherList result) {
			try {
				// Hidden first, so the loading view disappears even when the result is null, too
				// short, or throws while being applied.
				showLoading(false);// 关闭提示画面
				if (!isCancelled()) {
					if (result != null) {
						// Items 0 to 3 map to today and the next three days; with fewer than four
						// items nothing is updated and the views keep their old content.
						if (result.getWeatherItems().size() >= 4) {
							// One Calendar is advanced a day before each later column; adding to
							// DAY_OF_MONTH rolls past month end, so starting on the 31st the
							// columns use the 1st, 2nd and 3rd of the next month.
							Calendar calendar = Calendar.getInstance();
							txtCity.setText(result.getCity());
							txtNow.setText("北京时间" + result.getNow() + "更新");
							txtCurrentDay.setText(result.getCurrentDay());
							// The car index comes from today's item only.
							txtCarIndex.setText(result.getWeatherItems().get(0)
									.getCarIndex());
							txtToDay.setText(Utils
									.getCurrentDayofWeek(calendar));
							txtTodayTemperature.setText(Utils
									.getCurrentTemperature(result
											.getWeatherItems().get(0)
											.getTemperature()));
							imgToday.setImageDrawable(Utils
									.getCurrentWeaherLogo(ActivityWeather
											.getInstance(), result
											.getWeatherItems().get(0)
											.getWeather()));
							calendar.add(Calendar.DAY_OF_MONTH, 1);
							txtFristDay
									.setText(Utils.getCurrentDayofWeek(calendar));
							txtFristTemperature
									.setText(Utils
											.getCurrentTemperature(result
													.getWeatherItems().get(1)
													.getTemperature()));
							imgFrist.setImageDrawable(Utils
									.getCurrentWeaherLogo(ActivityWeather
											.getInstance(), result
											.getWeatherItems().get(1)
											.getWeather()));
							calendar.add(Calendar.DAY_OF_MONTH, 1);
							txtSecondDay.setText(Utils
									.getCurrentDayofWeek(calendar));
							txtSecondTemperature
									.setText(Utils
											.getCurrentTemperature(result
													.getWeatherItems().get(2)
													.getTemperature()));
							imgSecond
									.setImageDrawable(Utils
											.getCurrentWeaherLogo(ActivityWeather
													.getInstance(), result
													.getWeatherItems().get(2)
													.getWeather()));
							calendar.add(Calendar.DAY_OF_MONTH, 1);
							txtThridDay.setText(Utils
									.getCurrentDayofWeek(calendar));
							txtThridTemperature
									.setText(Utils
											.getCurrentTemperature(result
													.getWeatherItems().get(3)
													.getTemperature()));
							imgThrid
									.setImageDrawable(Utils
											.getCurrentWeaherLogo(ActivityWeather
													.getInstance(), result
													.getWeatherItems().get(3)
													.getWeather()));
						}
					}
				}
			} catch (Exception error) {
				LogAuto.error(TAG, "error:" + error.toString());
			}
		}
	}

	private WeatherListAsyncTask task;
	@Override
	protected void onDestroy(){
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		// The check skips unregistering when initWindow never created the receiver, since
		// unregistering one that was never registered throws IllegalArgumentException.
		if(receiver != null){
			unregisterReceiver(receiver);
        }
		
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// Back always closes this screen with the push-up animations; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_up_out,
					R.anim.push_up_in);
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	//动态注册的广播接收器，收到后重新加载天气
	public class MyReceiver extends BroadcastReceiver{
		@Override
	    public void onReceive(Context context, Intent intent) {
	        if(intent.getAction().equals("android.intent.action.ActivityWeather")){
	        	// Fetches again with the current url, so the city last chosen through
	        	// onActivityResult is reused.
	        	showLoading(true);
	        	task = new WeatherListAsyncTask();
	    		task.execute("");
	        }
	    }
	}
}

/*
 * Shows a province list in an expandable list whose header names the current city selection,
 * loading the provinces on a background task and building the adapter when they arrive. initWindow
 * builds the views and registers a broadcast receiver, setListen wires the close button, and
 * initData reads the incoming selection and starts the first load. A broadcast with this
 * activity's action runs the load again. getDataRunnable fills one province's cities from the
 * network and asks the handler to refresh the list on the main thread. Results go back through the
 * parent activity, which also owns the loading bar and content view that this code toggles.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrotia.app.adapter.ProvinceItemAdapter;
import com.evrotia.app.dao.PriceCityListDao;
import com.evrotia.app.dao.ProviceAllListDao;
import com.evrotia.app.entity.CityItem;
import com.evrotia.app.entity.ProvinceItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class ActivityDriveSearchCity extends BaseActivity {
	
	public static final String TAG="ActivityDriveSearchCity";
	
	private ImageButton btnClose;
	private TextView txtSelectName;
	private ExpandableListView listBaseExpand;
	private View headView;
	
	private String url="http://prices.example/Interface/IPriceProvinceList.ashx?t=32";
	private CityListViewAsyncTask task;
	
	/**
	 * Index of the province whose cities getDataRunnable loads; with its starting value 0 it reads
	 * the first province.
	 */
	private int iGroup = 0;
	private int iChild = 0;
	private int id=0;

	private List<ProvinceItem> listInfos = new ArrayList<ProvinceItem>();
	
	private ProvinceItemAdapter adapter;
	
	private MyReceiver receiver;
	
	/**
	 * Overridden呈现界面
	 * */
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		this.setContentView(R.layout.base_expendlist);
		// The header is inflated without a parent and added to the list, so the close button and
		// name label sit in the list's first row.
		headView=this.getLayoutInflater().inflate(R.layout.drive_search_head, null); 
		btnClose=(ImageButton)headView.findViewById(R.id.btnClose);
		txtSelectName=(TextView)headView.findViewById(R.id.txtSelectName);
		listBaseExpand=(ExpandableListView)this.findViewById(R.id.listBaseExpand);
		listBaseExpand.setLayoutAnimation(null);
		listBaseExpand.addHeaderView(headView);
		
		// Registered here and unregistered in onDestroy; the action string must match the one
		// MyReceiver checks.
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.ActivityDriveSearchCity");
		this.registerReceiver(receiver, filter);
	}

	/**
	 * Overridden监听
	 * */
	@Override
	protected void setListen() {
		// btnClose is assigned in initWindow, so that method must run before this one.
		btnClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clearing sends back id 0 with entry 3 of DriveSelectArray as the name, and the
				// result is set on the parent activity rather than on this one.
				Bundle bundle=new Bundle();
				bundle.putInt("SelectCityId", 0);
				bundle.putString("SelectCityName", getResources().getStringArray(R.array.DriveSelectArray)[3]);
				
				Intent intent=ActivityDriveSearchCity.this.getIntent().putExtras(bundle);
			    getParent().setResult(RESULT_OK, intent);
			    ActivityDriveSearchCity.this.finish();
			}

		});
	}
	
	/**
	 * Overridden呈现数据
	 * */
	@Override
	protected void initData() {

		listBaseExpand.setItemsCanFocus(true);
		listBaseExpand.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
		Bundle b=this.getIntent().getExtras();
		if (b!=null) {
			// A non-blank urlToGo replaces the default url; a missing or blank one keeps it.
			if (b.containsKey("urlToGo")&&!Commond.isNullOrBlank(b.getString("urlToGo")))
			{
				url=b.getString("urlToGo");
			}
		}
		
		// If the intent has no extras, b is null here and nothing is chosen.
		id=b!=null?b.getInt("SelectCityId"):0;
		// id>0 can only hold when b is non-null, so the name is read from the extras only then;
		// otherwise the fixed "未选择" text shows and the close button is hidden.
		txtSelectName.setText(id>0?b.getString("SelectCityName"):"未选择");
		btnClose.setVisibility(id>0?View.VISIBLE:View.INVISIBLE);
		task = new CityListViewAsyncTask();
		task.execute("");
	}
	
	/**
	 * 子线程开启请求网络数据
	 */
	private class CityListViewAsyncTask extends
			AsyncTask<String, Integer, List<ProvinceItem>> {
		protected List<ProvinceItem> doInBackground(String... params) {
			try {
				// On success listInfos is replaced by the DAO result; on an exception the previous
				// list is returned unchanged.
				listInfos = ProviceAllListDao.getInstance().getProvinceList();
				return listInfos;	
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
			return listInfos;
		}

		protected void onPostExecute(List<ProvinceItem> result) {
			try {
				if (isCancelled() == false) {
					if (result != null && result.size() > 0) {
						// An adapter is built only for a non-empty result and is given the
						// incoming id; an empty result leaves any earlier adapter in place.
						adapter = new ProvinceItemAdapter(ActivityDriveSearchCity.this, listInfos,id);
						listBaseExpand.setAdapter(adapter);
					} 
					((ActivityContentBase) getParent()).loadingProgressBar.setVisibility(View.GONE);
					((ActivityContentBase) getParent()).content.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {

				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * message 1 refreshes the adapter there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	private Runnable getDataRunnable = new Runnable() {
		public void run() {
			
			String urlCity="";
			
			// Cities are fetched only when the province's city list is still empty, so an already
			// filled group is not loaded again.
			if (listInfos != null && listInfos.size() > 0&&listInfos.get(iGroup).getCityItems().size()<=0) {
				// The province id fills the pid parameter, so a province id of 11 gives
				// "...t=32&pid=11".
				urlCity=new Formatter().format("http://prices.example/Interface/IPriceCityList.ashx?t=32&pid=%s",listInfos.get(iGroup).getProvinceId()).toString();
				
				try {
					List<CityItem> items = PriceCityListDao.getInstance().getCityList(ActivityDriveSearchCity.this,urlCity,"");
					if (items!=null && items.size()>0)
					{
						listInfos.get(iGroup).setCityItems(items);
					}
					
					// The refresh message is sent even when no cities came back, but not when the
					// fetch throws.
					Bundle bundle = new Bundle();
					Message message = new Message();
					message.what = 1;
					message.setData(bundle);
					handler.sendMessage(message);

				} catch (Exception ex) {
					LogAuto.error(TAG, "error:" + ex.toString());
				}

			}

		}
	};
	
	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		
		if (receiver!=null)
		{
			// Undoes the registration made in initWindow.
			this.unregisterReceiver(receiver);
		}
		
		System.gc();
	}
	
	public void showLoading(boolean isShow)
    {
    	// Only an ActivityContentBase parent has the loading bar and content view to toggle.
    	if (this.getParent() instanceof ActivityContentBase) {
				((ActivityContentBase) this.getParent()).loadingProgressBar.setVisibility(View.GONE);
				((ActivityContentBase) this.getParent()).content.setVisibility(View.VISIBLE);
		 }
    	
	}
	
	public class MyReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// On this action the province list is loaded again from scratch.
			if(intent.getAction().equals("android.intent.action.ActivityDriveSearchCity"))
			{  
				showLoading(true);
				task = new CityListViewAsyncTask();
				task.execute("");
			}      
		}
	}

}

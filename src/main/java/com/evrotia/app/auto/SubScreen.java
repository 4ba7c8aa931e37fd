/*
 * An activity group that acts as a tabbed home screen: a single-row grid of channel labels picks
 * which child activity fills the content area, and each pick stores "pageSt" and "st" extras on
 * this activity's own intent before calling setCurrentActivity. The overridden hooks build the
 * views and ads and register a broadcast receiver, wire the click listeners, and open tab 0 while
 * starting a background fetch of version and weather data. When that fetch finishes, it shows an
 * update dialog and a weather strip. The field pos, written on each tab change, is read by the
 * receiver to forward a refresh broadcast to the current tab's activity. onDestroy cancels the
 * fetch, releases the ad view and unregisters the receiver.
 */
package com.evrotia.app.auto;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.CacheManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.advsdk.adview.AdLoadView;
import com.evrotia.advsdk.adview.AdView;
import com.evrotia.advsdk.adview.ViewPattern;
import com.evrotia.app.controls.HorizontalScrollViewEx;
import com.evrotia.app.dao.VersionDao;
import com.evrotia.app.dao.WeatherListDao;
import com.evrotia.app.entity.VersionItem;
import com.evrotia.app.entity.WeatherList;
import com.evrotia.app.util.AnimatedImageAdapter;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.Utils;

import java.io.File;
import java.net.URLEncoder;

public class SubScreen extends BaseActivityGroup{
	private static final String TAG="SubScreen";

	private HorizontalScrollViewEx channellist_scroll_view;
	private GestureDetector detector;
	
	private View rightView;
	private View leftView;

	private GridView gridView;
	private AnimatedImageAdapter adapter;
	private ImageView top_channel_bg_selected;
	private ViewGroup.LayoutParams layoutParams;

    private VersionItem versionInfo;
    private WeatherList weatherInfo;
    private LinearLayout weather_layout;
    private TextView weather_text;
    private ImageView weather_pic;
    private MyReceiver receiver; 
    /**
     * Index of the last tab chosen through changeView. It starts at 0 to match the default tab
     * opened in initData, and MyReceiver maps it to the action it rebroadcasts.
     */
    private int pos = 0;
    /**
     * Holds only the most recent fetch task; onResume replaces it, so onDestroy cancels just the
     * last one started.
     */
    private NewWebviewAsyncTask task;
    private AdView viewAd = null;
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
	    setContentView(R.layout.main_sub);
        
	    //加载广告控件
	    try{
	    	// A failure while showing the start ad is logged and does not stop the rest of window
	    	// setup.
	    	AdLoadView.showAdv(this, null, AdLoadView.ADVTYPESTART, "Loading...", "YOUR_AD_APP_ID");
        } catch(Exception ex){
        	LogAuto.error(TAG, "AdLoadView error  ex:" + ex);
        }
	    
        detector = new GestureDetector(this,new LearnGestureListener());
    	
		//滚动条
		leftView = findViewById(R.id.channel_left_panel);
		rightView =findViewById(R.id.channel_right_panel);	  
		channellist_scroll_view = (HorizontalScrollViewEx) findViewById(R.id.channellist_scroll_view);		
		channellist_scroll_view.initLeftRightView(leftView, rightView);

		// Thirteen string ids, one per tab; an entry's index is the position that changeView
		// switches on, so the order here must match the cases 0 to 12 there.
		Integer[] mThumbIds = {
			    R.string.galler_str0, R.string.galler_str1,R.string.galler_str2, R.string.galler_str3, 
			    R.string.galler_str4, R.string.galler_str5,R.string.galler_str6, R.string.galler_str7, 
			    R.string.galler_str8, R.string.galler_str60,R.string.galler_str61, R.string.galler_str9,
		        R.string.galler_str62
		 };

		adapter = new AnimatedImageAdapter(this, mThumbIds, 1);
		layoutParams = findViewById(R.id.channellist_panel_).getLayoutParams();
		// Widens the panel in proportion to the label count; for example, a layout width of 60
		// becomes 780 for 13 labels, so the whole row can scroll horizontally.
		layoutParams.width = layoutParams.width *mThumbIds.length;
		 
		top_channel_bg_selected = (ImageView)findViewById(R.id.top_channel_bg_selected);
		
		gridView = (GridView) findViewById(R.id.channellist_grid_1);
		// One column per label keeps the grid to a single row.
		gridView.setNumColumns(mThumbIds.length);
		gridView.setAdapter(adapter);	
        
		weather_layout = (LinearLayout) findViewById(R.id.weather_layout);
		weather_text = (TextView) findViewById(R.id.weather_text);
		weather_pic = (ImageView) findViewById(R.id.weather_pic);
		
		//注册广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();  
        // The custom action triggers the refresh relay in MyReceiver, and the connectivity action
        // updates the network state.
        filter.addAction("android.intent.action.SubScreen");  
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);  
        
        LogAuto.log(TAG, "NetWork:"+Commond.NETTYPE);
        
        //广宣通广告
        try{
        	RelativeLayout Rlay = (RelativeLayout) findViewById(R.id.tablelayout01);
        	viewAd = new AdView(this);
        	viewAd.setAppID("YOUR_AD_APP_ID");
        	viewAd.setViewPattern(ViewPattern.BottonClose);
        	// The banner spans the full width and is 80 pixels high.
        	ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 80);    
        	Rlay.addView(viewAd, layout);
        	viewAd.init();
        } catch(Exception ex){
        	LogAuto.error(TAG, "AdLoadView error  ex:" + ex);
        }
	}
	
	@Override
	protected void setListen() {		

		weather_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			    Bundle bundle = new Bundle();
				// 61 lies outside the 0 to 12 range used by changeView for tabs.
				bundle.putInt("pageSt", 61);
				Intent intent = new Intent();
				intent.setClass(SubScreen.getInstance(),ActivityContentBase.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,View view, int position, long id) {
            	LogAuto.log(TAG, "onItemClick position:"+position+" id:"+id);
            	LogAuto.log(TAG, "arg0.getChildCount():"+arg0.getChildCount()+" arg0.getCount():"+arg0.getCount());
                changeView(position);	 
			}
		});
	}
	
	@Override
	protected void initData() {
		try{
			//注册默认页全局
			Bundle bundle = this.getIntent().getExtras();
			// getExtras is null when the activity was started without extras, so a new Bundle is
			// made. Because getExtras returns a copy, putExtras below is needed to write the
			// values back onto the intent.
			if (bundle == null) {
			     bundle =new Bundle();
			}
			
			bundle.putInt("pageSt", 0);
			bundle.putInt("st", -1);
			
			this.getIntent().putExtras(bundle);
    		// Opens tab 0 with the same extras that case 0 of changeView sets: pageSt 0 and st -1.
    		setCurrentActivity("ActivityNews",0);    		
            
            //更新版本及天气
		    task = new NewWebviewAsyncTask();
            // Runs off the UI thread; results reach the views only through onPostExecute.
            task.execute("");		
		} catch(Exception ex){
        	LogAuto.error(TAG, "SubScreen  ex:" + ex);
        }
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogAuto.log(TAG, "onKeyDown:"+keyCode+" KeyEvent.KEYCODE_BACK:"+KeyEvent.KEYCODE_BACK);
		LogAuto.log(TAG, "NetWork2:"+Commond.NETTYPE);
		int count=0;
		// Only the first event of a held back key (repeat count 0) opens the dialog; repeated
		// events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==count)
		{    
			quitdialog();
		    return true;
		}
		else
		{		 
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void quitdialog(){
 
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("确定要退出吗?");
	    builder.setTitle("提示");
	    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            	dialog.dismiss();
	            	// On confirm, the files directly inside the WebView cache directory are
	            	// deleted and then the directory itself. Nested directories are not walked
	            	// into.
	            	File file = CacheManager.getCacheFileBaseDir();
					if (file != null && file.exists() && file.isDirectory()) {
						for (File item : file.listFiles()) {
							item.delete();
						}
						file.delete();
					}
	            	// Ends the whole process instead of finishing this activity.
	            	android.os.Process.killProcess(android.os.Process.myPid());
	        }
	    });
	    builder.setNegativeButton("取消",
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	    builder.create().show();
      }
	
	
	/**
	 * Scrolls the strip so the chosen label is in view, then slides the highlight image so it is
	 * centred under that label. For example, a label at left 200 with width 100 and a highlight 60
	 * wide gives ToX = 200 + (100 - 60) / 2 = 220.
	 */
	public void AnimMenu(View view ,int position){
		channellist_scroll_view.setCurrentTab(view.getLeft(), view.getRight(), view.getWidth(), Commond.Screen_Width);
		int FromX=top_channel_bg_selected.getLeft();
        // The fill-after animation moves only the drawing and leaves getLeft unchanged, so the
        // previous target is kept in the grid's tag and used as the start point. getLeft is used
        // only before any tab has been animated.
        if(gridView.getTag()!=null){
		   FromX = (Integer) gridView.getTag();		   
		}
		int ToX =view.getLeft()+(view.getWidth()-top_channel_bg_selected.getWidth())/2;
		// A negative target, such as a 60-wide highlight under a 40-wide label at left 0 giving
		// -10, is clamped to 2.
		if(ToX<0){
			ToX = 2;
		}
		gridView.setTag(ToX);
		TranslateAnimation rotateAnimation = 
		    new TranslateAnimation(FromX,ToX,0,0);
    	rotateAnimation.setDuration(200);
    	rotateAnimation.setInterpolator(new DecelerateInterpolator());
    	rotateAnimation.setFillBefore(true);
    	rotateAnimation.setFillAfter(true);
    	rotateAnimation.setFillEnabled(true);
    	rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
		 			@Override
		 			public void onAnimationStart(Animation animation) {
 		 			}
 		 			@Override
 		 			public void onAnimationRepeat(Animation animation) {
 		 			}
 		 			@Override
 		 			public void onAnimationEnd(Animation animation) {
 		 			  ((TextView)view).setTextColor(Color.WHITE);
  		 			}
		 });
	    
    	top_channel_bg_selected.startAnimation(rotateAnimation);		 
		gridView.invalidate();
	}
	
	
	/**
	 * Overrides nothing, so every gesture callback keeps the SimpleOnGestureListener default.
	 */
	private class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
	}
	
	@Override 
    public boolean dispatchTouchEvent(MotionEvent ev) { 
        //将触摸事件传递给detector 
        if (detector.onTouchEvent(ev)) { 
                return true; 
        }         
         return super.dispatchTouchEvent(ev); 
    } 
	
	private void changeView(int position){
	       // Resets every current grid child to black before the chosen label is highlighted in
	       // AnimMenu.
	       for(int i=0;i<gridView.getChildCount();i++){
 	    	     ((TextView)gridView.getChildAt(i)).setTextColor(Color.BLACK);
	       }
	       
	       // getChildAt takes an index among the grid's current child views; here the adapter
	       // position is used as that index.
	       View view = gridView.getChildAt(position);
	       Bundle bundle = this.getIntent().getExtras();
		   if (bundle == null) {
		        bundle =new Bundle();
		   }
		   
	       bundle.putInt("pageSt", position);
	 
	       pos = position;
           // Positions 0 to 6 open ActivityNews with st values -1, 2, 11, 3, 1, 7 and 18.
           // Positions 9 and 10 open ActivityPhoto with st 1 and 2. Cases 7, 8, 11 and 12 never
           // call putExtras, so the pageSt set in the copy does not reach the intent for those
           // tabs.
           switch(position){
	          case 0:
	        	       bundle.putInt("st", -1);
	           	  this.getIntent().putExtras(bundle);
 	        	  setCurrentActivity("ActivityNews",position);
        	      break;
        	  case 1:
     	    	   bundle.putInt("st", 2);
		    	  this.getIntent().putExtras(bundle);
		          setCurrentActivity("ActivityNews",position);
		          break;
        	  case 2:
     	       	   bundle.putInt("st", 11);
		    	  this.getIntent().putExtras(bundle);
		          setCurrentActivity("ActivityNews",position);
		          break;	     
        	  case 3:
      	    	   bundle.putInt("st", 3);
		    	  this.getIntent().putExtras(bundle);
		          setCurrentActivity("ActivityNews",position);
		          break;	     	   
        	  case 4:
      	    	   bundle.putInt("st", 1);
		    	  this.getIntent().putExtras(bundle);
		          setCurrentActivity("ActivityNews",position);
		          break;		       
        	  case 5:
      	    	   bundle.putInt("st", 7);
		    	  this.getIntent().putExtras(bundle);
		          setCurrentActivity("ActivityNews",position);
		          break;	     
        	  case 6:
      	    	   bundle.putInt("st", 18);
		    	  this.getIntent().putExtras(bundle);
		          setCurrentActivity("ActivityNews",position);
		          break;
        	  case 7:
		          	setCurrentActivity("ActivityLive",position);
		          	break;
        	  case 8:
        	       setCurrentActivity("ActivitySpecial",position);
        	       break;
        	  case 9:
        		       bundle.putInt("st", 1);
		    		   this.getIntent().putExtras(bundle);
        		       setCurrentActivity("ActivityPhoto",position);
        	           break;
        	  case 10:
        		       bundle.putInt("st", 2);
		    	 	   this.getIntent().putExtras(bundle);
        	           setCurrentActivity("ActivityPhoto",position);
        	           break;
        	  case 11:
        	           setCurrentActivity("ActivityUserComplain",position);
		    	       break;
        	  case 12:			    		
	    		         setCurrentActivity("CaptureActivityPortrait",position);
		                 break;	  
          }
          // Runs for every position, including any that matched no case above.
          AnimMenu(view,position);           
	}
	
	/**
	 * 后台服务
	 */
	private class NewWebviewAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try{  
		          // The version check runs at most once per process. The static flag is set after
		          // the request even when it returns null, so later runs started from onResume
		          // skip it.
		          if(versionInfo ==null && Commond.UpdateVersion_Status == false){
		    	        ApplicationInfo appInfo = SubScreen.getInstance().getPackageManager().getApplicationInfo(SubScreen.getInstance().getPackageName(),  PackageManager.GET_META_DATA); 
		                // The market id comes from the manifest's application meta-data.
		                Bundle bundle = appInfo.metaData ;	        
		                String versionurl = "http://api.example/Interface/IVersion.ashx?t=32&fg=0&fid=" + bundle.get("marketid")
		                        + "&imei=" + Commond.getImei(SubScreen.getInstance())
		                        + "&v=" + Commond.VersonGet(SubScreen.getInstance())
		                        + "&screen=" + Commond.GetScreen(SubScreen.getInstance());
		                LogAuto.log(TAG,"更新版本地址："+versionurl);
				        versionInfo =  VersionDao.getInstance().getVersionItem(SubScreen.getInstance() ,versionurl, "");
				        Commond.UpdateVersion_Status = true;
		          }
		          
		          String url = "http://api.example/Interface/IWeather.ashx?t=32";
		          // The cached city under "Weather_City" is sent as parameter c; when it is blank,
		          // the query omits c.
		          String key = Commond.getCacheStr(SubScreen.getInstance(), "Weather_City");
		          if(!Commond.isNullOrBlank(key)){
		        	  url += "&c=" + URLEncoder.encode(key, "utf-8");
		          }		          
		          weatherInfo =  WeatherListDao.getInstance().getWeatherList(SubScreen.getInstance() ,url, "");
        	} catch(Exception e){
        		LogAuto.error(TAG, "error:" + e.toString());
        	}
          return "";
		}  		 
		@Override
		protected void onPostExecute(String result){
			 if(!this.isCancelled()){
				 // versionInfo is never cleared, so every later run of the task that reaches this
				 // point shows the update dialog again.
				 if(versionInfo!=null){
					 AlertDialog dia = new AlertDialog.Builder(SubScreen.this).setTitle(versionInfo.getTitle())
						        .setMessage(versionInfo.getText()).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int which) {
						            	if(!Commond.isNullOrBlank(versionInfo.getUrl())){
						            		Commond.VerUpdate(SubScreen.getInstance(),versionInfo.getUrl());
						            	}
						            }
						        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int which) {
    						            dialog.cancel();
						            }
						        }).create();					 
					 dia.show();
				 }
				 
				 if(weatherInfo != null){
					 // Only the first weather item is shown, and the weather strip becomes visible
					 // only when at least one item exists.
					 if(weatherInfo.getWeatherItems().size() > 0){
						 WeatherList.WeatherItem item = (WeatherList.WeatherItem) weatherInfo.getWeatherItems().get(0);
						 weather_layout.setVisibility(View.VISIBLE);
				    	 weather_text.setText(weatherInfo.getCity() + " " + Utils.getCurrentTemperature(item.getTemperature()));
				    	 weather_pic.setImageDrawable(Utils.getCurrentWeaherLogo(SubScreen.getInstance(), item.getWeather()));
					 }
				 }
				 super.onPostExecute(result);
			 }
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts one new fetch per flagged change and clears the flag so later resumes do not
		// repeat it.
		if(Commond.CHANGEST){
			LogAuto.log(TAG, "地区更新了");
			task = new NewWebviewAsyncTask();
            task.execute("");
			Commond.CHANGEST =false;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		if(task!=null){
			// Passing true interrupts the background thread if the fetch is running.
			task.cancel(true);
		}
		if(viewAd!=null){
			viewAd.onDestroy();
		}
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		System.gc();
	}
	
	
	
	/**
	 * 继承BroadcastReceiver的广播接收类
	 */	
	public class MyReceiver extends BroadcastReceiver {
	        public void onReceive(Context context, Intent intent) {
	                String action = intent.getAction();
	                Log.d(TAG,action);
	                
	                // Connectivity changes go to Commond.NetChange; all other custom actions are
	                // relayed according to the current tab.
	                if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
	                	Commond.NetChange(SubScreen.this);
	                } else if(action.equals("android.intent.action.SubScreen")) { 
		                // Uses the same grouping as changeView: tabs 0 to 6 notify the news
		                // activity, and tabs 9 and 10 share the photo action. Any other value of
		                // pos sends nothing.
		                switch(pos){
			    	        case 0:
			    	        case 1:
			    	        case 2:
			    	        case 3:
			    	        case 4:
			    	        case 5:
			    	        case 6:
			    	             SubScreen.this.sendBroadcast(new Intent().setAction("android.intent.action.ActivityNews"));
			    	        	 break;
			    	        case 7:
			    		         SubScreen.this.sendBroadcast(new Intent().setAction("android.intent.action.ActivityLive"));
			                     break;
			    	        case 8:
			    		         SubScreen.this.sendBroadcast(new Intent().setAction("android.intent.action.ActivitySpecial"));
			    	        	 break;
			    	        case 9:
			    	        case 10:
			    		         SubScreen.this.sendBroadcast(new Intent().setAction("android.intent.action.ActivityPhoto"));
			    	        	 break;
			    	        case 11:
			    		         SubScreen.this.sendBroadcast(new Intent().setAction("android.intent.action.ActivityUserComplain"));
			    	        	 break;
			    	        case 12:
			    		         SubScreen.this.sendBroadcast(new Intent().setAction("android.intent.action.CaptureActivityPortrait"));
			    	        	 break;
		                }
	                } 
	        }
	}
	
}

/*
 * Splash screen that goes full screen and records the network type and screen data in Commond. It
 * also runs the guide setup and writes one cached string. A background thread empties the picture
 * table and creates the app directory. After a 2000 ms delay it opens MainScreen and finishes
 * itself, and onDestroy drops the pending launch so leaving early does not start MainScreen.
 */
package com.evrotia.app.auto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.app.dao.PicDbDao;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面
 */
public class Welcome extends Activity {
	
	private static final String TAG="Welcome";  
	private  int  i = 0; 
	private Handler mHandler;
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         
         // The order is fixed because setListen's delayed launch should begin only after the
         // window is built.
         initWindow();// 初始化界面
         setListen();// 设置监听事件
         initData();// 初始化获取数据 
    }
	
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐去标题（应用程序的名字）  
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   //设置全屏显示          
                                  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        setContentView(R.layout.welcome);
        
        Commond.NETTYPE = Commond.NetWorkGet(this);
        Commond.GetScreen(this);
       
        Commond.guideInit(Welcome.this);      
       
        Commond.setCacheStr(this, " OffLine_Str", "|0|0|0|0");
        
        // Database truncation and directory creation run off the main thread. The thread is never
        // joined, so it may still be running when MainScreen opens.
        Thread  tmp = new Thread(new Runnable() {
			 	public void run() {

                PicDbDao PicDeal =new PicDbDao(Welcome.this);
                PicDeal.truncate();
			 	PicDeal.dbclose();      
			 	Commond.CreateGoAutoDir();
			 	}
		 });
		 tmp.start();
	}
	
	protected void setListen() {
		mHandler = new Handler();			
		mHandler.postDelayed(new Runnable(){
				public void run() {					
						Intent intent = new Intent(Welcome.this,MainScreen.class);
						Welcome.this.startActivity(intent);
						Welcome.this.finish();
						Commond.overridePendingTransition(Welcome.this,R.anim.fade_in,R.anim.hold);
				}           
		 }, 2000);
	}
	
	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// A null token removes every pending runnable, including the delayed MainScreen
			// launch.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	protected void initData() {

	}	
}

/*
 * Lazily created shared object that checks the app version in the background and starts an update
 * from a URL. CheckAppVer stores a completion listener, then runs an AsyncTask. Its doInBackground
 * calls VersionCheckAndUp.CheckVerson and keeps the result in IsVer, and its onPostExecute calls
 * the stored listener on the main thread. Update hands its URL straight to
 * VersionCheckAndUp.Update.
 */
package com.evrotia.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class AppUpdate implements Handler.Callback, Runnable{
	
	
	private static String TAG="AppUpdate";
	private Context context;//上下文
	
	private int IsVer=-1;//版本检测结果

	private String SerBaCon="";//从服务器获取的升级信息
	
	private static AppUpdate myappup=null;
	
	
	
    public Handler handler = new Handler(this);
    
	/** app升级最顶级类 **/
	protected AppUpdate(Context paramContext) {
		context = paramContext;
	}

	/**
	 * Returns the instance built with the first context ever passed; later calls get that same
	 * object and its stored context, whatever context they pass.
	 */
	public static AppUpdate Create(Context paramContext) {
		synchronized (paramContext) {
			if (myappup == null) {
				myappup = new AppUpdate(paramContext);
			}
		}
		return myappup;
	}
	
	/**检测版本**/
	public void CheckAppVer(Activity myactivity)
	{
		
		setLoadDataComplete(new isLoadDataListener() {

            public void loadComplete() {
                try {
                    if (SerBaCon != null && !SerBaCon.equals("")) {
                    	String[] UpInfoArr=SerBaCon.split("|");
                    	int arrlen=UpInfoArr.length;
                    }
                } catch (Exception ex) {
                    LogAuto.error(TAG,"CheckAppVer ex:"+ex);
                }
            }
        });
		 // Started after setLoadDataComplete, so loadLisneter is already set when onPostExecute
		 // reads it.
		 new loadVerAsyncTask(1).execute();
	}
	
	class loadVerAsyncTask extends AsyncTask<Integer, Integer, Object> {
        public loadVerAsyncTask(int positionindex) {

        }

        @Override
        protected Object doInBackground(Integer... params) {
        	IsVer=VersionCheckAndUp.CheckVerson(context);
            return IsVer;
        }

        @Override
        protected void onPostExecute(Object reslut) {
            if (loadLisneter != null) {
            	loadLisneter.loadComplete();
            }
        }

    };
    
    /**是否加载数据完成**/
    private interface isLoadDataListener {
        void loadComplete();
		
    }
    
    private isLoadDataListener loadLisneter;

    public void setLoadDataComplete(isLoadDataListener dataComplete) {
        loadLisneter = dataComplete;
    }

	@Override
	public void run() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false tells the Handler the message was not handled, so it falls through to
		// the Handler's own handleMessage.
		return false;
	}
	
	/**更新**/
	public void Update(String upurl)
	{
		VersionCheckAndUp.Update(upurl, context);
	}

}

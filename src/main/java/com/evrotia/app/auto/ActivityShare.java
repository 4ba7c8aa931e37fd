/*
 * Lets the user edit a text and an optional picture, then post them as a status through the Weibo
 * library. onCreate reads the extras st, content and picpath, and keeps the picture only when it
 * lies inside the temp folder on external storage. It then either restores a cached token pair (st
 * == 1) or trades the oauth_verifier from the intent URI for a new pair and caches it. Send starts
 * ShareAsyncTask, which calls upload or update. Those hand a POST to AsyncWeiboRunner with this
 * activity as listener, so onComplete or onError reports the outcome.
 */
package com.evrotia.app.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class ActivityShare extends Activity implements View.OnClickListener, AsyncWeiboRunner.RequestListener {
	private static final String TAG = "ActivityShare";

	// 微博最大可输入字数
	public static final int WEIBO_MAX_LENGTH = 140;
	
	/**
	 * In onCreate, st picks where the token comes from: 1 means the cached pair, and any other
	 * value means a fresh OAuth exchange.
	 */
	private int st = 0; 
	private String content = "";
	/**
	 * Set to "" whenever no picture should be sent; every later check tests it with
	 * TextUtils.isEmpty.
	 */
	private String picpath = "";
	
	/**
	 * Token and secret are mirrored into the cache under MACCESSTOKEN and mTokenSecret, so a later
	 * launch with st == 1 can reuse them.
	 */
	private String mAccessToken = "";
    private String mTokenSecret = "";
	
	// 控件区域
	private EditText mEdit;
	private TextView mTextNum;
	private Button mSend;
	
	private FrameLayout mPiclayout;
	
	private Weibo weibo;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogAuto.log(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityshare);

		weibo = Weibo.getInstance();
		
		Bundle bundle = getIntent().getExtras(); 
        //接受传过来的Int值 
        st = bundle.getInt("st");
        content = bundle.getString("content");
        picpath = bundle.getString("picpath");
          
        LogAuto.log("ddd", "st:"+st+" content:"+content+" picpath:"+picpath);
        
        //判断图是否存在
        String  path = Environment.getExternalStorageDirectory()+"/3GNews/.gotempfile/";
        File fn = new File(picpath);
        File fd = new File(path);
        // The picture is kept only if the folder and the file both exist and the file's canonical
        // path lies under the folder; otherwise picpath is emptied and the picture frame is hidden
        // further down.
        if(fd.exists()&&fn.exists()&&isInsideDir(fn, fd)){
        }else{
        	picpath = "";
        }
        
        if(st ==1){ 
    		//获取Token
    		mAccessToken = Commond.getCacheStr(this, "MACCESSTOKEN");
    		mTokenSecret = Commond.getCacheStr(this, "mTokenSecret");
    		
    		AccessToken accessToken = new AccessToken(mAccessToken , mTokenSecret);
            weibo.setAccessToken(accessToken);
        }else{
        	//获取Token
        	Uri uri = getIntent().getData();
            LogAuto.log(TAG, "uri:"+uri);
            String oauth_verifier = uri.getQueryParameter("oauth_verifier");
            LogAuto.log(TAG, "oauth_verifier:"+oauth_verifier);
            
            try {
            	weibo.addOauthverifier(oauth_verifier);
    			weibo.generateAccessToken(this, null);
    	        
    	        mAccessToken = weibo.getAccessToken().getToken();
    	        mTokenSecret = weibo.getAccessToken().getSecret();

    	        // The pair is cached before the emptiness checks, and those checks only log, so an
    	        // empty token is still stored.
    	        Commond.setCacheStr(this, "MACCESSTOKEN", mAccessToken);
    	        Commond.setCacheStr(this, "mTokenSecret", mTokenSecret);
                if (TextUtils.isEmpty(mAccessToken)) {
                    LogAuto.log(TAG, "token can not be null!");
                } else if (TextUtils.isEmpty(mTokenSecret)) {
                    LogAuto.log(TAG, "secret can not be null!");
                }
            } catch (WeiboException e) {
            	LogAuto.error(TAG, "TestActivity() 1 e:"+e);
            }
        	
        }
        

        LogAuto.log(TAG, "mContent:"+content);
        LogAuto.log(TAG, "mPicPath:"+picpath);
        
        Button close = (Button) findViewById(R.id.btnClose);
		close.setOnClickListener(this);
		
		mSend = (Button) findViewById(R.id.btnSend);
		mSend.setOnClickListener(this);
		
		LinearLayout total = (LinearLayout) findViewById(R.id.ll_text_limit_unit);
		total.setOnClickListener(this);
		
		mTextNum = (TextView) findViewById(R.id.tv_text_limit);
		
		ImageView picture = (ImageView)findViewById(R.id.ivDelPic);
		picture.setOnClickListener(this);
		
		mEdit = (EditText) findViewById(R.id.etEdit);
		mEdit.setText(content);
		// The counter is recomputed from the whole text on each change. With 130 characters it
		// shows 10 in the dark colour and enables Send; with 150 it also shows 10, but in red and
		// with Send disabled.
		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String mText = mEdit.getText().toString();
				int len = mText.length();
				if (len <= WEIBO_MAX_LENGTH) {
					len = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(getResources().getColor(R.color.text_dark));

					if (!mSend.isEnabled()) {
						mSend.setEnabled(true);
					}
				} else {
					len -= WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);

					if (mSend.isEnabled()) {
						mSend.setEnabled(false);
					}
				}
				mTextNum.setText(String.valueOf(len));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPiclayout = (FrameLayout)findViewById(R.id.flPic);
		// The frame stays visible only when picpath is non-empty and the file still exists at this
		// point.
		if(TextUtils.isEmpty(picpath)){
			mPiclayout.setVisibility(View.GONE);
		}else{
			mPiclayout.setVisibility(View.VISIBLE);
			
			File file = new File(picpath);
            if (file.exists()) {
                Bitmap pic = BitmapFactory.decodeFile(picpath);
                ImageView bImage = (ImageView)findViewById(R.id.ivImage);
				bImage.setImageBitmap(pic);
            }else{
            	mPiclayout.setVisibility(View.GONE);
            }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogAuto.log(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogAuto.log(TAG, "onPause~~~");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogAuto.log(TAG, "onStop~~~");
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		System.gc();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			this.finish();
			break;
		case R.id.btnSend:
			try {
				// Sending needs a non-empty token on the shared Weibo instance. The
				// "haspic"/"hasnopic" string is what doInBackground compares to choose upload or
				// update.
				if(!TextUtils.isEmpty((weibo.getAccessToken().getToken()))){				
					if(!TextUtils.isEmpty(picpath)){
			            ShareAsyncTask task = new ShareAsyncTask();
			            task.execute("haspic");
					}else{
			            ShareAsyncTask task = new ShareAsyncTask();
			            task.execute("hasnopic");
					}
				}else{
					Toast.makeText(this, getString(R.string.please_login), 1).show();
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "ActivityShare 3 e:"+e);
			}
			// Whether or not the task started, a notice is shown, the UI thread waits one second
			// and the activity finishes; onComplete may also call finish later.
			Commond.ShowInfo(ActivityShare.this ,"正在分享到新浪微博，请稍等!","1");
			try{
				Thread.sleep(1000);
			}catch(Exception e){
				LogAuto.error(TAG, "e:"+e);
			}
			this.finish();
			break;
		case R.id.ll_text_limit_unit:
			// Confirming clears all text, which fires the watcher and resets the counter to 140.
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.attention)
					.setMessage(R.string.delete_all)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mEdit.setText("");
								}
							}).setNegativeButton(R.string.cancel, null).create();
			dialog.show();
			break;
		case R.id.ivDelPic:
			dialog = new AlertDialog.Builder(this)
			    .setTitle(R.string.attention)
			    .setMessage(R.string.del_pic)
			    .setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
								// With picpath emptied, the next Send takes the text-only update
								// route.
								mPiclayout.setVisibility(View.GONE);
								picpath = "";
						}
				}).setNegativeButton(R.string.cancel, null).create();
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Comparing canonical paths resolves ".." and links before the prefix test. The trailing
	 * separator matters: for a dir of /sd/temp the base is "/sd/temp/", so /sd/temp/a.jpg passes
	 * and /sd/tempX/a.jpg fails. An IOException counts as outside.
	 */
	private static boolean isInsideDir(File file, File dir) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Posts source, pic and status to statuses/upload.json, adding lon and lat only when they are
	 * non-empty (callers pass ""). It returns "" at once, because the server reply arrives through
	 * onComplete or onError.
	 */
	private String upload(Weibo weibo, String source, String file,
			String status, String lon, String lat) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", file);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", this);
		return rlt;
	}
	
	/**
	 * Same request as upload but without the picture, sent to statuses/update.json.
	 */
	private String update(Weibo weibo, String source, String status,
			String lon, String lat) throws MalformedURLException, IOException,
			WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", this);
		return rlt;
	}


	/**
	 * Reports success and closes the screen once the runner delivers a response.
	 */
	public void onComplete(String response) {
        Toast.makeText(ActivityShare.this, R.string.send_sucess,Toast.LENGTH_LONG).show();
        LogAuto.log(TAG, "onComplete() send_sucess:"+R.string.send_sucess+" LENGTH_LONG:"+Toast.LENGTH_LONG);
	    finish();
	}

	public void onIOException(IOException e) {
	}

	@Override
	public void onError(WeiboException e) {
		Toast.makeText(ActivityShare.this, 
				String.format(getString(R.string.send_failed)+ ":%s", e.getMessage()),
				Toast.LENGTH_LONG).show();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// Key code 4 finishes the activity and consumes the event; any other key gets the default
		// handling.
		if(keyCode == 4){
			finish();
			r = true;
		}else{
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}
	
	class ShareAsyncTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				if("haspic".equals(params[0])){
					upload(weibo, Weibo.APP_KEY, picpath, mEdit.getText().toString(), "", "");
				}else{
					update(weibo, Weibo.APP_KEY, mEdit.getText().toString(), "", "");
				}
			} catch (Exception e) {
		    	LogAuto.error(TAG, "doInBackground() error:"+e.toString());
			}
			return "";
		}

		protected void onProgressUpdate(Integer... progress) {
		}
		
		/**
		 * Because doInBackground always returns "", str never equals "error", so the success
		 * notice appears whenever the task was not cancelled.
		 */
		protected void onPostExecute(String str) {
			try{
				if(!this.isCancelled()){
					if(!str.equals("error")){
						Commond.ShowInfo(ActivityShare.this ,"成功分享到新浪微博!");
					}
					LogAuto.log(TAG, "onPostExecute");
				}
			}catch(Exception e){
		    	LogAuto.error(TAG, "onPostExecute() error:"+e.toString());
			}
		}
		
		protected void onCancelled (){
			super.onCancelled() ;
		}
		
	}
}

/*
 * Loads an image into an ImageView off the UI thread. Each loadDrawable call starts a new
 * AsyncTask that reads "position|url" from the view's tag, downloads the bitmap with
 * Commond.returnBitMap and, when the Commond.SdCardTempDir directory exists, saves a copy under a
 * name built from the url and position. Back on the UI thread the drawable is set on the view with
 * the R.anim.fade animation.
 */
package com.evrotia.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evrotia.app.auto.R;

import java.io.File;

/**
 * ViewFlow控件图片定位为异步加载
 */

public class ViewFlowAsyncImageLoader {
	/**
	 * 类TAG
	 */
	private final static String TAG = "PaoDiaoViewFlowAsyncImageLoader";
	
	private Context context;

	/**
	 * Holds only the most recent task; each loadDrawable replaces it, and earlier tasks keep
	 * running.
	 */
	ViewFlowAsyncTask task;
	
	public ViewFlowAsyncImageLoader(Context context) {
		this.context = context;
		LogAuto.error(TAG, "PaoDiaoViewFlowAsyncImageLoader() 初始化");
	}
	
	/**
	 * 异步加载图片，图片地址取自imageView的tag（格式：位置|地址）
	 * 
	 * @param imageView
	 */
	public void loadDrawable(ImageView imageView) {
		task = new ViewFlowAsyncTask();
		task.execute(imageView);
	}

	/*
	 * 异步加载类
	 */
	class ViewFlowAsyncTask extends AsyncTask<View, Void, Drawable> {
		
		/**
		 * 当前View对象
		 */
		private View mView;
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Drawable doInBackground(View... params) {
			Drawable d = null;
			try{
				// mView is set on the background thread and read in onPostExecute; it must be an
				// ImageView, or the cast there throws and is caught and logged.
				mView = params[0];

				if (mView.getTag() != null) {
					LogAuto.debug(TAG, "view.getTag() != null");
					String positionString = mView.getTag().toString();
					String[] parrString = positionString.split("\\|");
					if (parrString.length == 2) {
						positionString = parrString[0];
						String url = parrString[1];
						Bitmap bitmap = Commond.returnBitMap(url);
						if (bitmap != null){
							d = new BitmapDrawable(bitmap);
							// d is assigned before the save, so a failure while saving (such as a
							// non-numeric position in parseInt) is caught and the drawable is
							// still returned.
							File filetempfile = new File(Commond.SdCardTempDir);
							if (filetempfile.exists()) {
								String picname = Commond.GetPicname(url,Integer.parseInt(positionString));
								Commond.saveFile(bitmap, picname, "/GOAuto/.gotempfile/");
							}
						}
						LogAuto.debug(TAG, "ViewFlowAsyncImageLoader() 从网络中加载图片"
								+ "  position:" + positionString);
					}
				}
			} catch (Exception err){
				LogAuto.debug(TAG, "error:" + err.toString());
			}
			return d;
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			try{
				// A cancelled task never touches the view, and mView is cleared only after the
				// drawable has been set.
				if (!this.isCancelled()) {
					if (drawable != null) {
						((ImageView)mView).setImageDrawable(drawable);
						Animation animation = AnimationUtils
							.loadAnimation(context, R.anim.fade);
						((ImageView)mView).startAnimation(animation);
						mView = null;
					}
				}
			} catch (Exception err){
				LogAuto.debug("bug","error:" + err.toString());
			}
		}
		
		@Override
	    protected void onCancelled() {
	        super.onCancelled();
	    }
	}
}

/*
 * Fills an ImageView asynchronously from a "tid|id|picurl" string stored as the view's tag.
 * loadDrawable starts a new ListViewAsyncTask for each call. Its background step looks up the
 * outer soft-reference cache by URL, then a JPEG in the external temp directory, then the network,
 * and stores any hit in the cache. onPostExecute then sets the drawable, rescaled if the loader
 * was built with isScale, and fades it in, or hides the view when nothing was found. Both steps
 * work on the view captured in mView, so the tag must be set before loadDrawable is called.
 */
package com.evrotia.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evrotia.app.auto.R;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.ImageUtil;
import com.evrotia.app.util.LogAuto;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ListViewAsyncImageLoader {

	private static final String TAG = "ListViewAsyncImageLoader";
	private HashMap<String, SoftReference<Drawable>> imageCache;
	private ListViewAsyncTask task;
	private Context context;
	/**
	 * When true, the result is converted to a Bitmap. On screens 480 pixels wide or more, it is
	 * also passed to ImageUtil.resizeImage with factor 1.8 before display.
	 */
	private boolean isScale = false;
	public ListViewAsyncImageLoader(Context context) {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		this.context = context;
		LogAuto.log(TAG, "ListViewAsyncImageLoader() 初始化");
	}

	public ListViewAsyncImageLoader(Context context, boolean isScale) {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		this.context = context;
		this.isScale = isScale;
		LogAuto.log(TAG, "ListViewAsyncImageLoader() 初始化");
	}
	
	public void loadDrawable(ImageView imageView) {
		// Each call replaces the task field, so only the latest task stays referenced here.
		// Earlier tasks still run and still update their own views.
		task = new ListViewAsyncTask();
		task.execute(imageView);
	}

	private class ListViewAsyncTask extends AsyncTask<View, Void, Drawable> {

		/**
		 * Set in doInBackground and read in onPostExecute on the UI thread. It is cleared only
		 * after an image has been displayed.
		 */
		private View mView;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Drawable doInBackground(View... view) {

			Drawable drawable = null;
			try {
				mView = view[0];

				// A view without a tag skips every lookup, so onPostExecute receives null and
				// hides the view.
				if (mView.getTag() != null) {
					LogAuto.log(TAG, "view.getTag() != null");
					// the tag has the form "tid|id|picurl"
					String data = mView.getTag().toString();
					String[] sarray = data.split("\\|");
					// Fewer or more than three fields, for example a URL that itself contains '|',
					// also yield null and a hidden view.
					if (sarray.length == 3) {
						String channe_id = "";
						String icontype = "";
						String imageUrl = "";
						String picname="";
						
						channe_id = sarray[0];
						icontype = sarray[1];
						imageUrl = sarray[2];
						
						picname=Commond.GetPicname(imageUrl,channe_id,icontype);
						if (imageCache.containsKey(imageUrl)) {
							LogAuto.log(TAG,
									"ListViewAsyncImageLoader() imageCache.containsKey(imageUrl):" + imageUrl);
							SoftReference<Drawable> softReference = imageCache.get(imageUrl);
							if (softReference != null) {
								drawable = softReference.get();
								if (drawable != null) {
									LogAuto.log(TAG, "ListViewAsyncImageLoader() 从缓存中加载图片");
									return drawable;
								}
							}
						}

						File dir = new File(Commond.SdCardTempDir);
						if (dir.exists()) {
							File file = new File(Commond.SdCardTempDir + picname + ".jpg");
							if (file.exists()) {
								try {
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inPurgeable = true;
									options.inSampleSize = 5;

									Bitmap bitmap = BitmapFactory.decodeFile(Commond.SdCardTempDir + picname + ".jpg",
											options);
									drawable = new BitmapDrawable(bitmap);
									// Cached under the URL rather than the file name, so the next
									// request for that URL is served from memory while the
									// reference survives.
									imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
									LogAuto.log(TAG, "ListViewAsyncImageLoader() 从SDCARD中加载图片");
									return drawable;
								} catch (Exception exgc) {
									System.gc();
									LogAuto.error(TAG, "Commond  ex:" + exgc);
								}
							}
						}
						
						Bitmap bitmap;
						try {
							bitmap = Commond.returnBitMap(imageUrl);
							if (bitmap != null) {
								drawable = new BitmapDrawable(bitmap);
								imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
								if (new File(Commond.SdCardTempDir).exists()) {
									Commond.saveFile(bitmap, picname, "/GoAuto/.gotempfile/");
								}
								
							}
							LogAuto.log(TAG, "ListViewAsyncImageLoader() 从网络中加载图片");
						} catch (Exception exgc) {  
							System.gc();
							LogAuto.error(TAG, "Commond  ex:" + exgc);
						}
					}

				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable bitmap) {
			
			try {
				// A cancelled task leaves the view as it was.
				if(isCancelled())
					return;
				if (bitmap != null) {
					if(isScale){
						Bitmap b = ImageUtil.drawableToBitmap(bitmap);
						// If the conversion yields null, the view keeps whatever image it had and
						// is not hidden.
						if(b==null)
							return;
						if(Commond.Screen_Width>=480)
							b=ImageUtil.resizeImage(b, 1.8d);
					   ((ImageView) mView).setImageBitmap(b);
					}else
						 ((ImageView) mView).setImageDrawable(bitmap);
					 
					// The fade-in starts only after an image has been set on the view.
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
					((ImageView) mView).startAnimation(animation);
					mView = null;
				} else { 
					((ImageView) mView).setVisibility(View.GONE);
				}
			} catch (Exception exgc) {
				System.gc();
				LogAuto.error(TAG, "error:" + exgc.toString());
			}
		}
		
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}


	}

}

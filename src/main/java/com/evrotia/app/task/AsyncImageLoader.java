/*
 * Loads an image for a "tid|id|picurl" key string and returns it as a Drawable, looking first in
 * memory, then in a temp directory on external storage, then at the URL. loadDrawable starts a
 * HttpImageLoaderAsyncTask and waits on its get(), so the caller receives either the finished
 * result or null. The inner task reads and fills the outer instance's soft-reference map, which is
 * keyed by URL, so results are shared across calls on the same loader.
 */
package com.evrotia.app.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {

	private static final String TAG = "AsyncImageLoader";
	
	/**
	 * Keyed by image URL. The garbage collector may clear a SoftReference under memory pressure,
	 * so a key that is present can still yield null, and the lookup then falls through to disk or
	 * network.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;
	

	private HttpImageLoaderAsyncTask task;

	public AsyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public Drawable loadDrawable(String data) {
		Drawable drawable = null;
		try {
				  task=new HttpImageLoaderAsyncTask();
				  task.execute(data);
				 // get() waits until doInBackground returns. Failures inside the task are caught
				 // and logged there, so an exception here comes from execute or get itself and
				 // leaves the result null.
				 drawable = task.get();

			} catch (Exception e) {
				LogAuto.error(TAG, "ex:" + e);
			}
		return drawable;
	}

	// An async Task to execute the task in the background
	public class HttpImageLoaderAsyncTask extends AsyncTask<String, Void, Drawable> {

		@Override
		protected Drawable doInBackground(String... params) {

			Drawable drawable = null;
				try {
					// params[0] has the form "tid|id|picurl"
					String[] sarray = params[0].split("\\|");
					String channe_id = "";
					String icontype = "";
					String imageUrl = "";
									
					String picname="";
					// Only exactly three fields are accepted. split drops trailing empty strings,
					// so "1|2|" gives two fields, and the task returns null without any lookup.
					if (sarray.length == 3) {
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
							// Disk files are named by picname plus ".jpg", while the memory cache
							// uses the raw URL, so the same image is stored under two different
							// keys.
							File file = new File(Commond.SdCardTempDir + picname + ".jpg");							
							if (file.exists()) {
								
								try {
									BitmapFactory.Options options = new BitmapFactory.Options();
									options.inPurgeable = true;
									// A subsample factor above 1 decodes the file at reduced
									// resolution on each side, which keeps memory use down at the
									// cost of detail.
									options.inSampleSize=5;
									Bitmap bitmap = BitmapFactory.decodeFile(Commond.SdCardTempDir + picname + ".jpg",options);
									drawable = new BitmapDrawable(bitmap);
									imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
									LogAuto.log(TAG, "ListViewAsyncImageLoader() 从SDCARD中加载图片");
									return drawable;
								} catch (Exception exgc) {
									// A failed decode is not returned; control falls through to
									// the network fetch.
									System.gc();
									LogAuto.error(TAG,"Commond  ex:" + exgc);
								}
							}
						}
						
						Bitmap b;
						try {
							
							 b = Commond.returnBitMap(imageUrl);

							if (b != null) {
								drawable = new BitmapDrawable(b);
								imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
								if (new File(Commond.SdCardTempDir).exists()) {
									// A fetched bitmap is written back only when the temp
									// directory already exists; this code never creates it.
									Commond.saveFile(b, picname, "/GoAuto/.gotempfile/");
								}
							}
							LogAuto.log(TAG, "ListViewAsyncImageLoader() 从网络中加载图片");
						} catch (Exception ex) {
							System.gc();
							LogAuto.error(TAG,"Commond  ex:" + ex);
						}
					}
					return drawable;
				} catch (Exception e) {
					LogAuto.error(TAG, new StringBuilder().append("ex:").append(e)
							.toString());
					return drawable;
				} 
		}
	}

}

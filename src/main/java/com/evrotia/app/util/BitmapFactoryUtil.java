/*
 * Decodes images through BitmapFactory and rescales each one with ImageUtil before returning it.
 * All seven public methods follow one pattern. Each decodes a temporary bitmap, derives the target
 * width and height through ImageUtil.dip2px, and resizes with ImageUtil.resizeImage. It then
 * records the result in the static softReference, recycles the temporary and returns the resized
 * bitmap. Exceptions and OutOfMemoryError end in a null return rather than propagating, so callers
 * must check for null.
 */
package com.evrotia.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;
import java.lang.ref.SoftReference;

public class BitmapFactoryUtil {

	/**
	 * Holds the latest non-null bitmap produced by any method, shared across methods and threads;
	 * the garbage collector may clear it under memory pressure, so get() can return null.
	 */
	public static SoftReference<Bitmap> softReference = null;	
	public static Bitmap decodeFile(String pathName) {
		Bitmap bitmap = null;
		try {
			Bitmap tempBitmap = BitmapFactory.decodeFile(pathName);
			// If BitmapFactory returned null, getWidth throws NullPointerException, the Exception
			// handler catches it, and null is returned. (int)(x - 0.5f) truncates toward zero:
			// 120.4 gives 119 and 120.6 gives 120.
			int tempWidth = (int)(ImageUtil.dip2px(tempBitmap.getWidth())-0.5f);
			int tempHeight = (int)(ImageUtil.dip2px(tempBitmap.getHeight())-0.5f);
			bitmap = ImageUtil.resizeImage(tempBitmap, tempWidth, tempHeight);
			if (bitmap != null) {
				softReference = new SoftReference<Bitmap>(bitmap);
			}
			// The temporary is recycled only after resizeImage has read it; recycling it earlier
			// would leave nothing to scale from.
			if (tempBitmap != null) {
				 if (!tempBitmap.isRecycled()) {
					 tempBitmap.recycle();
				}
		    }
		} catch (OutOfMemoryError e) {
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	    return bitmap;
	}

	public static Bitmap decodeStream(InputStream is, Rect outPadding,
			BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		try {
			// outPadding and opts go straight to BitmapFactory; opts with inJustDecodeBounds set
			// yields no bitmap, so this method then returns null.
			Bitmap tempBitmap = BitmapFactory.decodeStream(is, outPadding, opts);
			int tempWidth = (int)(ImageUtil.dip2px(tempBitmap.getWidth())-0.5f);
			int tempHeight = (int)(ImageUtil.dip2px(tempBitmap.getHeight())-0.5f);
			bitmap = ImageUtil.resizeImage(tempBitmap, tempWidth, tempHeight);
			if (bitmap != null) {
				softReference = new SoftReference<Bitmap>(bitmap);
			}
			if (tempBitmap != null) {
				 if (!tempBitmap.isRecycled()) {
					 tempBitmap.recycle();
				}
		    }
		} catch (OutOfMemoryError e) {
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	    return bitmap;
	}

	public static Bitmap decodeStream(InputStream is) {
		Bitmap bitmap = null;
		try {
			Bitmap tempBitmap = BitmapFactory.decodeStream(is);
			int tempWidth = (int)(ImageUtil.dip2px(tempBitmap.getWidth())-0.5f);
			int tempHeight = (int)(ImageUtil.dip2px(tempBitmap.getHeight())-0.5f);
			bitmap = ImageUtil.resizeImage(tempBitmap, tempWidth, tempHeight);
			if (bitmap != null) {
				softReference = new SoftReference<Bitmap>(bitmap);
			}
			if (tempBitmap != null) {
				 if (!tempBitmap.isRecycled()) {
					 tempBitmap.recycle();
				}
		    }
		} catch (OutOfMemoryError e) {
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	    return bitmap;
	}

	public static Bitmap decodeByteArray(byte[] data, int offset, int length, String url ) {
		Bitmap bitmap = null;
		try {
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, offset, length);
			int tempWidth = (int)(ImageUtil.dip2px(tempBitmap.getWidth())-0.5f);
			int tempHeight = (int)(ImageUtil.dip2px(tempBitmap.getHeight())-0.5f);
			bitmap = ImageUtil.resizeImage(tempBitmap, tempWidth, tempHeight);
			if (bitmap != null) {
				softReference = new SoftReference<Bitmap>(bitmap);
			}
			if (tempBitmap != null) {
				 if (!tempBitmap.isRecycled()) {
					 tempBitmap.recycle();
				}
		    }
		} catch (OutOfMemoryError e) {
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	    return bitmap;
	}

	public static Bitmap decodeByteArray(byte[] data, int offset, int length,
			BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		try {
			// opts affects only the first decode, not the resize step that follows.
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, offset, length, opts);
			int tempWidth = (int)(ImageUtil.dip2px(tempBitmap.getWidth())-0.5f);
			int tempHeight = (int)(ImageUtil.dip2px(tempBitmap.getHeight())-0.5f);
			bitmap = ImageUtil.resizeImage(tempBitmap, tempWidth, tempHeight);
			if (bitmap != null) {
				softReference = new SoftReference<Bitmap>(bitmap);
			}
			if (tempBitmap != null) {
				 if (!tempBitmap.isRecycled()) {
					 tempBitmap.recycle();
				}
		    }
		} catch (OutOfMemoryError e) {
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	    return bitmap;
	}

	public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
		Bitmap bitmap = null;
		try {
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, offset, length);
			int tempWidth = (int)(ImageUtil.dip2px(tempBitmap.getWidth())-0.5f);
			int tempHeight = (int)(ImageUtil.dip2px(tempBitmap.getHeight())-0.5f);
			bitmap = ImageUtil.resizeImage(tempBitmap, tempWidth, tempHeight);
			if (bitmap != null) {
				softReference = new SoftReference<Bitmap>(bitmap);
			}
			if (tempBitmap != null) {
				 if (!tempBitmap.isRecycled()) {
					 tempBitmap.recycle();
				}
		    }
		} catch (OutOfMemoryError e) {
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	    return bitmap;
	}

	public static Bitmap decodeResource(Resources res, int id) {
		Bitmap bitmap = null;
		try {
			// decodeResource can already scale the bitmap to the screen density before dip2px is
			// applied on top of it.
			Bitmap tempBitmap = BitmapFactory.decodeResource(res, id);
			int tempWidth = (int)(ImageUtil.dip2px(tempBitmap.getWidth())-0.5f);
			int tempHeight = (int)(ImageUtil.dip2px(tempBitmap.getHeight())-0.5f);
			bitmap = ImageUtil.resizeImage(tempBitmap, tempWidth, tempHeight);
			if (bitmap != null) {
				softReference = new SoftReference<Bitmap>(bitmap);
			}
			if (tempBitmap != null) {
				 if (!tempBitmap.isRecycled()) {
					 tempBitmap.recycle();
				}
		    }
		} catch (OutOfMemoryError e) {
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}	
	    return bitmap;
	}
}

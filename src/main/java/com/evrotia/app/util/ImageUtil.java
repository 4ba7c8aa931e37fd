/*
 * Bitmap helpers: dip-to-pixel conversion, scaling, turning any drawable into a bitmap, and
 * reading or writing pictures in the SD card cache through Commond.
 */
package com.evrotia.app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

	/* dip 转像素 */
	public static int dip2px(int dip) {
		// Uses the system display density and adds 0.5 to round to the nearest pixel. For example,
		// at density 1.5, 5 dip gives 7.5 + 0.5 = 8 px.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Matrix matrix = new Matrix();
		// Each axis scales separately, so a 200×100 bitmap resized to 100×100 is halved in width
		// only.
		matrix.postScale((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap resizeImage(Bitmap bitmap, double scale) {
		// Target sizes are truncated, so scale 0.5 on 201 px gives 100.
		return resizeImage(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so each side is forced to at least 1 px.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/* 从SD卡缓存读取 */
	public static Bitmap getImage(String key) {
		// Returns null when no file exists for the key.
		return BitmapFactory.decodeFile(Commond.SdCardTempDir + key + ".jpg");
	}

	/* 存入SD卡缓存 */
	public static void saveImage(String key, Bitmap bitmap) throws IOException {
		Commond.saveFile(bitmap, key, "/GOAuto/.gotempfile/");
	}
}

/*
 * ImageView subclass that paints a caller-set icon, scaled to a square mButtonWidth pixels on a
 * side, at its top-left corner. It never calls super.onDraw, so ImageView's own drawable is not
 * drawn. The scaled bitmap is built on the first draw that has an icon and reused from then on, so
 * later setIcon or setButtonWidth calls don't change what is drawn.
 */
package com.evrotia.advsdk.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CloseButton extends ImageView {

  /** 距离上边界的像素   */
  private int     mTopMargins = 12;
  /** 按钮图片 	*/
  private Bitmap  miconBitmap = null;
  /** 按钮 	*/
  private Bitmap  mIcon       = null;
  /** 按钮宽度 34px */
  private int     mButtonWidth = 34;//按钮的宽度

  private Paint mpaint = null;

  public CloseButton(Context context) {
    super(context);
  }

  public CloseButton(Context context, AttributeSet att) {
    super(context, att);
  }


  public void setTopMargins(int value) {
    this.mTopMargins = value;
  }

  public void setButtonWidth(int value) {
    this.mButtonWidth = value;
  }

  public void setIcon(Bitmap aicon) {
    this.mIcon = aicon;
  }

  public Bitmap getIcon() {
    return mIcon;
  }

  public void setPaint(Paint apaint) {
    this.mpaint = apaint;
  }


  public void onDraw(Canvas canvas) {

    if (this.mpaint == null) {
      this.mpaint = new Paint();
    }
    this.mpaint.setAntiAlias(true);

    if ((this.mIcon != null)) {
      if (this.miconBitmap == null) {
        Matrix matrix = new Matrix();
        // The float cast keeps the division fractional: a 68x68 icon with width 34 scales by 0.5
        // to 34x34, where integer division would give 0.
        float scaleHeight = (float) this.mButtonWidth / mIcon.getHeight();
        float scaleWidth = (float) this.mButtonWidth / mIcon.getWidth();
        matrix.postScale(scaleWidth, scaleHeight);
        this.miconBitmap = Bitmap.createBitmap(mIcon, 0, 0, mIcon.getWidth(), mIcon.getHeight(),
            matrix, true);
      }
      canvas.drawBitmap(miconBitmap,
          0, 0, mpaint);
    }

  }
}

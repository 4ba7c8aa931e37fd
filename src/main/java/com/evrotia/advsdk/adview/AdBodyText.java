/*
 * Draws one ad unit as a custom View: an optional background bitmap across the top, then a
 * vertical two-color gradient below it, then either a centered icon alone or an icon followed by
 * wrapped body text and a small label in the bottom-right corner. The setters only store values
 * and onDraw reads them all, so new values show only once the view redraws. matchText wraps the
 * text using the text paint that onDraw sets up just before calling it.
 */
package com.evrotia.advsdk.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdBodyText extends View{

	private Paint	 mPaintText; // 文字
	private Paint	 mPaintIcon; // 图片
	public  Bitmap   miIcon;     // 资源图标
	private int      mFontSize = 18;    // 字体大小
	private int      m3gFontSize = 15;  // 3G提示字体大小
	private int      mTopMargins = 10;  // 图标上下间隔
	private int      mTextTopMargins = 21; // 文字上下间隔
	private int      m3gBottomMargins = 4; // 3G标志下边距
	public  int      mCurrIndex = 0;    // 当前索引
	public  int      mAdID = 0;         // 广告ID
	private String   miText = null;     // 显示文字
	private Bitmap   mBgImage = null;   // 背景图片
	private int      mBgColor1 = 0;     // 背景渐变起始色
	private int      mBgColor2 = 0;     // 背景渐变结束色
	/**
	 * Subtracted from the available line width in matchText, so text wraps before reaching the
	 * right edge.
	 */
	private float    miRightMargins = 1;// 右边距
	private int      miAdLenth = 1;     // 轮播单元的数量
	private int      mFontColor = 0xFFFFFFFF;   // 字体颜色
	public  int      mHeight = 0;       // 高度
	public  int      mWidth = 0;        // 宽度
	
	public AdBodyText(Context context) {
		super(context);
	}

	public AdBodyText(Context context, AttributeSet att){
		super(context, att);
	}
	
	public void setFontSize(int value){
		mFontSize = value;
	}
	
	public void set3gFontSize(int value){
		m3gFontSize = value;
	}
	
	public void setTopMargins(int value,int textTop,int bottom){
		mTopMargins = value;
		mTextTopMargins = textTop;
		m3gBottomMargins = bottom;
	}

	public void setBgImage(Bitmap value){
		mBgImage = value;
	}

	public void setRightMargins(float aRightMargins){
		miRightMargins = aRightMargins;
	}
	
	public void setText(String value){
		miText = value;
	}
	
	public int getLength(){
		return miAdLenth;
	}

	public void setLength(int value){
		miAdLenth = value;
	}
	
	/**
	 * Index 0 gives the gradient start color; any other index gives the end color.
	 */
	public int getBgColor(int bgColorIndex){
		return (bgColorIndex == 0) ? mBgColor1 : mBgColor2;
	}

	public void setBgColor(int value1,int value2){
		mBgColor1 = value1;
		mBgColor2 = value2;
	}

	public int getFontColor(){
		return mFontColor;
	}

	public void setFontColor(int value){
		mFontColor = value;
	}
	
	public void setPaint(Paint apaint){
		mPaintIcon = apaint;
	}
	
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom); 
	}
	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaintIcon = new Paint();
		
		// 绘制背景图片或背景色
		int currY = 0;
		// The bitmap is drawn at its own size from the top-left, and the gradient starts below its
		// height.
		if (mBgImage != null) {
			canvas.drawBitmap(mBgImage, 0, 0, mPaintIcon);
			currY = mBgImage.getHeight();
		}
		
		LinearGradient lg = new LinearGradient(0, currY, 0, getHeight(), mBgColor1, mBgColor2, Shader.TileMode.CLAMP);
		mPaintIcon.setShader(lg);
		Rect outRect=new Rect();
		getDrawingRect(outRect);
		outRect.top = currY;
		canvas.drawRect(outRect, mPaintIcon);
		
		// 左边距
		float tMargins = (getWidth() / 100) * 2;
		if(tMargins <= 0){
			tMargins = mTopMargins;
		}
		float currX = tMargins;
		if(miText == null){ // 无文字时的View 
			if(miIcon != null){
				Rect srcRect = null;
				int iconHeight = miIcon.getHeight();
				int iconWidth = miIcon.getWidth();
				int viewHeight = getHeight();
				int viewWidth = getWidth();
				// 图片比View高时按比例缩放
				if(iconHeight > viewHeight - currY){
					srcRect = new Rect(0,0,iconWidth,iconHeight);
					
					int dstHeigth = viewHeight - currY;
					int dstWidth = (dstHeigth * iconWidth ) / iconHeight;
					int leftMargin = (viewWidth - dstWidth) / 2; 
					
					Rect dstRect = new Rect(leftMargin, currY, dstWidth + leftMargin,
							currY + dstHeigth);
					canvas.drawBitmap(miIcon, srcRect, dstRect, mPaintIcon);
				}else{
					canvas.drawBitmap(miIcon,(viewWidth - iconWidth)/2,
							(viewHeight - currY - iconHeight)/2 + currY,
							mPaintIcon);
				}
			}
		}else{ // 有文字时的View 
			mPaintText = new Paint();
			mPaintText.setAntiAlias(true);
			mPaintText.setColor(mFontColor);
			mPaintText.setStyle(Paint.Style.FILL);
			mPaintText.setTextSize(mFontSize);
			mPaintText.setTypeface(Typeface.DEFAULT);
			// 绘制图标
			if (miIcon != null) {
				// The icon is vertically centered in the space below mTopMargins, and the text
				// then starts one more margin past the icon's right edge.
				canvas.drawBitmap(miIcon, tMargins, (getHeight() - mTopMargins - miIcon.getHeight()) / 2
						+ mTopMargins, mPaintIcon);
				currX = tMargins * 2 + miIcon.getWidth();
			}
			// 绘制文字
			List<String> miSplitText = matchText(miText, currX, miRightMargins);
			if (miSplitText != null) {
				int tLenIndex=0; //行索引
				Paint.FontMetrics fm = mPaintText.getFontMetrics();
				// 行高
				int mLenHeight = (int) Math.ceil(fm.descent - fm.top);
				//文字居中对齐
				mTextTopMargins = (getHeight() - mTopMargins - (miSplitText.size() * mLenHeight))/2 + mTopMargins;
				for (String t : miSplitText) {
					// matchText returns at most three lines, so this limit matches its output.
					if(tLenIndex <= 2){ // 最多显示3行（默认）
						canvas.drawText(t,currX,mTextTopMargins+
								tLenIndex*mLenHeight +mPaintIcon.getTextSize(),mPaintText);
						tLenIndex = tLenIndex + 1;
					}else{
						break;
					}
				}
			}
			
			// 绘制3G标志
			String gText = "3G门户推广广告";
			// The body text is already drawn, so the smaller label size can replace the body size
			// on the shared paint.
			mPaintText.setTextSize(m3gFontSize);
			float fwidth = mPaintText.measureText(gText);
			// The same inset is used from the right edge and from the bottom edge.
			canvas.drawText(gText, getWidth() - fwidth - m3gBottomMargins,
					getHeight()-m3gBottomMargins, mPaintText);
		}
	}
	
	/**
	 * 切割字符串
	 */
	private List<String> matchText(String aText, float startX, float tRightMargins) {
		List<String> text = new ArrayList<String>();
		int tLenIndex = 0;
		int len = 0;
		// mPaintText must already carry the body font size, because the widths measured below
		// depend on it.
		float lineMaxWidth = getWidth() - startX - tRightMargins;
		if (aText == null) {
			return null;
		}
		// Each step measures characters len..i; once that run is too wide, the line ends before
		// character i-1, which starts the next line. The loop stops after two breaks.
		for (int i = 1; i <= aText.length() && tLenIndex < 2; i++) {
			float textlen = mPaintText.measureText(aText, len, i);
			if (textlen > lineMaxWidth) {
				String t = aText.substring(len, i - 1);
				len = i - 1;
				tLenIndex=tLenIndex + 1;
				text.add(t);
			}
		}
		// All remaining text becomes the last line without any width check. An empty string adds
		// nothing and returns an empty list.
		if (len < aText.length()) {
			String t = aText.substring(len, aText.length());
			tLenIndex=tLenIndex + 1;
			// 文字超过三行后直接显示在第三行
			text.add(t);
		}
		return text;
	}

}

/*
 * A View that shows a still image for a set time or animates a GIF, decoding frames on its own
 * background thread through the native LibGifDecode calls. Each start method picks the kind of
 * media from a suffix or type string. For a still image it decodes a bitmap with BitmapFactory.
 * For a GIF it prepares a native decode context and allocates a target bitmap from the prepared
 * width and height. It then starts a thread running run(). run() decodes each frame into that one
 * shared bitmap and posts an invalidate so onDraw stretches it over the view. It sleeps for each
 * frame's delay until a non-looping GIF ends, the play-time cap is reached, or StopPlay interrupts
 * it. On exit it ends the native context, closes any asset descriptor and notifies the listener.
 */
package com.evrotia.ExGifPlayer2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.FileDescriptor;
import java.io.IOException;


public class GifPlayview extends View implements Runnable {
	
	public static final int ADVFILETYPEGIF = 1;
	/**
	 * Used for jpg and bmp as well as png; run() only waits for these.
	 */
	public static final int ADVFILETYPEPNG = 2;
	public static final int ADVFILETYPEJPG = 3;
	
	private Paint mPaint = null;
	/**
	 * Written by the decode thread and read by onDraw on the UI thread; while null, nothing is
	 * drawn.
	 */
	private Bitmap decBitmap = null;
	
	/**
	 * Receives each frame's delay and end flag from DecodeGifFrame.
	 */
	private LibGifDecode.NxtCvtOutput nxtCvtOutput = null;
	/**
	 * Native context handle returned by the prepare call, passed to every frame and end call.
	 */
	private int contextIndex = 0;
	private int m_nFrameCount = 0;
	/**
	 * When true, the max play time is not applied and the end flag is ignored, so a GIF plays
	 * until StopPlay.
	 */
	private boolean m_bIsLoopPlay = false;
	private boolean m_bIsPlayOver = false;
	private int m_nDefaultFrameTime = 100;
	/**
	 * Set by StopPlay and cleared by each start method; the decode thread checks it before each
	 * frame.
	 */
	private boolean m_bStop = false;
	private Thread m_decodeThread = null;
	/**
	 * Held open while the native decoder reads through its descriptor; run() closes and clears it.
	 */
	private AssetFileDescriptor m_afd = null;
	private int m_nLeftMargin = 0;
	private int m_nRightMargin = 0;
	private int m_nTopMargin = 0;
	private int m_nBottomMargin = 0;
	/**
	 * For still images this is how long to show them, in ms; a GIF start resets it to 0 and run()
	 * adds each frame's time to it.
	 */
	private int m_nPlayTime = 0;
	private int m_nMinPlayTime = 1000;
	/**
	 * Upper bound for SetPlayTime and the cap on a non-looping GIF's total playing time.
	 */
	private int m_nMaxPlayTime = 5000;
	private GifPlayListener m_PlayListener;
	
	private int m_nFileType = ADVFILETYPEGIF;

	public GifPlayview(Context context) {
		super(context);
	}

	public GifPlayview(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attributes are matched by raw name; a non-numeric "defaultframetime" makes parseInt
		// throw from the constructor.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (attrs.getAttributeName(i).equals("loop"))
				m_bIsLoopPlay = Boolean.parseBoolean(attrs.getAttributeValue(i));
			else if (attrs.getAttributeName(i).equals("defaultframetime"))
				m_nDefaultFrameTime = Integer.parseInt(attrs.getAttributeValue(i));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (null == decBitmap)
			return;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// The whole bitmap is stretched to the drawing rect, so the aspect ratio is not kept.
		Rect src = new Rect(0, 0, decBitmap.getWidth(), decBitmap.getHeight());
		Rect dst = new Rect();
		
		
		getDrawingRect(dst);
		// Margins only apply with a background, e.g. a 200x100 view with left/right 10 and
		// top/bottom 5 gives (10, 5, 190, 95).
		if (getBackground() != null) {
			dst.set(dst.left + m_nLeftMargin, dst.top + m_nTopMargin, dst.right - m_nRightMargin, dst.bottom - m_nBottomMargin);
		}
		canvas.clipRect(dst);
		// A default Paint is opaque black, so the area is filled black before the bitmap is drawn
		// and transparent pixels show black.
		canvas.drawRect(dst, mPaint);
		canvas.drawBitmap(decBitmap, src, dst, mPaint);
	}


	@Override
	public void run() {
		boolean bDecodeEnded = false;
		while (!m_bStop) {
			try {
				
				// A still image has no frames, so the thread just waits out m_nPlayTime ms and
				// then goes on to notify the listener.
				if (m_nFileType == ADVFILETYPEPNG) {
					Thread.sleep(m_nPlayTime);
					break;
				} else {
					
					
					// Overwrites decBitmap in place; postInvalidate is used because this is not
					// the UI thread.
					LibGifDecode.DecodeGifFrame(GifPlayview.this, decBitmap, contextIndex, nxtCvtOutput);
					postInvalidate();

					// delaytime is given in hundredths of a second
					int nFrameTime = 0;
					// A delay of 5 gives 50 ms; a delay of 0 falls back to the default frame time.
					if (nxtCvtOutput.delaytime > 0)
						nFrameTime = nxtCvtOutput.delaytime * 10;
					else
						nFrameTime = m_nDefaultFrameTime;
					

					
					Log.i("pl", "delaytime is " + nFrameTime);
					// With max 5000, 4950 played and a 100 ms frame, 5050 exceeds the cap, so the
					// else branch sleeps only 50 ms and stops at 5000.
					if (m_bIsLoopPlay || m_nPlayTime + nFrameTime <= m_nMaxPlayTime) {
						Thread.sleep(nFrameTime);
						m_nPlayTime += nFrameTime;
						// A non-looping GIF stops only after its last frame has been shown for its
						// full delay.
						if (!m_bIsLoopPlay && nxtCvtOutput.endFlag) {
							Log.i("pl", "gif decode end");
							bDecodeEnded = true;
							LibGifDecode.DecodeGifEnd(GifPlayview.this, contextIndex);
							break;
						}

					} else {
						Thread.sleep(m_nMaxPlayTime - m_nPlayTime);
						m_nPlayTime = m_nMaxPlayTime;
						Log.i("pl", "gif decode end");
						bDecodeEnded = true;
						LibGifDecode.DecodeGifEnd(GifPlayview.this, contextIndex);
						break;
					}
					

				}
			} catch (Exception e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}

		}
		
		// bDecodeEnded keeps DecodeGifEnd from being called a second time after a break inside the
		// loop already called it.
		if (m_nFileType == ADVFILETYPEGIF && !bDecodeEnded) {
			LibGifDecode.DecodeGifEnd(GifPlayview.this, contextIndex);
		}
		// The asset the decoder read from is closed once its playback is over.
		if (m_afd != null) {
			try {
				m_afd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_afd = null;
		}
		
		// m_bIsPlayOver is only set when a listener exists; the listener runs on the decode
		// thread, not the UI thread.
		if (m_PlayListener != null) {
			m_bIsPlayOver = true;
			m_PlayListener.onPlayOver();
		}
	}

	public int GetFrameCount() {
		return m_nFrameCount;
	}

	public void SetLoopPlay(boolean IsLoopPlay) {
		m_bIsLoopPlay = IsLoopPlay;
	}

	public void StartPlay(String strFileName) {
		m_bStop = false;
		// The suffix is the text after the last dot; a name with no dot yields the whole name, and
		// an unmatched suffix starts nothing.
		String strSuffix = strFileName.substring(strFileName.lastIndexOf(".")+1, strFileName.length());
		strSuffix = strSuffix.toLowerCase();
		if (strSuffix.equals("jpg") || strSuffix.equals("bmp") || strSuffix.equals("png")) {
			m_nFileType = ADVFILETYPEPNG;
			decBitmap = BitmapFactory.decodeFile(strFileName);
			m_decodeThread = new Thread(this);
			m_decodeThread.start();
		} else if (strSuffix.equals("gif")) {
			m_nFileType = ADVFILETYPEGIF;
			m_nPlayTime = 0;
			LibGifDecode.FuncAOutput hResult = new LibGifDecode.FuncAOutput();
			nxtCvtOutput = new LibGifDecode.NxtCvtOutput();
			long time = SystemClock.elapsedRealtime();
			LibGifDecode.DecodeGifPrepare(GifPlayview.this, strFileName, null, hResult);
			Log.i("pl", "time is " +(SystemClock.elapsedRealtime() - time));
			contextIndex = hResult.contextIndex;
			Log.i("ExGifView", "width is " + hResult.width + ", height is " + hResult.height + "index is "
					+ hResult.contextIndex);
			// The frame bitmap is sized from the prepared GIF dimensions so DecodeGifFrame can
			// write into it.
			decBitmap = Bitmap.createBitmap(hResult.width, hResult.height, Bitmap.Config.ARGB_8888);
			

			m_decodeThread = new Thread(this);
			m_decodeThread.start();
		}
	}
	
	public void StartPlay(byte[] filevalue, String strFileType) {
		m_bStop = false;
		if (strFileType.toLowerCase().equals("jpg") || strFileType.toLowerCase().equals("png") || strFileType.toLowerCase().equals("bmp")) {
			m_nFileType = ADVFILETYPEPNG;
			decBitmap = BitmapFactory.decodeByteArray(filevalue, 0, filevalue.length);
			m_decodeThread = new Thread(this);
			m_decodeThread.start();
		} else if (strFileType.toLowerCase().equals("gif")) {
			// An empty GIF array starts nothing and leaves the earlier state as it was.
			if (filevalue.length > 0) {
				m_nFileType = ADVFILETYPEGIF;
				m_nPlayTime = 0;
				LibGifDecode.FuncAOutput hResult = new LibGifDecode.FuncAOutput();
				nxtCvtOutput = new LibGifDecode.NxtCvtOutput();

				LibGifDecode.DecodeGifPrepare2(GifPlayview.this, filevalue, hResult);
				contextIndex = hResult.contextIndex;
				Log.i("ExGifView", "width is " + hResult.width + ", height is " + hResult.height + "index is "
						+ hResult.contextIndex);
				decBitmap = Bitmap.createBitmap(hResult.width, hResult.height, Bitmap.Config.ARGB_8888);
				

				m_decodeThread = new Thread(this);
				m_decodeThread.start();
			}
		}
	}
	
	/**
	 * Returns true only when a playback thread was started.
	 */
	public boolean StartPlayAssetFile(String strFileName) {
		boolean bResult = false;
		m_bStop = false;
		
		String strSuffix = strFileName.substring(strFileName.lastIndexOf(".") + 1, strFileName.length());
		strSuffix = strSuffix.toLowerCase();
		if (strSuffix.equals("jpg") || strSuffix.equals("bmp") || strSuffix.equals("png")) {
			m_nFileType = ADVFILETYPEPNG;
			decBitmap = BitmapFactory.decodeFile(strFileName);
			m_decodeThread = new Thread(this);
			m_decodeThread.start();
			bResult = true;
		} else if (strSuffix.equals("gif")) {
			m_nFileType = ADVFILETYPEGIF;
			m_nPlayTime = 0;
			LibGifDecode.FuncAOutput hResult = new LibGifDecode.FuncAOutput();
			nxtCvtOutput = new LibGifDecode.NxtCvtOutput();

			AssetFileDescriptor afd = null;
			try {
				// openFd throws for a compressed asset, which makes this method return false.
				afd = getResources().getAssets().openFd(strFileName);
				if (afd == null) {
					return bResult;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return bResult;
			}

			// Kept in the field so the descriptor stays open until run() finishes decoding.
			m_afd = afd;
			long time = SystemClock.elapsedRealtime();
			FileDescriptor fd = afd.getFileDescriptor();
			// The asset is a range inside a larger file, so the decoder needs its start offset and
			// length as well as the descriptor.
			int offset = (int) afd.getStartOffset();
			int length = (int) afd.getLength();
			
			Log.i("ExGifView", "len is " + length + " time is " + (SystemClock.elapsedRealtime() - time));
				LibGifDecode.DecodeGifPrepare3(GifPlayview.this, fd, offset, length, hResult);
				contextIndex = hResult.contextIndex;
				Log.i("ExGifView", "width is " + hResult.width + ", height is " + hResult.height + "index is "
						+ hResult.contextIndex);
				decBitmap = Bitmap.createBitmap(hResult.width, hResult.height, Bitmap.Config.ARGB_8888);

				m_decodeThread = new Thread(this);
				m_decodeThread.start();
				bResult = true;

		}
		return bResult;
	}


	public void SetDefaultFrameTime(int nTime) {
		m_nDefaultFrameTime = nTime;
	}


	/**
	 * The interrupt cuts short a pending sleep so the thread sees m_bStop at once; it is skipped
	 * once playback has reported over.
	 */
	public void StopPlay() {
		m_bStop = true;
		if (!m_bIsPlayOver && null != m_decodeThread) {
			m_decodeThread.interrupt();
		}
	}

	public void SetMargin(int nTop, int nBottom, int nLeft, int nRight) {
		m_nTopMargin = nTop;
		m_nBottomMargin = nBottom;
		m_nLeftMargin = nLeft;
		m_nRightMargin = nRight;
	}
	
	public void SetGifPlayListener(GifPlayListener playListener) {
		m_PlayListener = playListener;
	}
	
	/**
	 * Only still images use this value, since a GIF start resets it; an out-of-range value such as
	 * 500 becomes 3000.
	 */
	public void SetPlayTime(int nPlayTime) {
		if (m_nMinPlayTime <= nPlayTime && nPlayTime <= m_nMaxPlayTime) {
			m_nPlayTime = nPlayTime;
		} else {
			m_nPlayTime = 3000;
		}
		
	}
}

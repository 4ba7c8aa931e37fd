/*
 * Scans codes from the camera preview. Once the surface exists, openCamera starts preview with a
 * one-shot callback, so exactly one frame is handed over at a time. onPreviewFrame posts that
 * frame to the decode thread, and decode reports success or failure back to the main-thread
 * handler. Failure re-arms the callback for the next frame. Success plays a beep and shows a
 * dialog; its OK button, like the receiver, restarts preview and scanning. onPause releases the
 * camera and onResume reopens it if the surface still exists.
 */
package com.evrotia.app.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.evrotia.app.util.LogAuto;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 二维码扫描：相机预览帧交给解码线程用 zxing 解码，成功后提示音并显示结果
 */
public class CaptureActivityPortrait extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String TAG = "CaptureActivity";
	private SurfaceView previewView;
	private Camera camera;
	private boolean hasSurface = false;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private MyReceiver receiver;

	/* 界面线程：解码结果与预览控制 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_succeeded:
				showResult((String) msg.obj);
				break;
			case R.id.decode_failed:
				if (camera != null) {
					camera.setOneShotPreviewCallback(CaptureActivityPortrait.this);
				}
				break;
			case R.id.restart_preview:
				if (camera != null) {
					camera.startPreview();
					camera.setOneShotPreviewCallback(CaptureActivityPortrait.this);
				}
				break;
			}
		}
	};

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.capture);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		receiver = new MyReceiver();
		registerReceiver(receiver, new IntentFilter("android.intent.action.CaptureActivityPortrait"));
	}

	@Override
	protected void setListen() {
		previewView.getHolder().addCallback(this);
	}

	@Override
	protected void initData() {
		// Created after setListen registered the surface callback. Frames only start once
		// surfaceCreated opens the camera, so this handler exists before the first frame arrives.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.decode:
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
					break;
				case R.id.quit:
					// Ends the decode thread. As a queued message, it runs only after decodes
					// already posted.
					Looper.myLooper().quit();
					break;
				}
			}
		};
		showLoading(false);
	}

	/* 解码线程中执行：NV21 帧的亮度平面 */
	private void decode(byte[] data, int width, int height) {
		try {
			// The first width*height bytes of an NV21 frame are the luminance plane. The frame is
			// read unrotated, exactly as the sensor delivers it.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			// A frame with no readable code throws, and that is reported as decode_failed.
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			handler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
		} catch (Exception e) {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Width and height travel in arg1 and arg2, and the frame bytes in obj.
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	private void showResult(String text) {
		try {
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (Exception e) {
			// A missing or failing beep is only logged; the result dialog still shows.
			LogAuto.error(TAG, "beep error:" + e);
		}
		// 对话框挂在最外层页面上
		Activity host = this;
		// Walks up the parent chain to an activity with no parent, so the dialog uses the
		// top-level window rather than an embedded child's.
		while (host.getParent() != null) {
			host = host.getParent();
		}
		new AlertDialog.Builder(host).setTitle(R.string.msg_result).setMessage(text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(R.id.restart_preview);
					}
				}).show();
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			// Portrait needs the preview turned 90 degrees. This turns only the on-screen preview,
			// not the frame bytes.
			camera.setDisplayOrientation(landscape ? 0 : 90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// A failure is only logged, and scanning stays off until the camera is opened again.
			LogAuto.error(TAG, "openCamera error:" + e);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release so no frame is delivered for a released
			// camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a second surfaceCreated from opening the camera twice, and onResume uses
		// it to reopen the camera after onPause.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is reset here; the camera itself is closed in onPause.
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface && camera == null) {
			openCamera(previewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast delivered here restarts preview and scanning.
			handler.sendEmptyMessage(R.id.restart_preview);
		}
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		closeCamera();
		decodeHandler.sendEmptyMessage(R.id.quit);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void showLoading(boolean isShow) {
		if (getParent() instanceof SubScreen) {
			((SubScreen) getParent()).loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((SubScreen) getParent()).content.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}
}

/*
 * Stand-in for the Sina Weibo Android SDK class com.weibo.net.AsyncWeiboRunner (an outside SDK
 * that cannot be had). It sends the parameters form-encoded over HttpURLConnection (no OAuth
 * signing, no multipart: a "pic" parameter goes as its text) on its own thread, and reports the
 * outcome to the listener on the context's main thread.
 */
package com.weibo.net;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncWeiboRunner {

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	public void request(final Context context, final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		final Handler handler = new Handler(context.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(httpMethod);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(params.encodeUrl().getBytes("UTF-8"));
					out.close();
					final int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						final String body = read(conn.getInputStream());
						handler.post(new Runnable() {
							public void run() {
								listener.onComplete(body);
							}
						});
					} else {
						final String body = read(conn.getErrorStream());
						handler.post(new Runnable() {
							public void run() {
								listener.onError(new WeiboException("HTTP " + code + " " + body));
							}
						});
					}
					conn.disconnect();
				} catch (final IOException e) {
					handler.post(new Runnable() {
						public void run() {
							listener.onIOException(e);
						}
					});
				}
			}
		}.start();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null)
			return "";
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		in.close();
		return buf.toString("UTF-8");
	}
}

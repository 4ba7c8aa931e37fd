/*
 * Stand-in for the Sina Weibo Android SDK class com.weibo.net.Weibo (an outside SDK that cannot
 * be had). It holds the access token and names a made-up API host; it signs in to nothing.
 */
package com.weibo.net;

import android.content.Context;

public class Weibo {

	/** Made-up API host, answered by the stand-in server. */
	public static String SERVER = "http://api.weibo.example/";
	public static String APP_KEY = "standin-app-key";

	private static Weibo instance = null;

	private AccessToken accessToken = null;
	private String oauthVerifier = null;

	public static synchronized Weibo getInstance() {
		if (instance == null)
			instance = new Weibo();
		return instance;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	/** The token set last, or null when none was set. */
	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void addOauthverifier(String verifier) {
		oauthVerifier = verifier;
	}

	/** The stand-in cannot sign in anywhere, so exchanging the verifier always fails. */
	public AccessToken generateAccessToken(Context context, WeiboParameters parameters) throws WeiboException {
		throw new WeiboException("stand-in: sign-in service not available");
	}
}

/*
 * Stand-in for the Sina Weibo Android SDK class com.weibo.net.AccessToken (an outside SDK that
 * cannot be had): a token and its secret.
 */
package com.weibo.net;

public class AccessToken {

	private String token;
	private String secret;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}

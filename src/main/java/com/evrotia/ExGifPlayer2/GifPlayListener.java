/*
 * Callback that GifPlayview calls on its playback thread when playback finishes.
 */
package com.evrotia.ExGifPlayer2;

public interface GifPlayListener {
	
	public void onPlayOver();
}

/*
 * Declares the native GIF decoder entry points, which are loaded from the jnigraphics and
 * GifDecoder libraries when the class initializes. Callers prepare a context from a path, a byte
 * array or a descriptor range, decode frames into a Bitmap by context index, then end the context.
 */
package com.evrotia.ExGifPlayer2;

import android.graphics.Bitmap;

import java.io.FileDescriptor;

public class LibGifDecode {
	
	static {
		System.loadLibrary("jnigraphics");	
		System.loadLibrary("GifDecoder");	
	}
	
	public native static synchronized boolean DecodeGifPrepare(Object glo, String strFileName, String Fstatus, FuncAOutput fHandle);
    public native static synchronized boolean DecodeGifPrepare2(Object glo, byte[] filebuf, FuncAOutput fHandle);
    public native static synchronized boolean DecodeGifPrepare3(Object glo, FileDescriptor descriptor, int offset, int lenght, FuncAOutput fHandle);
	
	/**
	 * Static synchronized, so every decode call in the process is serialized on the class lock.
	 */
	public native static synchronized boolean DecodeGifFrame(Object glo, Bitmap Pbitmap, int context_index, NxtCvtOutput nHandle);
	public native static synchronized void DecodeGifEnd(Object glo, int context_index);
	
	public static class FuncAOutput{
		public int frameCount = 0;
		public int width = 0;
		public int height = 0;
		public int contextIndex = 0;
		
	}
	
	public static class NxtCvtOutput{
		public boolean endFlag;
		public int delaytime;
	}
}

/*
 * ImageView subclass whose one constructor passes context, attributes and style straight to
 * ImageView; it adds no drawing or behavior of its own.
 */
package com.evrotia.app.util;

import android.content.Context;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GIFView extends ImageView {

	private static final String TAG = GIFView.class.getSimpleName();
	
	private Movie mMovie;
	private long mMovieStart;
	
	public GIFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}

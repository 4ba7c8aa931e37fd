/*
 * Runs the app through its launch as a test and reports what ends up on screen. Zero or more
 * earlier starts come first, then a last start whose MainScreen is settled. That screen's chain of
 * hosted activities is printed. Its decor view and every shown window above it are drawn onto one
 * bitmap, in that order, and the texts of their shown TextViews are collected.
 */
package com.evrotia.app.auto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app from its launcher (Welcome, its splash, then MainScreen) with the
 * stand-in server up, prints what shows and writes target/start.png.
 * Run: mvn -q test -Dtest=StartApp
 * With -Dstarts=2 the app is started again in the same app data, as when a user opens it a second
 * time: the boot ad that the ad SDK fetched on the first start shows over the first tab.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Integer.getInteger gives 1 when the property is missing or not a number, so the loop
		// runs starts - 1 times: no extra start by default, and one with -Dstarts=2.
		for (int i = 1; i < Integer.getInteger("starts", 1); i++) {
			startApp();
			settle(4000);
		}
		MainScreen main = startApp();
		settle(3000);
		Activity child = hosted(main);
		System.out.println("activity: " + main.getClass().getSimpleName());
		// Walks down the nesting: each hosted activity that is itself an ActivityGroup is asked
		// for its own hosted child, and the walk ends at the first one that is not a group or has
		// none.
		while (child != null) {
			System.out.println("hosted: " + child.getClass().getSimpleName());
			child = child instanceof android.app.ActivityGroup ? hosted(child) : null;
		}
		View root = main.getWindow().getDecorView();
		List<View> shown = new ArrayList<View>();
		shown.add(root);
		// windows above the activity's own, such as the boot ad
		for (View window : windows()) {
			// The activity's own window (TYPE_BASE_APPLICATION) is already in the list as root, so
			// only other shown windows are added, and they land after it. The cast requires each
			// window's layout params to be WindowManager.LayoutParams.
			if (window.isShown() && ((WindowManager.LayoutParams) window.getLayoutParams()).type
					!= WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				System.out.println("window over it: " + window.getClass().getSimpleName());
				shown.add(window);
			}
		}
		StringBuilder texts = new StringBuilder();
		// The bitmap takes the size of the activity's decor view, so a larger window is cut at its
		// edges. Each view draws over what was drawn before, so the overlay windows, listed after
		// root, end up on top.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (View view : shown) {
			collect(view, texts);
			view.draw(new Canvas(bitmap));
		}
		System.out.println("texts on screen:" + texts);
		// The path is relative to the working directory. FileOutputStream throws
		// FileNotFoundException when the target folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/start.png");
	}

	/**
	 * Depth-first, in child order. isShown is false when the view or any ancestor is not visible,
	 * so a hidden subtree contributes nothing. Buttons are TextViews too, so their labels are
	 * listed. Empty texts are skipped.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

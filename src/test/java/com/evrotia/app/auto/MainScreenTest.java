package com.evrotia.app.auto;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

	@Test
	public void startHostsTheNewsTabAndATapHostsAnotherTab() {
		MainScreen main = startApp();
		Activity news = hosted(main);
		assertTrue(news instanceof SubScreen);
		assertSame(main, news.getParent());

		click(main.findViewById(R.id.Activity2Layout));
		Activity photos = hosted(main);
		assertTrue(photos instanceof ActivitySubScreenBase);
		assertSame(main, photos.getParent());
	}
}

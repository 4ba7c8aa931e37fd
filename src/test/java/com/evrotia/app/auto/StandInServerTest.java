package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrotia.app.dao.CommentDao;
import com.evrotia.app.dao.CommentListDao;
import com.evrotia.app.dao.NewsListDao;
import com.evrotia.app.entity.CommentPage;
import com.evrotia.app.entity.NewsItemPage;

import org.junit.Test;

import java.net.URLEncoder;

/** The app's own DAOs reach the stand-in server through the JVM proxy settings. */
public class StandInServerTest extends AppTestBase {

	@Test
	public void newsListDaoReadsAChannel() throws Exception {
		MainScreen main = startApp();
		String url = "http://api.example/Interface/INewsList.ashx?t=32&st=2";
		NewsItemPage first = NewsListDao.getInstance().getNewsList(main, url, "");
		boolean found = false;
		for (NewsItemPage.NewsItem item : first.getListInfos()) {
			found |= "途观L新款到店实拍".equals(item.getTitle());
		}
		assertTrue(found);
	}

	@Test
	public void aPostedCommentIsListedBackFirst() throws Exception {
		MainScreen main = startApp();
		String text = "test comment " + System.nanoTime();
		CommentPage.CommentItem saved = CommentDao.getInstance().getCommentItem(main,
				"http://goa.example/Interface/ISaveComment.ashx?t=32&pid=102&p=0&frid=0&c=",
				URLEncoder.encode(text, "utf-8"));
		assertEquals(text, saved.getContent());
		CommentPage page = CommentListDao.getInstance().getCommentList(main,
				"http://goa.example/Interface/IComment.ashx?t=32&pid=102&frid=0", "");
		assertEquals(text, page.getListInfos().get(0).getContent());
	}
}

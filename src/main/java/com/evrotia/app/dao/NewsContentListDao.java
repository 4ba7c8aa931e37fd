/*
 * Fetches a JSON array of news articles and maps each element onto a NewsContentItem, returning
 * them as a Vector. Source text comes from Commond.hm under path plus parameter, with HTTP or
 * getCacheStr as the fallback when it is blank. Every element goes through the same field mapping
 * used for a single article: scalar fields, an optional vote block and related news. For bodies
 * containing img, there is also an XML pass through parser with an ImageAnalysis handler that
 * attaches image entries to that element's item.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.NewsContentItem;
import com.evrotia.app.entity.NewsContentItem.NewsContentImageItem;
import com.evrotia.app.entity.NewsContentItem.RelatedNewsItem;
import com.evrotia.app.entity.VoteItem;
import com.evrotia.app.entity.VoteItem.VoteOptionItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class NewsContentListDao {
	private String TAG = "NewsContentListDao";
	/**
	 * Created when the class loads, so getInstance returns this one object.
	 */
	private static NewsContentListDao instance = new NewsContentListDao();

	public static NewsContentListDao getInstance() {

		if (instance == null) {
			instance = new NewsContentListDao();
		}
		return instance;
	}

	/**
	 * Blank content yields an empty list rather than null. The top-level JSONArray parse sits
	 * outside any try, so malformed text throws to the caller, as do failures in the fetch calls.
	 */
	public List<NewsContentItem> getNewsContentList(Activity activity,
			String path, final String parameter) throws Exception {
		NewsContentItem item = null;
		// The key is path followed by parameter, e.g. "list/" and "3" give "list/3", used for the
		// lookup, HTTP and cache calls alike.
		path += parameter;
		String content = Commond.hm.get(path);
		if (Commond.isNullOrBlank(content)) {
			if (Commond.NETTYPE != 0) {
				content = Commond.GetHttpData(path, "");
			} else {
				content = Commond.getCacheStr(activity, path);
			}
		}
		JSONArray jsonArrayContentList = null;
		List<NewsContentItem> contentList = new Vector<NewsContentItem>();

		if (!Commond.isNullOrBlank(content)) {

			jsonArrayContentList = new JSONArray(content);
			for (int k = 0; k < jsonArrayContentList.length(); k++) {
				// getJSONObject throws for a non-object element and sits outside the per-item try,
				// so one such element aborts the whole call.
				JSONObject itemContent = jsonArrayContentList.getJSONObject(k);
				item = new NewsContentItem();
				// The try covers a single element: a failure part-way is logged, and the partly
				// filled item is still added below with the fields read before the failure.
				try {
					if (!itemContent.isNull("id")) {
						item.setNewsId(itemContent.getInt("id"));
					}
					if (!itemContent.isNull("t")) {
						item.setTitle(itemContent.getString("t"));
					}
					if (!itemContent.isNull("ti")) {
						item.setSubmitTime(itemContent.getString("ti"));
					}
					if (!itemContent.isNull("sh")) {
						item.setShareAddr(itemContent.getString("sh"));
					}
					if (!itemContent.isNull("s")) {
						item.setSource(itemContent.getString("s"));
					}
					if (!itemContent.isNull("su")) {
						item.setIntroduction(Utils.StringFilter(itemContent
								.getString("su")));
					}
					if (!itemContent.isNull("pi")) {
						item.setCommentID(itemContent.getInt("pi"));
					}

					if (!itemContent.isNull("tp")) {
						JSONObject jo = itemContent.getJSONObject("tp");
						VoteItem voteItem = new VoteItem();
						if (!jo.isNull("t")) {
							voteItem.setTitle(jo.getString("t"));
						}
						List<VoteOptionItem> voList = new Vector<VoteOptionItem>();
						// Options are string pairs, e.g. ["No","7"] gives option No with count 7;
						// a numeric count fails the cast and ends this element's mapping in the
						// catch.
						for (int i = 0; i < jo.getJSONArray("c")
								.length(); i++) {
							JSONArray jy = jo.getJSONArray("c")
									.getJSONArray(i);
							VoteOptionItem ji = new VoteOptionItem();
							ji.setOption((String) jy.get(0));
							ji.setCount(Integer.valueOf((String) jy.get(1)));
							if (!voList.contains(ji)) {
								voList.add(ji);
							}
						}
						voteItem.setItem(voList);
						item.setVote(voteItem);
					}
					
					if (!itemContent.isNull("tel")) {
						item.setPhoneNum(itemContent.getString("tel"));
					}

					String str = "";
					// Domain is read before the body because ImageAnalysis builds each image URL
					// from content.getDomain().
					if (!itemContent.isNull("i")) {
						item.setDomain(itemContent.getString("i"));
					}
					if (!itemContent.isNull("c")) {
						str = itemContent.getString("c");
						// Only text with "img" after its first character is parsed for images; the
						// text is then converted for display either way.
						if (str.indexOf("img") >0) {
							String html = Utils.getHtml(str);
							String xml = Utils.toXML(html);
							ImageAnalysis ia = new ImageAnalysis(item);
							parser(ia, xml);
							System.out.println("xml:" + xml);
							str = Utils.html2Tag(str);
						}
						
						item.setContext(Utils.html2Text(str));

					}
					
					if (!itemContent.isNull("n")) {
						item.setPageNow(itemContent.getInt("n"));
					}
					if (!itemContent.isNull("rc")) {
						// Related entries are [id, title] string pairs, e.g. ["42","Title"] gives
						// news id 42.
						List<RelatedNewsItem> arrayList = new Vector();
						for (int i = 0; i < itemContent.getJSONArray("rc")
								.length(); i++) {
							JSONArray jnl = itemContent.getJSONArray("rc")
									.getJSONArray(i);
							RelatedNewsItem ni = new RelatedNewsItem();
							ni.setNewsId(Integer.valueOf((String) jnl.get(0)));
							ni.setTitle((String) jnl.get(1));
							if (!arrayList.contains(ni)) {
								arrayList.add(ni);
							}
						}

						item.setRelatedNews(arrayList);
					}
					
				} catch (Exception e) {
					LogAuto.error(TAG, "error  e:" + e);
				}
				// Items equal to one already in the list are skipped, so first occurrences are
				// kept in array order.
				if (!contentList.contains(item)) {
					contentList.add(item);
				}

			}
		}
		return contentList;
	}

	/**
	 * SAX handler that gathers img elements for one item and sets the list on it in endDocument;
	 * its counters are never reset, so each parse needs a new instance.
	 */
	private class ImageAnalysis extends DefaultHandler {

		private StringBuffer buf = new StringBuffer();
		private String nodeName = "";
		private String linkUrl = "";
		private int index = 1;

		private List<NewsContentImageItem> imageItems = new ArrayList<NewsContentImageItem>();

		private NewsContentItem content;

		public ImageAnalysis(NewsContentItem content) {
			this.content = content;
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
			content.setImageItems(imageItems);
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			if (localName.equalsIgnoreCase("img")) {
				NewsContentImageItem item = new NewsContentImageItem();
				// Ids start at 1 and follow document order; a skipped duplicate still uses up an
				// id.
				item.setId(index);
				// The URL is domain plus src, e.g. "img/" and "a.jpg" give "img/a.jpg".
				item.setUrl(content.getDomain()+atts.getValue("src"));
				item.setDescription(atts.getValue("alt"));
				if(!imageItems.contains(item)){
					imageItems.add(item);
				}
				index++;
			}
		}

		@Override
		public void endElement(String namespaceURI, String localName,
				String qName) throws SAXException {
			buf.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			buf.append(ch, start, length);
		}
	}

	/**
	 * Synchronized on the class, so concurrent callers parse one after another. Exceptions are
	 * printed and not rethrown.
	 */
	public static synchronized void parser(DefaultHandler defaulthandler,
			String xml) {
		StringReader reader = null;
		InputSource source = null;
		reader = new StringReader(xml);
		source = new InputSource(reader);

		try {
			SAXParserFactory factory = SAXParserFactory
					.newInstance();
			factory.setNamespaceAware(true);

			SAXParser saxParser = factory.newSAXParser();

			XMLReader xmlReader = saxParser.getXMLReader();
			try {
				// A parser that rejects these features still parses with its defaults.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support switching these features
			}
			xmlReader.setContentHandler(defaulthandler);

			xmlReader.parse(source);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}

/*
 * Fetches one news article as JSON and maps it onto a NewsContentItem, through the single object
 * returned by getInstance. getNewsContent joins path and parameter into one key and looks it up in
 * Commond.hm. When that gives null or blank text, it falls back to an HTTP fetch or getCacheStr.
 * Scalar fields, the optional vote block and the related-news list are copied field by field. When
 * the body holds an img tag, it is converted to XML and run through parser with an ImageAnalysis
 * handler, which stores the image list on the same item before the body is reduced to text.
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

public class NewsContentDao {
	private String TAG = "NewsContentDao";
	/**
	 * Created when the class loads, so getInstance finds it already set and hands back this one
	 * object.
	 */
	private static NewsContentDao instance = new NewsContentDao();

	public static NewsContentDao getInstance() {

		if (instance == null) {
			instance = new NewsContentDao();
		}
		return instance;
	}

	/**
	 * Returns a filled item only when non-blank content parses; blank content or any exception
	 * inside the try gives null, while an exception from the fetch calls above the try reaches the
	 * caller.
	 */
	public NewsContentItem getNewsContent(Activity activity,
			String path, final String parameter) throws Exception {
		NewsContentItem item = null;
		// The lookup key is path followed by parameter, e.g. "news/" and "15" give "news/15"; the
		// same key goes to the HTTP and cache calls.
		path += parameter;
		String content = Commond.hm.get(path);
		if (Commond.isNullOrBlank(content)) {
			// NETTYPE 0 selects the stored copy from getCacheStr; any other value fetches over
			// HTTP, and the fetched text is not written back here.
			if (Commond.NETTYPE != 0) {
				content = Commond.GetHttpData(path, "");
			} else {
				content = Commond.getCacheStr(activity, path);
			}
		}

		item = new NewsContentItem();
		try {
			if (!Commond.isNullOrBlank(content)) {
				JSONObject jsonObject = new JSONObject(content);
				// Each key is checked with isNull, so an absent or JSON-null field leaves the
				// item's default instead of throwing.
				if (!jsonObject.isNull("id")) {
					item.setNewsId(jsonObject.getInt("id"));
				}
				if (!jsonObject.isNull("t")) {
					item.setTitle(jsonObject.getString("t"));
				}
				if (!jsonObject.isNull("ti")) {
					item.setSubmitTime(jsonObject.getString("ti"));
				}
				if (!jsonObject.isNull("sh")) {
					item.setShareAddr(jsonObject.getString("sh"));
				}
				if (!jsonObject.isNull("s")) {
					item.setSource(jsonObject.getString("s"));
				}
				if (!jsonObject.isNull("su")) {
					item.setIntroduction(Utils.StringFilter(jsonObject
							.getString("su")));
				}
				if (!jsonObject.isNull("pi")) {
					item.setCommentID(jsonObject.getInt("pi"));
				}

				if (!jsonObject.isNull("tp")) {
					JSONObject jo = jsonObject.getJSONObject("tp");
					VoteItem voteItem = new VoteItem();
					if (!jo.isNull("t")) {
						voteItem.setTitle(jo.getString("t"));
					}
					List<VoteOptionItem> voList = new Vector<VoteOptionItem>();
					// Each element of "c" is a pair of strings, e.g. ["Yes","12"] gives option Yes
					// with count 12; a count sent as a JSON number fails the String cast, is
					// logged, and the method returns null.
					for (int i = 0; i < jo.getJSONArray("c").length(); i++) {
						JSONArray jy = jo.getJSONArray("c").getJSONArray(i);
						VoteOptionItem ji = new VoteOptionItem();
						ji.setOption((String) jy.get(0));
						ji.setCount(Integer.valueOf((String) jy.get(1)));
						// An option equal to an earlier one by VoteOptionItem equality is dropped,
						// so the first occurrence wins.
						if (!voList.contains(ji)) {
							voList.add(ji);
						}
					}
					voteItem.setItem(voList);
					item.setVote(voteItem);
				}
				if (!jsonObject.isNull("tel")) {
					item.setPhoneNum(jsonObject.getString("tel"));
				}

				String str = "";
				// Domain must be set before the body is parsed, because ImageAnalysis prefixes
				// every image src with content.getDomain().
				if (!jsonObject.isNull("i")) {
					item.setDomain(jsonObject.getString("i"));
				}
				if (!jsonObject.isNull("c")) {
					str = jsonObject.getString("c");
					// Only text where "img" appears after the first character takes the XML path,
					// which fills the item's image list as a side effect.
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
				
				if (!jsonObject.isNull("n")) {
					item.setPageNow(jsonObject.getInt("n"));
				}
				if (!jsonObject.isNull("rc")) {
					// Related entries are [id, title] string pairs, e.g. ["42","Title"] gives news
					// id 42; the same String cast rule applies.
					List<RelatedNewsItem> arrayList = new Vector();
					for (int i = 0; i < jsonObject.getJSONArray("rc").length(); i++) {
						JSONArray jnl = jsonObject.getJSONArray("rc")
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
				return item;
			}

		} catch (Exception e) {
			LogAuto.error(TAG, "error  e:" + e);
		}
		return null;
	}

	/**
	 * SAX handler that collects img elements and hands the list to the target item when the
	 * document ends; index and imageItems are never reset, so one instance serves one parse.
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
			// Runs only when parsing reaches the end, so a parse error leaves the item's image
			// list unset.
			content.setImageItems(imageItems);
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			// Matched on localName, which the parser fills because namespace awareness is switched
			// on.
			if (localName.equalsIgnoreCase("img")) {
				NewsContentImageItem item = new NewsContentImageItem();
				// Ids count from 1 in document order, e.g. three images get 1, 2, 3; index
				// advances even when a duplicate is skipped, which leaves a gap in the next id.
				item.setId(index);
				// The src is appended to the domain, e.g. "img/" and "a.jpg" give "img/a.jpg".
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
	 * Static and synchronized, so parses through this class run one at a time. Errors are printed
	 * and swallowed, so the caller continues with whatever the handler collected.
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
				// Switching off external entities stops the parser from loading resources named in
				// the markup.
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

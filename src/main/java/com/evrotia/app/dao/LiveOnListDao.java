/*
 * Loads the content entries of a live session from the "d" array and maps each {id, a, c, t}
 * object to a LiveOnItem. It uses the same cache, network and offline lookup, keyed by url + p, as
 * the other loaders. It also holds a SAX handler that collects the src of every img element in a
 * markup string, and a static helper that runs any handler over such a string. The handler writes
 * its images into the item only when the parser reaches the end of the document.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.LiveOnItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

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

public class LiveOnListDao {

    private static LiveOnListDao instance = new LiveOnListDao();
    private String TAG = "LiveOnListDao";
    
    public static LiveOnListDao getInstance(){
        if(instance == null){
            instance = new LiveOnListDao();
        }
        return instance;
    }
    
    /**
     * 获取直播在线内容列表数据
     * @param url 请求地址
     * @param p 追加到请求地址后的参数
     * @return 内容列表，没有数据时为空列表
     */
	public List<LiveOnItem> getLiveOnList(Activity activity, String url,
											String p) throws Exception {
		url += p;
		String json = Commond.hm.get(url);

        if (Commond.isNullOrBlank(json)) {
        	if(Commond.NETTYPE!=0){
        		json = Commond.GetHttpData(url, "");
        	}else{
        		json = Commond.getCacheStr(activity, url);
        	}
        }
		
		// Created outside the try, so an empty result or a failure part way through the array
		// still returns a list, never null.
		List<LiveOnItem> listInfos = new ArrayList<LiveOnItem>();
		
		try {
			if (!Commond.isNullOrBlank(json)) 
			{
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("d");//d{id,a,c,t}
				
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject jsonDetail = jsonArray.getJSONObject(i);
					LiveOnItem item = new LiveOnItem();
					if(!jsonDetail.isNull("id")){
						item.setId(jsonDetail.getInt("id"));
					}
					if(!jsonDetail.isNull("a")){
						item.setUser(jsonDetail.getString("a"));
					}
					if(!jsonDetail.isNull("c")){
						item.setContent(jsonDetail.getString("c"));
					}
					if(!jsonDetail.isNull("t")){
						item.setTime(jsonDetail.getString("t"));
					}
					
					if (!listInfos.contains(item)) {
						listInfos.add(item);
					}
				}
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "e:"+e);
		}
		return listInfos;
	}
	
	/**
	 * 收集内容中的 img 标签地址，解析结束时写回内容对象
	 */
	private class ImageAnalysis extends DefaultHandler
	{
		private StringBuffer buf = new StringBuffer();
	    /**
	     * Numbers images from 1 in document order. It advances for every img tag, even one skipped
	     * as a duplicate, so the ids can have gaps.
	     */
	    private int index = 1;
		private List<LiveOnItem.LiveOnImageItem> imageItems = null;
		private LiveOnItem content = null;
		
		public ImageAnalysis(LiveOnItem content){
			// One handler owns one item's image list; reusing a handler for a second parse would
			// append to the same list and continue the numbering.
			imageItems = new Vector<LiveOnItem.LiveOnImageItem>();
			this.content = content;
		}
		@Override
		public void startDocument() throws SAXException {
		}
		@Override
		public void endDocument() throws SAXException {
			// The collected list reaches the item only here, so the item sees no images until the
			// parser signals the end of the document.
			content.setImages(imageItems);
		}
		@Override
		public void startElement(String namespaceURI, String localName,
		                         String qName, Attributes atts)
		                         throws SAXException {
			// localName is filled because the parser below is namespace-aware.
			if(localName.equalsIgnoreCase("img")){
			    LiveOnItem.LiveOnImageItem imageItem = new LiveOnItem.LiveOnImageItem();
			    imageItem.setId(index);
			    // A tag without a src attribute gives a null url.
			    imageItem.setUrl(atts.getValue("src"));
			    if(!imageItems.contains(imageItem)){
			    	imageItems.add(imageItem);
			    }
			    index++;
			}
		}
		@Override
		public void endElement(String namespaceURI, String localName,
		                       String qName )
		                       throws SAXException {
	        buf.setLength(0);
		}
		
	    @Override
	    public void characters(char[] ch, int start, int length) {
	        buf.append(ch, start, length);
	    }
	}
	
	/**
	 * Static and synchronized, so all callers share the class lock and parses run one at a time.
	 * Any setup or parse error is printed and swallowed, so the caller gets no signal and the
	 * handler may hold partial state. The input must be well-formed XML, and markup that is not
	 * stops the parse at that point.
	 */
	public static synchronized void parser(DefaultHandler defaulthandler , String xml){
	    StringReader reader = new StringReader(xml);
	    InputSource source = new InputSource(reader);
      try {
             SAXParserFactory spf = SAXParserFactory.newInstance();
             spf.setNamespaceAware(true);
             SAXParser sp = spf.newSAXParser();
             XMLReader xr = sp.getXMLReader();
             // external entities are never resolved
             xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
             xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             xr.setContentHandler(defaulthandler);
             xr.parse(source);
         } catch (Exception e) {
           e.printStackTrace();
         }
	}
}

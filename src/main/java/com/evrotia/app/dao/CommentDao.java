/*
 * Fetches a single comment by URL, preferring the in-memory map, then the network when
 * Commond.NETTYPE is non-zero, then the local cache, and maps its short JSON keys onto a
 * CommentItem.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.CommentPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import org.json.JSONObject;

public class CommentDao {

	private static CommentDao instance = new CommentDao();

	public static CommentDao getInstance() {
		if (instance == null) {
			instance = new CommentDao();
		}
		return instance;
	}

	private String TAG = "CommentItemDao";

//	取得单条点评数据，失败时返回null
	public CommentPage.CommentItem getCommentItem(Activity context,
			String baseurl,
			String searchValues) throws Exception{

		String url = baseurl+searchValues;

		String sRet = Commond.hm.get(url);
		if(Commond.isNullOrBlank(sRet)){
			if(Commond.NETTYPE != 0){
				sRet = Commond.GetHttpData(url,"");
			}else{
				sRet = Commond.getCacheStr(context, url);
			}
		}
		// The item is returned only after every present field parses; a blank body or any parse
		// error, such as a non-integer u, ends in null, so callers must check.
		try{
			if(!Commond.isNullOrBlank(sRet)){
				CommentPage.CommentItem commentItem = new CommentPage.CommentItem();

				JSONObject jsonComment = new JSONObject(sRet);

				if (!jsonComment.isNull("f")) {
					commentItem.setFloor(jsonComment.getInt("f"));
				}
				if (!jsonComment.isNull("id")) {
					commentItem.setId(jsonComment.getInt("id"));
				}
				if (!jsonComment.isNull("n")) {
					commentItem.setUserName(jsonComment.getString("n"));
				}
				if (!jsonComment.isNull("ti")) {
					commentItem.setSubmitTime(jsonComment.getString("ti"));
				}
				if (!jsonComment.isNull("c")) {
					commentItem.setContent(jsonComment.getString("c"));
				}
				// u and d are integer counts; a missing or null key leaves the field at its
				// default.
				if (!jsonComment.isNull("u")) {
					commentItem.setGood(jsonComment.getInt("u"));
				}
				if (!jsonComment.isNull("d")) {
					commentItem.setBad(jsonComment.getInt("d"));
				}
				return commentItem;
			}
		}catch(Exception e){
			LogAuto.error(TAG, "error  e:"+e);
		}

		return null;
	}
}

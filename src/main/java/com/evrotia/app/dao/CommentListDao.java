/*
 * Fetches one page of comments by URL, preferring the in-memory map, then the network when
 * Commond.NETTYPE is non-zero, then the local cache, and builds a CommentPage holding the next
 * page number, the rows left and the comment items.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.CommentPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListDao {

	private static CommentListDao instance = new CommentListDao();

	public static CommentListDao getInstance() {
		if (instance == null) {
			instance = new CommentListDao();
		}
		return instance;
	}

	private String TAG = "CommentListDao";

//	取得车型用户点评列表，失败时返回null
//	r - [下一页的页码,剩余条数]
//	d - 点评列表
//	f - 列表中的第几楼
//	id - 点评id
//	n - 用户名
//	ti - 提交时间
//	c - 点评内容
//	u - 被顶次数
//	d - 被踩次数
	public CommentPage getCommentList(Activity context,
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
		// Returns null, rather than an empty page, when the body is blank or any required part
		// fails to parse.
		try{
			if(!Commond.isNullOrBlank(sRet)){
				JSONObject jsonObject = new JSONObject(sRet);
				// r is read as [next page, rows left] before the list, so a malformed r fails the
				// whole call.
				JSONArray jsonArrayPage = jsonObject.getJSONArray("r");
				Integer nextPageId = jsonArrayPage.getInt(0);
				Integer leftRows = jsonArrayPage.getInt(1);

				CommentPage commentPage = new CommentPage();

				List<CommentPage.CommentItem> commentItems = new ArrayList<CommentPage.CommentItem>();
				// At top level d holds the comment array, while inside each comment d is the
				// down-vote count.
				JSONArray jsonArrayComment = jsonObject.getJSONArray("d");
				for(int i=0;i<jsonArrayComment.length();i++){
					JSONObject jsonComment = jsonArrayComment.getJSONObject(i);
					CommentPage.CommentItem commentItem = new CommentPage.CommentItem();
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
					if (!jsonComment.isNull("u")) {
						commentItem.setGood(jsonComment.getInt("u"));
					}
					if (!jsonComment.isNull("d")) {
						commentItem.setBad(jsonComment.getInt("d"));
					}
					// Duplicates are skipped through CommentItem's equals.
					if(!commentItems.contains(commentItem)){
						commentItems.add(commentItem);
					}
				}

				// The page is filled and returned only after the whole list has parsed; an error
				// on any comment discards the page.
				commentPage.setNextPageId(nextPageId);
				commentPage.setLeftRows(leftRows);
				commentPage.setListInfos(commentItems);
				return commentPage;
			}
		}catch(Exception e){
			LogAuto.error(TAG, "error  e:"+e);
		}
		return null;
	}
}

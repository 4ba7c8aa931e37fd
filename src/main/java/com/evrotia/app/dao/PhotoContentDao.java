/*
 * Loads one photo set as JSON into a PhotoContentItem: header fields, full image paths from "d"
 * and related photo entries from "ed". Text comes from Commond.hm under path plus parameter, or
 * from HTTP or getCacheStr when that is blank. Any parsing failure, including a missing "d" or
 * "ed", makes the method return null.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.PhotoContentItem;
import com.evrotia.app.entity.PhotoPage.PhotoItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoContentDao {
	private String TAG = "PhotoContentDao";
	private static PhotoContentDao instance = new PhotoContentDao();

	public static PhotoContentDao getInstance() {

		if (instance == null) {
			instance = new PhotoContentDao();
		}
		return instance;
	}

	public PhotoContentItem getPhotoContent(Activity activity,
			String path, final String parameter) throws Exception {
		PhotoContentItem item = null;
		path += parameter;
		String content = Commond.hm.get(path);
		if (Commond.isNullOrBlank(content)) {
			if (Commond.NETTYPE != 0) {
				content = Commond.GetHttpData(path, "");
			} else {
				content = Commond.getCacheStr(activity, path);
			}
		}
		JSONObject jsonObject = null;
		try {
			if (!Commond.isNullOrBlank(content)) {
				jsonObject = new JSONObject(content);

				item = new PhotoContentItem();
				if (!jsonObject.isNull("pi")) {
					item.setCommentID(jsonObject.getInt("pi"));
				}
				if (!jsonObject.isNull("t")) {
					item.setTitle(jsonObject.getString("t"));
				}
				if (!jsonObject.isNull("sh")) {
					item.setShareAddr(jsonObject.getString("sh"));
				}
				// Domain is read before the arrays because every image path below is built as
				// domain plus the name sent, e.g. "img/" and "1.jpg" give "img/1.jpg".
				if (!jsonObject.isNull("i")) {
					item.setDomain(jsonObject.getString("i"));
				}
				if (!jsonObject.isNull("c")) {
					item.setIntroduction(jsonObject.getString("c"));
				}
				List<PhotoItem> photos = new ArrayList<PhotoItem>();

				List<String> listPhotoList = new ArrayList<String>();
				JSONArray jsonArrayPhoto = jsonObject.getJSONArray("d");
				for (int i = 0; i < jsonArrayPhoto.length(); i++) {
					listPhotoList.add(item.getDomain()+jsonArrayPhoto.get(i).toString());
				}

				item.setImagePaths(listPhotoList);
				
				JSONArray jsonArrayEndPhoto = jsonObject.getJSONArray("ed");
				for (int i = 0; i < jsonArrayEndPhoto.length(); i++) {
					// Entries whose getString value equals "null" are skipped before getJSONObject
					// is tried on them.
					if(!jsonArrayEndPhoto.getString(i).equals("null")){
						JSONObject item1 = jsonArrayEndPhoto.getJSONObject(i);
						PhotoItem p = new PhotoItem();
						if (!item1.isNull("id")) {
							p.setNewsId(item1.getInt("id"));
						}
						if (!item1.isNull("ty")) {
							p.setFtype(item1.getInt("ty"));
						}
						if (!item1.isNull("t")) {
							p.setShortTitle(item1.getString("t"));
						}
						if (!item1.isNull("i")) {
							p.setImagePath(item.getDomain()+item1.getString("i"));
						}
						// Entries equal to an earlier one by PhotoItem equality are dropped,
						// keeping the first.
						if(!photos.contains(p)){
							photos.add(p);
						}
					}
				}
				item.setEndPhotos(photos);
			}

		} catch (Exception e) {
			LogAuto.error(TAG, "error  e:" + e);
			item = null;
		}

		return item;
	}

}

/*
 * Holds one photo set's detail: a comment id, a title, share and domain strings, an introduction,
 * a list of image paths, and a list of PhotoPage.PhotoItem entries under EndPhotos. No field
 * carries @Expose, and the class adds no logic beyond get and set.
 */
package com.evrotia.app.entity;

import com.evrotia.app.entity.PhotoPage.PhotoItem;

import java.util.List;
import java.util.Vector;

public class PhotoContentItem {

	private int CommentID = 0;
	private String Title = "";
	private String ShareAddr = "";
	private String Domain = "";
	private String Introduction = "";
	/**
	 * Both lists start as empty Vectors; the setters store the given list itself, so later changes
	 * made through the caller's reference show up here.
	 */
	private List<String> ImagePaths = new Vector<String>();
	private List<PhotoItem> EndPhotos = new Vector<PhotoItem>();

	public int getCommentID() {
		return CommentID;
	}

	public void setCommentID(int commentID) {
		CommentID = commentID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getShareAddr() {
		return ShareAddr;
	}

	public void setShareAddr(String shareAddr) {
		ShareAddr = shareAddr;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public List<String> getImagePaths() {
		return ImagePaths;
	}

	public void setImagePaths(List<String> imagePaths) {
		ImagePaths = imagePaths;
	}

	public List<PhotoItem> getEndPhotos() {
		return EndPhotos;
	}

	public void setEndPhotos(List<PhotoItem> endPhotos) {
		EndPhotos = endPhotos;
	}
}

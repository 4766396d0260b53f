/*
 * Keeps user state (names, ids, photo links, two flag strings, a point list and a bitmap) in one
 * shared instance returned by getInstance. Fields are package-private and changed only through
 * plain setters or direct access, so every caller holding the instance sees changes made anywhere
 * else; nothing is synchronized.
 */
package com.calrorix.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.List;

/*Holds the Information of the User*/
public class UserObject {

	String mUserName;
	String mUserId;
	String mFlickrUserName;
	String mFlickrUserId;
	String mPhotoLink;
	String mDropboxLink;
	String mInstaGramLink;
	/**
	 * Unlike the other strings, mShowDialog and mFlickr start as a single space, so their getters
	 * return " " rather than null until set.
	 */
	String mShowDialog = " ";
	String mFlickrImageURL;
	String mFlickr = " ";
	/**
	 * Public with no accessor and starts null, so callers must create the list before adding
	 * points.
	 */
	public List<PointF> Points;
	/**
	 * Holds the bitmap by reference; setBitmapForCropping stores the caller's object and the
	 * getter hands back that same object.
	 */
	Bitmap mPicture;

	public static UserObject getInstance() {
		return LazyInitializer.instance;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String Name) {
		this.mUserName = Name;
	}

	public String getPhotoLink() {
		return mPhotoLink;
	}

	public void setPhotoLink(String mLink) {
		this.mPhotoLink = mLink;
	}

	public String getDropboxPhotoLink() {
		return mDropboxLink;
	}

	public void setDropboxPhotoLink(String mLink) {
		this.mDropboxLink = mLink;
	}

	public String getInstagramPhotoLink() {
		return mInstaGramLink;
	}

	public void setInstagramPhotoLink(String mLink) {
		this.mInstaGramLink = mLink;
	}

	public String getFlickrUserName() {
		return mFlickrUserName;
	}

	public void setFlickrUserName(String name) {
		this.mFlickrUserName = name;
	}

	public String getFlickrUserId() {
		return mFlickrUserId;
	}

	public void setFlickrUserId(String Id) {
		this.mFlickrUserId = Id;
	}

	public String getFlickrImage() {
		return mFlickrImageURL;
	}

	public void setFlickrImage(String mUrl) {
		this.mFlickrImageURL = mUrl;
	}

	public String getRatingDialog() {
		return mShowDialog;
	}

	public void setRatingDialog(String no) {
		this.mShowDialog = no;
	}

	public String getFlickr() {
		return mFlickr;
	}

	public void setFlickr(String text) {
		this.mFlickr = text;
	}

	public void setBitmapForCropping(Bitmap bitmap) {
		mPicture = bitmap;
	}
	public Bitmap getBitmapForCropping() {
		return mPicture;
	
	}
	/**
	 * Holder class: it is initialized only when getInstance first reads instance, and JVM class
	 * initialization makes that happen once even when several threads call at the same time.
	 */
	private static class LazyInitializer {
		private static final UserObject instance = new UserObject();
	}
}

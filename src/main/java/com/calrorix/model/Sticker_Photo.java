/*
 * Carries the string ids, image name and thumbnail name of one sticker image through getter and
 * setter pairs with no checks, and is serializable so an instance can be passed or stored whole.
 */
package com.calrorix.model;

import java.io.Serializable;

public class Sticker_Photo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imageid;
	private String categoryid;
	private String imagename;
	private String imagethumbnail;
	/**
	 * These public int fields are separate from the string fields; getImageId returns the string
	 * imageid, not this value.
	 */
	public int ImageId;

	public int ThumnailId;

	public String getImageId() {
		return imageid;
	}

	public void setImageId(String imageID) {
		this.imageid = imageID;

	}

	public String getCategoryId() {
		return categoryid;
	}

	public void setCategoryId(String categoryId) {
		this.categoryid = categoryId;
	}

	public String getImageName() {
		return imagename;
	}

	public void setImageName(String imageName) {
		this.imagename = imageName;
	}

	public String getImageThumbnail() {
		return imagethumbnail;
	}

	public void setImageThumbnail(String imageThumbnail) {
		this.imagethumbnail = imageThumbnail;
	}

}

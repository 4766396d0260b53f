package com.calrorix.model;

import java.io.Serializable;

/**
 * Serializable model for a subcategory list row; all fields stay null until set, and setter
 * parameter names do not match the fields they assign.
 */
public class Listview_Category implements Serializable {
	private String subcatid;
	private String categoryImageName;
	private String subCatname;

	private static final long serialVersionUID = 1L;

	public String getSubCatId() {
		return subcatid;
	}

	public void setSubCatId(String imageID) {
		this.subcatid = imageID;

	}

	public String getCategoryImagename() {
		return categoryImageName;
	}

	public void setCategoryImagename(String categoryId) {
		this.categoryImageName = categoryId;
	}

	public String getsubCatName() {
		return subCatname;
	}

	public void setsubCatName(String imageName) {
		this.subCatname = imageName;
	}

}

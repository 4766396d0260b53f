/*
 * Stores three strings for one subcategory row (an id, an image name and a display name), each
 * read and written through a getter and setter pair that keeps whatever is passed, null or empty
 * included.
 */
package com.calrorix.model;

import java.io.Serializable;

/**
 * Serializable model for a subcategory list row; all fields stay null until set.
 */
public class Listview_Category implements Serializable {
	private String subcatid;
	private String categoryImageName;
	private String subCatname;

	/**
	 * Fixed version id used by Java serialization; changing it makes streams written with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	public String getSubCatId() {
		return subcatid;
	}

	public void setSubCatId(String subCatId) {
		this.subcatid = subCatId;

	}

	public String getCategoryImagename() {
		return categoryImageName;
	}

	public void setCategoryImagename(String categoryImageName) {
		this.categoryImageName = categoryImageName;
	}

	public String getsubCatName() {
		return subCatname;
	}

	public void setsubCatName(String subCatName) {
		this.subCatname = subCatName;
	}

}

/*
 * Holds a category's name, image path and id as plain strings, each read and written through its
 * own getter and setter with no checks or conversion.
 */
package com.zalrodor.rajpurohitapp.objects;

public class ClassifiedObject {
	String categooryName;
	String imagePath;
	String categoryId;

	
	
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategooryName() {
		return categooryName;
	}
	public void setCategooryName(String categooryName) {
		this.categooryName = categooryName;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	
}

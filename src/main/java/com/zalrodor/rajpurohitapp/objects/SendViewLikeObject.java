package com.zalrodor.rajpurohitapp.objects;

/**
 * Holds one ViewAndLikeTable row waiting to be sent: the classified's id and its offline view or
 * like count.
 */
public class SendViewLikeObject {
	/**
	 * The counts stay strings as read from the table. Whoever sends them does any conversion.
	 */
	String classificationId;
	String viewCount;
	String likeCount;

	public String getClassificationId() {
		return classificationId;
	}
	public void setClassificationId(String classificationId) {
		this.classificationId = classificationId;
	}
	public String getViewCount() {
		return viewCount;
	}
	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
	public String getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}
}

/*
 * Data holder for one comment, filled through setters, with every value kept as a String. Only the
 * description, date, name and image have getters. The ids, commented_by, gotra and village can be
 * set, but only code in this package can read them, through the package-private fields.
 */
package com.zalrodor.rajpurohitapp.objects;

/**
 * Holds one comment with its author's name, gotra, village and image, as the server sends it.
 */
public class CommentObject {
	/**
	 * No setter validates its value, so nulls and empty strings are stored as given.
	 */
	String comment_id;
	String object_type_id;
	String object_id;
	String comment_description;
	String commented_by;
	String created_at;
	String name;
	String gotra;
	String village;
	String image;

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public void setObject_type_id(String object_type_id) {
		this.object_type_id = object_type_id;
	}
	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}
	public String getComment_description() {
		return comment_description;
	}
	public void setComment_description(String comment_description) {
		this.comment_description = comment_description;
	}
	public void setCommented_by(String commented_by) {
		this.commented_by = commented_by;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setGotra(String gotra) {
		this.gotra = gotra;
	}
	public void setVillage(String village) {
		this.village = village;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}

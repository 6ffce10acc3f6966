/*
 * Data holder filled field by field through setters. Every server value is kept as a String,
 * counts included, so any arithmetic on them needs parsing first. accolades_type_id,
 * accolades_category_id and views_count have setters but no getters. Outside this package they can
 * be stored but not read back.
 */
package com.zalrodor.rajpurohitapp.objects;

/**
 * Holds one accolade (Asotra Live, Noble People or the third grid) as the server sends it, plus
 * whether the user has liked it in this session.
 */
public class AsotraLiveObject {
	/**
	 * Fields are package-private, so other classes in this package can also read and write them
	 * directly.
	 */
	String accolades_id;
	String accolades_type_id;
	String accolades_category_id;
	String designation;
	String company_name;
	String description;
	String comment_count;
	String image;
	String created_at;
	String views_count;
	/**
	 * Kept as text, e.g. "12". A like toggle has to parse the value, change it and store it back
	 * as a string.
	 */
	String likes_count;
	/**
	 * Starts false for every new object and is changed only through setLikeFlag.
	 */
	boolean likeFlag;

	public String getAccolades_id() {
		return accolades_id;
	}
	public void setAccolades_id(String accolades_id) {
		this.accolades_id = accolades_id;
	}
	public void setAccolades_type_id(String accolades_type_id) {
		this.accolades_type_id = accolades_type_id;
	}
	public void setAccolades_category_id(String accolades_category_id) {
		this.accolades_category_id = accolades_category_id;
	}
	public String getDesignation() {
		return designation;
	}
	public void setDesignation(String designation) {
		this.designation = designation;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setViews_count(String views_count) {
		this.views_count = views_count;
	}
	public String getLikes_count() {
		return likes_count;
	}
	public void setLikes_count(String likes_count) {
		this.likes_count = likes_count;
	}
	public boolean isLikeFlag() {
		return likeFlag;
	}
	public void setLikeFlag(boolean likeFlag) {
		this.likeFlag = likeFlag;
	}
}

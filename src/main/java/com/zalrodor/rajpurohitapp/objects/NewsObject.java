/*
 * Data holder for one feed item, filled through setters, with every value from the server kept as
 * a String. Every field except news_type_id has a getter. news_type_id can be set, but only code
 * in this package can read it back. likeFlag is the only non-string field.
 */
package com.zalrodor.rajpurohitapp.objects;

/**
 * Holds one feed item as the server sends it, plus whether the user has liked it in this
 * session.
 */
public class NewsObject {
	String news_id;
	String news_type_id;
	String name;
	String location;
	String description;
	String image;
	String created_at;
	String user_name;
	/**
	 * Both counts are kept as text, e.g. "0". Changing one means parsing it, adjusting it and
	 * storing it back as a string.
	 */
	String likes_count;
	String comment_count;
	/**
	 * False for every new object until setLikeFlag changes it.
	 */
	boolean likeFlag;

	public String getNews_id() {
		return news_id;
	}
	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}
	public void setNews_type_id(String news_type_id) {
		this.news_type_id = news_type_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getLikes_count() {
		return likes_count;
	}
	public void setLikes_count(String likes_count) {
		this.likes_count = likes_count;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public boolean isLikeFlag() {
		return likeFlag;
	}
	public void setLikeFlag(boolean likeFlag) {
		this.likeFlag = likeFlag;
	}
}

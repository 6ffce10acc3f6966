/*
 * Holds the server endpoint addresses the app calls, each built at class load by joining BaseURL
 * with a path name, so every endpoint follows any change to BaseURL.
 */
package com.zalrodor.rajpurohitapp.Utility;

public class AppConstatnt {

	/**
	 * Keeps its trailing slash because the constants below append their path with no separator, so
	 * BaseURL + "signup" gives the base followed directly by signup.
	 */
	public static final String BaseURL = "https://backend.example/" ;
	public static final String FORGOTPASSWORD = BaseURL+"forgot_password_verification";
	public static final String SIGNUP = BaseURL+"signup";
	public static final String LOGIN = BaseURL+"login";
	public static final String VERIFICATION = BaseURL+"check_verification_code";
	public static final String GETCLASSIFICATIONCATEGORY = BaseURL+"get_classification_list";
	public static final String POSTVIEW = BaseURL+"post_views";
	public static final String POSTLIKE = BaseURL+"post_likes";
	public static final String GETPROFILEDETAILS = BaseURL+"get_profile_details";
	public static final String POSTFEED = BaseURL+"post_object";
	public static final String GETCLASSIFIEDLISTPAGIN = BaseURL+"get_object_list_pagina";
	public static final String GETCLASSIFIEDLIST = BaseURL+"get_object";
	public static final String POSTPROFILEDETAILS = BaseURL+"update_profile";
	public static final String GETCOMMENTS = BaseURL+"get_comment_list";
	public static final String ADDCOMMENTS = BaseURL+"post_comments";
	public static final String LOGOUT = BaseURL+"logout";
	public static final String GETVERIFICATIONCODE = BaseURL+"get_verfication_code_forgot_password";
	public static final String UPDATEPASSWORD = BaseURL+"update_password";
}

/*
 * Two private fields, a string that starts empty and a nullable Integer, with no accessors.
 */
package com.mivinex.itvision.data.model;

public class TokenData{
	
	private String UserToken = "";
	private Integer ExpireSeconds;
}

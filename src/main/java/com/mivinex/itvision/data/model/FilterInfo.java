/*
 * Holds only a filter title, as a public field with no accessors.
 */
package com.mivinex.itvision.data.model;

/**
 * 筛选信息
 *
 */
public class FilterInfo {
	public String filter_title;
}

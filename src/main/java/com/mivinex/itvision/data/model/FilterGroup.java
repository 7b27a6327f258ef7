/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 筛选分组（CategoryXActivity 只声明了该类型的列表，未读取任何成员）
 */
public class FilterGroup implements Serializable {

	private static final long serialVersionUID = 1L;
}

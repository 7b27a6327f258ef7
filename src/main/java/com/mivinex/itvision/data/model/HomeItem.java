/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 首页条目（HomeDataAdapter 的点击回调只传递该类型，未读取任何成员）
 */
public class HomeItem implements Serializable {

	private static final long serialVersionUID = 1L;
}

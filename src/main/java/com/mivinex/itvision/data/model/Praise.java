/*
 * Serializable holder of one int count. Its setter unboxes an Integer, so passing null throws
 * NullPointerException.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

public class Praise implements Serializable {
	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings("unused")
	private int praiseNum;

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}
}

/*
 * Same status and message fields as DataMessage, inherited unchanged under another name.
 */
package com.mivinex.itvision.data.model;

/**
 * 描述 ： 列表项附带的消息 {"status","msg"}
 */
public class ResponseMsg extends DataMessage {

	private static final long serialVersionUID = 1L;

}

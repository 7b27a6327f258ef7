/*
 * Plain holder for an alert dialog's title, body and two button labels. Each field stays null
 * until its setter is called, and nothing is checked or trimmed.
 */
package com.mivinex.itvision.data.model;

/**
 * 描述 ： 提示对话框的标题、内容与按钮文字
 */
public class AlertDialogInfo {

	/**
	 * 标题（方法名拼写为 Titile）
	 */
	private String titile;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 确定按钮文字
	 */
	private String positiveText;

	/**
	 * 取消按钮文字
	 */
	private String negativeText;

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public String getNegativeText() {
		return negativeText;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}
}

/*
 * Serializable model of a result code and message plus four strings. The accessors expose those
 * four under names that differ from their fields: getVipWapUrl returns telecom_wap_path,
 * getVipPackageUrl returns telecom_flowpackage_path, getVipDealUrl returns telecom_agreement_path
 * and getVipPackageName returns telecom_flowpackage_name. Java serialization records the field
 * names, not the accessor names.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

public class VipInfo implements Serializable{
	private String resultCode;
	private String resultInfo;
	
	private String telecom_wap_path;
	private String telecom_flowpackage_path;
	private String telecom_agreement_path;
	private String telecom_flowpackage_name;
	
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getResultInfo() {
		return resultInfo;
	}
	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}
	public String getVipWapUrl() {
		return telecom_wap_path;
	}
	public void setVipWapUrl(String telecom_wap_path) {
		this.telecom_wap_path = telecom_wap_path;
	}
	public String getVipPackageUrl() {
		return telecom_flowpackage_path;
	}
	public void setVipPackageUrl(String telecom_flowpackage_path) {
		this.telecom_flowpackage_path = telecom_flowpackage_path;
	}
	public String getVipDealUrl() {
		return telecom_agreement_path;
	}
	
	public String getVipPackageName() {
		return telecom_flowpackage_name;
	}

	public void setVipPackageName(String telecom_flowpackage_name) {
		this.telecom_flowpackage_name = telecom_flowpackage_name;
	}

	public void setVipDealUrl(String telecom_agreement_path) {
		this.telecom_agreement_path = telecom_agreement_path;
	}
	
	@Override
	public String toString() {
		// Prints only the three path fields; the result code, the result message and the package
		// name are left out.
		return "VipInfo [telecom_wap_path=" + telecom_wap_path
				+ ", telecom_flowpackage_path=" + telecom_flowpackage_path
				+ ", telecom_agreement_path=" + telecom_agreement_path + "]";
	}
}

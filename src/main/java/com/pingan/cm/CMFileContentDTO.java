/*
 * Serializable bean carrying one file-content request: connection details (ip, visitToken,
 * password), file metadata, a file list and a count. Each field has a plain getter and setter,
 * with no validation or derived values, so any consistency between fields is left to whoever fills
 * the object.
 */
package com.pingan.cm;

import java.io.Serializable;
import java.util.List;

public class CMFileContentDTO implements Serializable {
	/**
	 * Fixed so that serialized instances keep deserializing across builds; changing it makes
	 * previously serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3364707520390468514L;
	private String ip;
	private String visitToken;
	private String password;
	/**
	 * Raw List, so element type is unchecked; the object only serializes if the list and every
	 * element are Serializable.
	 */
	private List fileList;
	private String businessType;
	private String fileName;
	private String fileDescription;
	private String fileSignature;
	private String mimeType;
	private String areaId;
	private String docTypeId;
	private String tracelog;
	/**
	 * Kept as a String, not a boolean; no parsing or allowed values are enforced here.
	 */
	private String isDaemon;
	/**
	 * Defaults to 0 and is never synced with fileList, so the two can disagree unless the caller
	 * sets both.
	 */
	private long fileCount;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getVisitToken() {
		return visitToken;
	}

	public void setVisitToken(String visitToken) {
		this.visitToken = visitToken;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List getFileList() {
		return fileList;
	}

	public void setFileList(List fileList) {
		this.fileList = fileList;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDescription() {
		return fileDescription;
	}

	public void setFileDescription(String fileDescription) {
		this.fileDescription = fileDescription;
	}

	public String getFileSignature() {
		return fileSignature;
	}

	public void setFileSignature(String fileSignature) {
		this.fileSignature = fileSignature;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getDocTypeId() {
		return docTypeId;
	}

	public void setDocTypeId(String docTypeId) {
		this.docTypeId = docTypeId;
	}

	public String getTracelog() {
		return tracelog;
	}

	public void setTracelog(String tracelog) {
		this.tracelog = tracelog;
	}

	public String getIsDaemon() {
		return isDaemon;
	}

	public void setIsDaemon(String isDaemon) {
		this.isDaemon = isDaemon;
	}

	public long getFileCount() {
		return fileCount;
	}

	public void setFileCount(long fileCount) {
		this.fileCount = fileCount;
	}
}

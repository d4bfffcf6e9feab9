/*
 * Serializable bean describing where a request should go: server address, relative URL, parameter
 * string and token, plus area, document type, schema, page count, index, storage list and trace
 * log. UploadCenter.uploadApply and DownloadCenter.downloadApplyForUrl return it, and all of its
 * accessors are plain get/set pairs.
 */
package com.pingan.cm;

import java.io.Serializable;

public class CMRedirectDTO implements Serializable {
	/**
	 * Fixed serialVersionUID; changing it breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 8680414765622166339L;
	
	private String serverAddress;
	private String relativeUrl;
	private String parameterString;
	private String token;
	private String areaid;
	private String docType_id;
	private String schema_id;
	/**
	 * Zero unless set.
	 */
	private int pageCount;
	private String indexId;
	private String israSeq;	
	private String stoagelist;
	private String tracelog;
	/**
	 * Package-private and false by default, so classes in com.pingan.cm can also set it directly,
	 * not only through setFileNet.
	 */
	boolean isFileNet = false;
	

	public boolean isFileNet() {
		return isFileNet;
	}

	public void setFileNet(boolean isFileNet) {
		this.isFileNet = isFileNet;
	}

	public String getStoagelist() {
		return stoagelist;
	}

	public void setStoagelist(String stoagelist) {
		this.stoagelist = stoagelist;
	}

	public String getIsraSeq() {
		return israSeq;
	}

	public void setIsraSeq(String israSeq) {
		this.israSeq = israSeq;
	}

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getDocType_id() {
		return docType_id;
	}

	public void setDocType_id(String docType_id) {
		this.docType_id = docType_id;
	}

	public String getSchema_id() {
		return schema_id;
	}

	public void setSchema_id(String schema_id) {
		this.schema_id = schema_id;
	}

	public String getParameterString() {
		return parameterString;
	}

	public void setParameterString(String parameterString) {
		this.parameterString = parameterString;
	}

	public String getRelativeUrl() {
		return relativeUrl;
	}

	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTracelog() {
		return tracelog;
	}

	public void setTracelog(String tracelog) {
		this.tracelog = tracelog;
	}
}

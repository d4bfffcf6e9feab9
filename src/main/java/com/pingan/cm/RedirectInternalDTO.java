/*
 * Serializable bean for migration and redirect requests. It holds source and destination volumes
 * and URLs, operator, delete flag, business type, visit token, migrate type, area, schema, page
 * count, a trace log and the file contents as a FileMatter array.
 * UploadCenter.uploadApplyForMigrate and insertUploadIndex, UploadService.uploadForMigrate and
 * DownloadService.dowloadfiles take it as input, and its accessors are plain get/set pairs.
 */
package com.pingan.cm;

import com.pingan.cm.uploadclient.FileMatter;

import java.io.Serializable;

public class RedirectInternalDTO implements Serializable{
	/**
	 * Fixed serialVersionUID; changing it breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 4179432609835392455L;
	private String desVol;
	private String operator;
	private String uniqueFileId;
	private String srcVol;
	private String desUrl;
	private String srcUrl;
	/**
	 * Held as a String rather than a boolean, and not checked here.
	 */
	private String deleteflag;
	private String businessType;
	private String visitToken;
	private String migrateType;
	/**
	 * getFiles and setFiles pass the array reference itself, so element changes are seen by every
	 * holder. Serializing an instance with a non-null array requires its FileMatter elements to be
	 * serializable.
	 */
	private FileMatter[] files;
	private String areaid;
	private String schemaid;
	/**
	 * Zero unless set.
	 */
	private int pageCount;
	private String tracelog;
	
	public String getTracelog() {
		return tracelog;
	}

	public void setTracelog(String tracelog) {
		this.tracelog = tracelog;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(String deleteflag) {
		this.deleteflag = deleteflag;
	}

	public String getDesVol() {
		return desVol;
	}

	public void setDesVol(String desVol) {
		this.desVol = desVol;
	}

	public String getDesUrl() {
		return desUrl;
	}

	public void setDesUrl(String desUrl) {
		this.desUrl = desUrl;
	}

	public String getMigrateType() {
		return migrateType;
	}

	public void setMigrateType(String migrateType) {
		this.migrateType = migrateType;
	}

	
	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}


	public String getSrcUrl() {
		return srcUrl;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public String getSrcVol() {
		return srcVol;
	}

	public void setSrcVol(String srcVol) {
		this.srcVol = srcVol;
	}

	public String getUniqueFileId() {
		return uniqueFileId;
	}

	public void setUniqueFileId(String uniqueFileId) {
		this.uniqueFileId = uniqueFileId;
	}

	public String getVisitToken() {
		return visitToken;
	}

	public void setVisitToken(String visitToken) {
		this.visitToken = visitToken;
	}

	public FileMatter[] getFiles() {
		return files;
	}

	public void setFiles(FileMatter[] files) {
		this.files = files;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getSchemaid() {
		return schemaid;
	}

	public void setSchemaid(String schemaid) {
		this.schemaid = schemaid;
	}
}

/*
 * Serializable bean carrying the index data of one stored file: identifiers, business type, visit
 * token and password, location fields such as area, schema, volume and URLs, page values, and
 * timing values. Each field has a plain getter and setter, with the client IP getter as the one
 * exception, and no value is validated.
 */
package com.pingan.cm;

import java.io.Serializable;

public class CMFileIndexDTO implements Serializable {
	/**
	 * Fixed serialVersionUID; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8204205277476379199L;
	private String uniqueFileId;
	private String businessType;
	private String visitToken;
	private String password;
	private String ip;
	private String areaid;
	private String schemaid;
	private String migrateType;
	private String phyVolID;
	private String URL; 
	private String serverUrl;
	private int pageCount;
	
	/**
	 * Starts as an empty string; getClientIp also turns a null stored later into an empty string.
	 */
	private String clientIp="";
	
	private String srcAreaID;
	private String descPath;
	private String appName;
	private String docName;
	private String attachment;
	private String pkid;
	private long createMS;
	private long expireTime;
	
	/**
	 * Defaults to false and is exposed through isDelete and setDelete.
	 */
	private boolean isDelete = false;
	
	/**
	 * Page id defaults to 1, not 0.
	 */
	private int pageid = 1;
	
	private String nqysUrl;
	
	/**
	 * Empty by default, but setClientUser can store null and getClientUser returns it unchanged.
	 */
	private String clientUser = "";
	private String typeToken;
	
	public String getClientUser() {
		return clientUser;
	}

	public void setClientUser(String clientUser) {
		this.clientUser = clientUser;
	}

	public String getTypeToken() {
		return typeToken;
	}

	public void setTypeToken(String typeToken) {
		this.typeToken = typeToken;
	}

	public String getNqysUrl() {
		return nqysUrl;
	}

	public void setNqysUrl(String nqysUrl) {
		this.nqysUrl = nqysUrl;
	}

	public int getPageid() {
		return pageid;
	}

	public void setPageid(int pageid) {
		this.pageid = pageid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVisitToken() {
		return visitToken;
	}

	public void setVisitToken(String visitToken) {
		this.visitToken = visitToken;
	}

	public String getUniqueFileId() {
		return uniqueFileId;
	}

	public void setUniqueFileId(String uniqueFileId) {
		this.uniqueFileId = uniqueFileId;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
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

	public String getMigrateType() {
		return migrateType;
	}

	public void setMigrateType(String migrateType) {
		this.migrateType = migrateType;
	}

	public String getPhyVolID() {
		return phyVolID;
	}

	public void setPhyVolID(String phyVolID) {
		this.phyVolID = phyVolID;
	}

	public String getURL() {
		return URL;
	}

	/**
	 * Writes the URL field; the parameter name differs from it only in case.
	 */
	public void setURL(String url) {
		URL = url;
	}


	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Replaces null with an empty string and stores that, so the field no longer holds null after
	 * this call.
	 */
	public String getClientIp() {
		if(clientIp==null) {
			clientIp = "";
		}
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getSrcAreaID() {
		return srcAreaID;
	}

	public void setSrcAreaID(String srcAreaID) {
		this.srcAreaID = srcAreaID;
	}

	public String getDescPath() {
		return descPath;
	}

	public void setDescPath(String descPath) {
		this.descPath = descPath;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	/**
	 * createMS and expireTime are plain longs stored without conversion and are zero unless set.
	 */
	public long getCreateMS() {
		return createMS;
	}

	public void setCreateMS(long createMS) {
		this.createMS = createMS;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

}

/*
 * Adds file-level fields to FileContentInernalDTO: unique file id, page id, schema id, url and
 * stoagepath. DownloadService and UploadCenter.writeUploadIndex take it as input.
 */
package com.pingan.cm;

import java.io.Serializable;

public class FileIndexInternalDTO extends FileContentInernalDTO implements
		Serializable {
	private static final long serialVersionUID = -351780566400615471L;
	private String uniqueFileId;
	/**
	 * Page id defaults to 1, the same default as in CMFileIndexDTO.
	 */
	private int pageid = 1;
	private String schemaid;
	private String url;
	private String stoagepath;

	public String getStoagepath() {
		return stoagepath;
	}

	public void setStoagepath(String stoagepath) {
		this.stoagepath = stoagepath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUniqueFileId() {
		return uniqueFileId;
	}

	public void setUniqueFileId(String uniqueFileId) {
		this.uniqueFileId = uniqueFileId;
	}

	public int getPageid() {
		return pageid;
	}

	public void setPageid(int pageid) {
		this.pageid = pageid;
	}

	public String getSchemaid() {
		return schemaid;
	}

	public void setSchemaid(String schemaid) {
		this.schemaid = schemaid;
	}
}

/*
 * Extends CMFileContentDTO with three string fields, storage id, israSeq and index id, each with a
 * plain getter and setter; UploadService.upload takes it as input.
 */
package com.pingan.cm;

import java.io.Serializable;

public class FileContentInernalDTO extends CMFileContentDTO implements
		Serializable {

	private static final long serialVersionUID = -3796358450779002117L;

	private String storageId;
	private String israSeq;
	private String indexId;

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

	public String getStorageId() {
		return storageId;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}
}

package com.pingan.cm.uploadclient;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 上传文件内容
 * 文件流
 * 元数据
 * 
 *
 */
public class FileMatter {

	/**
	 * Package-private, so classes in this package can bypass the setters. Keys and values of the
	 * raw map are not type-checked.
	 */
	byte[] fileContent;
	HashMap metaData;
	/**
	 * Only held here, never read or closed. Whoever sets the stream closes it.
	 */
	private InputStream in; //将文件以流存储  
	
	
	public byte[] getFileContent() {
		return fileContent;
	}
	public void setFileContent(byte[] fileContent) {
		this.fileContent = fileContent;
	}
	public HashMap getMetaData() {
		return metaData;
	}
	public void setMetaData(HashMap metaData) {
		this.metaData = metaData;
	}
	/**
	 * @return in InputStream
	 */
	public InputStream getIn() {
		return in;
	}
	/**
	 * @param in the in to set
	 */
	public void setIn(InputStream in) {
		this.in = in;
	}
	
	
}

package com.garnonia.im.nfs.client.service;

import com.garnonia.im.nfs.client.model.FileMatter;
import com.pingan.cm.exception.IMClientException;

import java.util.List;

/**
 * Upload side of the file client. Its FileMatter is the model-package type, not the FileMatter
 * that IQueryClient returns.
 */
public interface IUploadClient {
	/** 
	 * 上传单个文件
	 * @param freeMark
	 * @param tmpFileName
	 * @param fileMatter
	 * @return  上传后的URL地址串
	 * @throws IMClientException
	 */
	public String uploadFile(String freeMark,String tmpFileName,FileMatter fileMatter) throws IMClientException;

	/**
	 * 上传多个文件
	 * @param appName
	 * @param freeMark
	 * @param fileMatters
	 * @return
	 * @throws IMClientException
	 */
	public List uploadFiles(String appName,String freeMark,List fileMatters) throws IMClientException;


	/**
	 * 设置查询密码。
	 * @param password 存储在CyberArk平台上的密码
	 * @throws IMClientException
	 */
	public void setcyberarkpassword(String password) throws IMClientException;

}

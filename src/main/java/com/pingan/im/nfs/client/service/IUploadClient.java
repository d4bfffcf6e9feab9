package com.pingan.im.nfs.client.service;

import com.garnonia.im.nfs.client.model.FileMatter;
import com.pingan.im.nfs.client.exception.ClientServiceException;

import java.util.List;

public interface IUploadClient {
	/**
	 * 文件上传接口
	 * @param appName应用系统名称
	 * @param userCode工号
	 * @param fileMatter上传文件
	 * @return 存储文件路径
	 * @throws ClientServiceException
	 */
	public String uploadFile(String appName,String userCode,FileMatter fileMatter) throws ClientServiceException;
	
	/**
	 * 文件批量上传
	 * @param appName
	 * @param userCode
	 * @param fileMatterList
	 * @return
	 * @throws ClientServiceException
	 */
	public List uploadFiles(String appName,String userCode,List fileMatterList) throws ClientServiceException;
	
	/**
	 * Returns nothing, so any effect stays inside the implementation. MutiClient calls it on every
	 * request, just before uploadFiles.
	 */
	public void getServiceAddress();
}

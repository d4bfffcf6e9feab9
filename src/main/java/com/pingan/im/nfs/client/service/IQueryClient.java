package com.pingan.im.nfs.client.service;

import com.pingan.im.nfs.client.exception.ClientServiceException;

/**
 * Both methods take the same nine arguments in the same order. query returns the file content as
 * bytes, while queryURL returns a URL string for the same file.
 */
public interface IQueryClient {
	/**
	 * 文件下载接口
	 * @param appName应用系统名称
	 * @param combineIndex传入文件组合索引
	 * @param fileIndex文件索引
	 * @param userCode工号
	 * @param carType路由类型
	 * @return
	 * @throws ClientServiceException
	 */
	public byte[] query(String appName,long combineIndex,int fileIndex,String userCode,int queryType,String rootDir,String carType,long fileSize,long versionNum) throws ClientServiceException;
	
	/**
	 * 文件下载接口,返回查询URL
	 * @param appName应用系统名称
	 * @param combineIndex传入文件组合索引
	 * @param fileIndex文件索引
	 * @param userCode工号
	 * @param carType路由类型
	 * @return
	 * @throws ClientServiceException
	 */
	public String queryURL(String appName,long combineIndex,int fileIndex,String userCode,int queryType,String rootDir,String carType,long fileSize,long versionNum) throws ClientServiceException; 
}

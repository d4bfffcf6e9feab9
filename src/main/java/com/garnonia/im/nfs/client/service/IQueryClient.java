package com.garnonia.im.nfs.client.service;

import com.pingan.cm.exception.IMClientException;
import com.pingan.cm.uploadclient.FileMatter;

/**
 * Query side of the file client. It can fetch content by parameters, build the fetch URL without
 * downloading, or fetch directly from a URL. docNo is an int here, while TokenRequestDTO holds a
 * long.
 */
public interface IQueryClient {
	/**
	 * 给定文件的appName, docId等参数查询文件，然后返回二进制文件内容。
	 * @param appName 文件类型
	 * @param docId 文件id
	 * @param pageId 文件分页号
	 * @param path 文件路径
	 * @param docNo 文件号
	 * @param appUserIP 客户端IP
	 * @param appUser 客户端用户
	 * @param createMS 创建时间
	 * @param expireTime 过期时间
	 * @return byte[] 文件内容
	 * @throws IMClientException
	 */
	public byte[] query(String appName,long docId,int pageId,String path, int docNo,String appUserIP,String appUser,long createMS,long expireTime) throws IMClientException;

	/**
	 * 给定文件的appName, docId等参数生成查询文件的URL。
	 * @param appName 文件类型
	 * @param docId 文件id
	 * @param pageId 文件分页号
	 * @param path 文件路径
	 * @param docNo 文件号
	 * @param appUserIP 客户端IP
	 * @param appUser 客户端用户
	 * @param createMS 创建时间
	 * @param expireTime 过期时间
	 * @return String 查询文件的URL
	 * @throws IMClientException
	 */
	public String queryURL(String appName,long docId,int pageId,String path, int docNo,String appUserIP,String appUser,long createMS,long expireTime) throws IMClientException;

	/**
	 * 根据给定的URL，直接查询文件的内容。
	 * @param fileURL 文件URL
	 * @return FileMatter 文件内容
	 * @throws IMClientException
	 */
	public FileMatter queryFileFromURL(String fileURL) throws IMClientException;



	/**
	 * 设置查询密码。
	 * @param password 存储在CyberArk平台上的密码
	 * @throws IMClientException
	 */
	public void setcyberarkpassword(String password) throws IMClientException;

}

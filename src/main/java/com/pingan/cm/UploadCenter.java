package com.pingan.cm;

import com.pingan.cm.exception.IMClientException;
import com.pingan.cm.exception.UploadException;

import java.util.Map;

/**
 * 上传中心接口
 */
public interface UploadCenter {

	/**
	 * 申请上传授权
	 * 
	 * @param fileContent
	 * @exception IMClientException
	 */
	public CMRedirectDTO uploadApply(CMFileContentDTO fileContent)
			throws IMClientException;

	/**
	 * 写上传索引
	 * 
	 * @param fileIndex
	 * @throws UploadException 
	 */
	public void writeUploadIndex(FileIndexInternalDTO fileIndex) throws UploadException;

	/**
	 * 迁移上传授权
	 * 
	 * @param fileContent
	 * @throws UploadException 
	 */
	public CMRedirectDTO uploadApplyForMigrate(RedirectInternalDTO fileContent)
			throws UploadException;

	/**
	 * 插入索引
	 * 
	 * @param fileContent
	 * @throws UploadException 
	 */
	public void insertUploadIndex(RedirectInternalDTO fileContent) throws UploadException;

	/**
	 * 更新FileStorage
	 * 
	 * @param map
	 * @throws UploadException 
	 */
	public void updateFilestorage(Map map) throws UploadException;

	/**
	 * 查询文档
	 * @param uniquefileid
	 * @throws UploadException 
	 */
	public Map searchFileForValidate(String uniquefileid) throws UploadException;
}

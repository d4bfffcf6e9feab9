package com.pingan.cm;

import com.pingan.cm.exception.UploadException;

import java.util.List;

/**
 * 上传服务接口
 */
public interface UploadService {

	/**
	 * 文件上传成功,返回文件访问的Token
	 * 
	 * @return 上传的文件的uuid
	 * 
	 * @param fileContent
	 *            上传的文件内容
	 * @param FileStorageInternalList
	 *            新增存储信息，并修改文档索引，文档存储目录中
	 * @throws UploadException
	 */
	public String upload(FileContentInernalDTO fileContent,
			List FileStorageInternalList) throws UploadException;

	/**
	 * 迁移中心迁移上传,更新访问凭证，状态，并新增文档存储目录
	 * 
	 * @param redirRequest
	 *            RedirectInternalDTO 上传/迁移对象
	 * @param fileServiceList
	 *            List 实体文件
	 * @throws UploadException
	 */
	public void uploadForMigrate(RedirectInternalDTO redirRequest,
			List fileServiceList) throws UploadException;
}

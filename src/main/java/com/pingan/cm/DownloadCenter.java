/*
 * Contract for the download side: resolving redirect information and permissions, applying for
 * downloads by file index, fetching content by index id and visit token, and administering volume
 * maps, file info and caches. Maps and Lists are raw types, so element types are left to
 * implementations. downloadApply, downloadApplyForUrl and getDownloadUrlForApplet throw
 * IMClientException, getEnableArea declares no checked exception, and every other method throws
 * UploadException.
 */
package com.pingan.cm;

import com.pingan.cm.dto.CenterRedirectDTO;
import com.pingan.cm.dto.DownLoadServiceDTO;
import com.pingan.cm.dto.RedirectDTO;
import com.pingan.cm.exception.IMClientException;
import com.pingan.cm.exception.UploadException;

import java.util.List;
import java.util.Map;

public interface DownloadCenter {
	public RedirectDTO searchRedirectInfo(CenterRedirectDTO redirRect)
			throws UploadException;

	public List downloadApply(CMFileIndexDTO fileindex) throws IMClientException;

	/**
	 * Returns a single String, whereas downloadApply returns a List for the same kind of input.
	 */
	public String downloadApplyForMigrate(CMFileIndexDTO fileindex)
			throws UploadException;
	
	public List downloadByByte(String indexid, String visittoken)
			throws UploadException;

	public DownLoadServiceDTO downloadByByteForAdmin(String indexid,
			String visittoken) throws UploadException;

	public void modifyFileInfo(Map list) throws UploadException;

	public Map getPhysicsVolList(String volumeid) throws UploadException;

	public void modifyPhysicsVol(Map volmap) throws UploadException;

	public void modifyLPVolMap(Map lpvolmap) throws UploadException;

	public CMRedirectDTO downloadApplyForUrl(CMFileIndexDTO fileindex)
			throws IMClientException;

	public String getPermission(CenterRedirectDTO redirRect)
			throws UploadException;

	public String getEnableArea(String areaid);

	public Map getServerListCache() throws UploadException;

	public void writeRunoff(Map lpmap) throws UploadException;

	public List searchFileStorageInfoForAdmin(String indexId)
			throws UploadException;

	public Map searcheFileInfoForAdmin(String fileId)
			throws UploadException;
	
	public Map getKeyCacheFromDispatch() throws UploadException;
	
	// 批量获取下载地址
	public List getDownloadUrlForApplet(List fileList)
			throws IMClientException;
}

/*
 * Contract for reading and removing stored file content. It covers downloads by internal file
 * index as a stream or as FileMatter, a migration variant that takes a RedirectInternalDTO and a
 * path, deletion by CMFileIndexDTO, and an admin download, and every method throws
 * UploadException.
 */
package com.pingan.cm;

import com.pingan.cm.exception.UploadException;
import com.pingan.cm.uploadclient.FileMatter;

import java.io.InputStream;

public interface DownloadService {
	public InputStream downloadTobyte(FileIndexInternalDTO document)
			throws UploadException;

	public FileMatter download(FileIndexInternalDTO fileIndexInternal)
			throws UploadException;

	public FileMatter dowloadfiles(RedirectInternalDTO fileIndex,
			String fileusepath) throws UploadException;
	
	public void delFiles(CMFileIndexDTO fileIndex) throws UploadException;

	public FileMatter downloadForAdmin(FileIndexInternalDTO fileIndexInternal)
			throws UploadException;

}

/*
 * Returns the upload client from the shared IMClientFactory, looked up anew on every call.
 */
package com.garnonia.im.nfs.client;

import com.garnonia.im.nfs.client.service.IUploadClient;
import com.pingan.cm.exception.UploadException;
import com.pingan.cm.uploadclient.IMClientFactory;

public class UploadClientFactory {
	public static IUploadClient getFileUpload() throws UploadException{
		IMClientFactory imf=IMClientFactory.getInstance();
		return imf.getIMClient();
	}
}

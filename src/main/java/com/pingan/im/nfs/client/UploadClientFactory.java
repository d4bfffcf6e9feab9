/*
 * Creates an upload client by reflection, loading a class by name and calling its public
 * no-argument constructor. The no-argument overload takes the name from Constants.FILEUPLOAD_IMPL,
 * and the other overload takes it from the caller. Each reflection failure is logged at WARNING
 * and rethrown as ClientServiceException with the cause attached.
 */
package com.pingan.im.nfs.client;

import com.pingan.im.nfs.client.common.Constants;
import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.log.LogFactory;
import com.pingan.im.nfs.client.service.IUploadClient;
import com.pingan.im.nfs.common.ReturnCode;

import java.util.logging.Level;
import java.util.logging.Logger;

/***
 * 创建IUploadClient对象
 */

public class UploadClientFactory {

	private static Logger logger = LogFactory.getLogger();
	public static IUploadClient getFileUpload() throws ClientServiceException{
		IUploadClient mutiUpload = null;
		try {
			// First use of Constants runs its static initializer, which loads
			// fileupload.properties and fails with ExceptionInInitializerError if that file cannot
			// be found.
			mutiUpload = (IUploadClient) Class.forName(Constants.FILEUPLOAD_IMPL).newInstance();
		} catch (InstantiationException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException("", "MutiUpload cannt been instance", e);
		} catch (IllegalAccessException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.CLIENT_INITIAL_ERROR, "MutiUpload cannt been instance", e);
		} catch (ClassNotFoundException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.CLIENT_INITIAL_ERROR, 
					new StringBuffer().append(Constants.FILEUPLOAD_IMPL).append(" not found").toString(), e);
		}
		return mutiUpload;
	}
	
	
	public static IUploadClient getFileUpload(String clazzName) throws ClientServiceException{
		IUploadClient mutiUpload = null;
		try {
			// A class that loads but does not implement IUploadClient throws ClassCastException,
			// which is not caught here and reaches the caller unwrapped.
			mutiUpload = (IUploadClient) Class.forName(clazzName).newInstance();
		} catch (InstantiationException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.CLIENT_INITIAL_ERROR, "MutiUpload cannt been instance", e);
		} catch (IllegalAccessException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.CLIENT_INITIAL_ERROR, "MutiUpload cannt been instance", e);
		} catch (ClassNotFoundException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.CLIENT_INITIAL_ERROR, 
					new StringBuffer().append(clazzName).append(" not found").toString(), e);
		}
		return mutiUpload;
	}
}

/*
 * Uploads one file or a list of files over HTTP, retrying on selected error codes. uploadFile and
 * uploadFiles read a delay and a retry count from Constants and call uploadFileOne or
 * uploadFilesOne in a loop, passing the attempt number. Those methods resolve a service address
 * through ServiceLocater into address_url, reuse it on a first attempt and look it up again on any
 * retry. Each attempt drives HttpConn in the order createConnection, addParam, addFile,
 * finishUpload.
 */
package com.garnonia.im.nfs.client.service.impl;

import com.garnonia.im.nfs.client.model.FileMatter;
import com.pingan.im.nfs.client.ServiceLocater;
import com.pingan.im.nfs.client.common.Constants;
import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.http.HttpConn;
import com.pingan.im.nfs.client.log.LogFactory;
import com.pingan.im.nfs.client.service.IUploadClient;
import com.pingan.im.nfs.common.ReturnCode;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UploadClientImpl implements IUploadClient{
	Logger logger = LogFactory.getLogger();
	/**
	 * Cached upload address, null until the first lookup and shared by both upload paths across
	 * calls on this instance.
	 */
	protected String address_url=null;
	public void getServiceAddress(){
		
	}
	/**
	 * Example with EXCEPTION_REFRESH_COUNT 3: failed attempts with times 0 and 1 each sleep and
	 * retry, and the third failure sleeps, raises times to 3 and is thrown. A count of 0 or blank
	 * gives a single attempt.
	 */
	public String uploadFile(String appName,String busType,FileMatter fileMatter) throws ClientServiceException{
		int exceptionTime = 1;
		int exceptionCount = 0;
		// Blank or null settings keep a 1-second delay and no retries; a non-numeric value makes
		// parseInt throw.
		if(Constants.EXCEPTION_REFRESH_TIME!=null&&!Constants.EXCEPTION_REFRESH_TIME.equals(""))
			exceptionTime = Integer.parseInt(Constants.EXCEPTION_REFRESH_TIME);
		if(Constants.EXCEPTION_REFRESH_COUNT!=null&&!Constants.EXCEPTION_REFRESH_COUNT.equals(""))
			exceptionCount = Integer.parseInt(Constants.EXCEPTION_REFRESH_COUNT);	
		String return_url = "";
		int times = 0;
		while(true){
			try{
				return_url = this.uploadFileOne(appName, busType, fileMatter,times);
				break;
			}catch(ClientServiceException e){
				String errorCode = e.getErrorCode();
				String msg = e.getMessage();
				logger.log(Level.INFO,new StringBuffer().append("ServerException:").append(errorCode).append("-").append(msg).toString());
				// Retries only when the code occurs as a substring of EXCEPTION_REFRESH_CODE.
				if(Constants.EXCEPTION_REFRESH_CODE.indexOf(e.getErrorCode())>=0){
					if(times<exceptionCount){
						// If the wait is interrupted, the interrupt flag is restored and the
						// upload exception is rethrown.
						try{
							Thread.sleep(1000*exceptionTime);
							System.out.println("catch exception,try again");
						}catch(InterruptedException e1){Thread.currentThread().interrupt();throw e;}
						times++;
						if(times<exceptionCount) continue;
					}
				}	
				throw e;
			}
			
		}
		return return_url;		
	}
	/**
	 * Same loop as uploadFile, except that only ReturnCode.CREATE_CONNECTION_EXCEPTION triggers a
	 * retry.
	 */
	public List uploadFiles(String appName,String busType,List fileContents) throws ClientServiceException{
		
		int exceptionTime = 1;
		int exceptionCount = 0;
		if(Constants.EXCEPTION_REFRESH_TIME!=null&&!Constants.EXCEPTION_REFRESH_TIME.equals(""))
			exceptionTime = Integer.parseInt(Constants.EXCEPTION_REFRESH_TIME);
		if(Constants.EXCEPTION_REFRESH_COUNT!=null&&!Constants.EXCEPTION_REFRESH_COUNT.equals(""))
			exceptionCount = Integer.parseInt(Constants.EXCEPTION_REFRESH_COUNT);	
		List return_list = null;
		int times = 0;
		while(true){
			try{
				return_list = this.uploadFilesOne(appName, busType, fileContents,times);
				break;
			}catch(ClientServiceException e){
				String errorCode = e.getErrorCode();
				String msg = e.getMessage();
				logger.log(Level.INFO,new StringBuffer().append("ServerException:").append(errorCode).append("-").append(msg).toString());
				if(e.getErrorCode().equals(ReturnCode.CREATE_CONNECTION_EXCEPTION)){
					if(times<exceptionCount){
						try{
							Thread.sleep(1000*exceptionTime);
						}catch(InterruptedException e1){Thread.currentThread().interrupt();throw e;}
						times++;
						if(times<exceptionCount) continue;
					}
				}
				throw e;
			}
			
		}
		return return_list;		
	}
	/**
	 * Returns the first entry of the list that finishUpload yields, or null when that list is null
	 * or empty.
	 */
	public String uploadFileOne(String appName,String busType,FileMatter fileMatter,int times) throws ClientServiceException{
		// A failed lookup is logged and tried once more with the same times; a second failure
		// propagates to the retry loop.
		if(address_url==null||times!=0){
			try{
				address_url = ServiceLocater.getUploadService(times);
				
			}catch(ClientServiceException e){
				String errorCode = e.getErrorCode();
				String msg = e.getMessage();
				logger.log(Level.WARNING,new StringBuffer().append("ClientServiceException:").append(errorCode).append("-").append(msg).toString());
				address_url = ServiceLocater.getUploadService(times);
			}catch(RuntimeException e){
				String msg = e.getMessage();
				logger.log(Level.WARNING,new StringBuffer().append("RuntimeException:").append(msg).toString());
				address_url = ServiceLocater.getUploadService(times);
			}
		}
		HttpConn httpConn = new HttpConn();
		httpConn.createConnection(address_url);
		httpConn.addParam(appName,busType);
		// Prefers the fileRenamePolicy metadata entry and falls back to fileName when it is null
		// or empty.
		String fileName = (String)fileMatter.getMetaData().get("fileRenamePolicy");
		if(fileName==null||fileName.equals(""))
			fileName = (String)fileMatter.getMetaData().get("fileName");
		// A missing name or null content throws REQUEST_FORMAT_EXCEPTION before addFile is called;
		// zero-length content is still sent.
		if(fileName!=null&&!fileName.equals("")&&fileMatter.getFileContent()!=null){
			httpConn.addFile(fileMatter.getFileContent(), fileName);
			List list = httpConn.finishUpload();
			if(list!=null&&list.size()>0){
				return (String)list.get(0);
			}			
		}else{
			throw new ClientServiceException(ReturnCode.REQUEST_FORMAT_EXCEPTION,"upload request has no file");
		}
		return null;
		
	}
	/**
	 * Elements must be FileMatter, given the cast; the result is whatever finishUpload returns.
	 */
	public List uploadFilesOne(String appName,String busType,List fileContents,int times) throws ClientServiceException{
		
		if(address_url==null||times!=0){
			try{
				address_url = ServiceLocater.getUploadService(times);
			}catch(ClientServiceException e){
				String errorCode = e.getErrorCode();
				String msg = e.getMessage();
				logger.log(Level.WARNING,new StringBuffer().append("ClientServiceException:").append(errorCode).append("-").append(msg).toString());
				address_url = ServiceLocater.getUploadService(times);
			}catch(RuntimeException e){
				String msg = e.getMessage();
				logger.log(Level.WARNING,new StringBuffer().append("RuntimeException:").append(msg).toString());
				address_url = ServiceLocater.getUploadService(times);
			}
		}
		HttpConn httpConn = new HttpConn();
		httpConn.createConnection(address_url);
		httpConn.addParam(appName,busType);
		if(fileContents!=null&&fileContents.size()>0){
			Iterator file_iterator = fileContents.iterator();
			while(file_iterator.hasNext()){
				FileMatter fileMatter = (FileMatter)file_iterator.next();
				String fileName = (String)fileMatter.getMetaData().get("fileRenamePolicy");
				if(fileName==null||fileName.equals("")){
					fileName = (String)fileMatter.getMetaData().get("fileName");
				}
				// Entries without a name, or with null or empty content, are skipped without
				// error. finishUpload therefore still runs when nothing was added, as with a null
				// or empty list.
				if(fileName!=null&&!fileName.equals("")&&fileMatter.getFileContent()!=null&&fileMatter.getFileContent().length>0){
					httpConn.addFile(fileMatter.getFileContent(), fileName);
				}
			}
		}
		return httpConn.finishUpload();		
	}
}

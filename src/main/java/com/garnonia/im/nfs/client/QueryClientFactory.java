/*
 * Hands out query clients from the shared IMClientFactory through one lazily created instance of
 * itself.
 */
package com.garnonia.im.nfs.client;

import com.garnonia.im.nfs.client.service.IQueryClient;
import com.pingan.cm.exception.UploadException;
import com.pingan.cm.uploadclient.IMClientFactory;
import com.pingan.im.nfs.client.exception.ClientServiceException;

public class QueryClientFactory{

	private static QueryClientFactory instance = null;
	
	/**
	 * Synchronized, so concurrent first calls create only one instance; later calls return the
	 * cached one.
	 */
	public static synchronized QueryClientFactory getInstance()throws ClientServiceException{
		if(instance != null){
			return instance;
		}
            instance =  new QueryClientFactory();
		
		return instance;
	}
	
	/**
	 * Each call asks IMClientFactory again; nothing is cached here.
	 */
	public IQueryClient getQueryClient() throws UploadException{
		IMClientFactory imf=IMClientFactory.getInstance();
		return imf.getIMClient();
	}
	
}

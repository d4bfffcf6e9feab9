package com.pingan.im.nfs.client;

import com.pingan.im.nfs.client.common.Constants;
import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.http.HttpClient;
import com.pingan.im.nfs.common.ReturnCode;

import java.io.IOException;
import java.util.Random;

/**
 * 服务定位
 */

public class ServiceLocater {

    public final static String serviceURL = Constants.GET_SERVICE_URL;
     
    public final static int TIME_OUT = 500;
    
    private static String[] getService(String queryString) throws ClientServiceException{
    	String url = Constants.getProperty(Constants.GET_SERVICE_URL_KEY, null);
    	
    	HttpClient client = new HttpClient(url, "Get");
    	int status = 0 ;
    	try{
    		client.addParameter("service", queryString);
	    	status = client.executeMethod();
	    	if(status != 200){
	    		throw new ClientServiceException(ReturnCode.REQUEST_GETSERVICE_ERROR, 
	    				new StringBuffer().append("getService Server response Error Status:").append(status).toString());
	    	}
	    	String ok = client.getResponseBodyAsString();
	    	String[] buffers = ok.split("\n");
	    	if(buffers.length<2){
	    		throw new ClientServiceException(ReturnCode.GETSERVICE_RESPONSE_FORMAT_ERROR, 
    				new StringBuffer().append("getService Server response format Error:").append(ok).toString());	
	    	}
	    	// "200:0001" means the lookup server found no available service; any other first line
	    	// counts as a format error.
	    	if(!buffers[0].equals("200:0000")){
	    		if(buffers[0].equals("200:0001")){
	    			throw new ClientServiceException(ReturnCode.NOT_FOUND_SERVICE_ERROR, 
	    					new StringBuffer().append("getService Server not found  available service ").toString());
	    		}
	    		throw new ClientServiceException(ReturnCode.GETSERVICE_RESPONSE_FORMAT_ERROR, 
	    				new StringBuffer().append("getService Server response format Error:").append(ok).toString());
	    	}
	    	String[] urls = buffers[1].replaceAll("--", "").split(",");
	    	
	    	for(int i = 0; i < urls.length; i++) {
	    		urls[i] = new StringBuffer().append("http://").append(urls[i]).toString();
	    	}
	    	return urls;
    	
    	}catch (IOException e){
    		throw new ClientServiceException(ReturnCode.REQUEST_GETSERVICE_ERROR, 
    				"getService Server IOException",e);
    	}finally{
    		// Runs on success and on every exception, so the HTTP connection is closed either way.
    		client.close();
    	}
    }
    
    public static String getUploadService(int times) throws ClientServiceException{
    	
    	String[] urls = null;
    	String head = "http://";
    	if(Constants.GETSERVICE_CLOSED_FLAG == 0  &&  times == 0 ) {
    		urls = getService("attachment_upload");
    	} else {
    		//getservice 逻辑不启用
    		urls = Constants.IP_ADDRESSES.split(",");
    		for( int i = 0 ; i < urls.length ; i ++) {
    			urls[i] = new StringBuffer().append(head).append(urls[i]).append(Constants.HTTP_URL).toString();
    		}
    	}
    	int length = urls.length;
    	if(length == 1) {
    		return urls[0];
    	}
    	
    	// With several URLs, times 1 picks at random and other values pick times % length: with
    	// three URLs, times 0 gives index 0 and times 4 gives index 1. A negative times gives a
    	// negative index and throws.
    	if(times == 1) {
        	Random r = new Random();
    		int point = r.nextInt(length);
    		return urls[point];
    	}
    	
    	int point = times%length;
		return urls[point];
    	
    }
    
    public static String getQueryService() throws ClientServiceException{
    	String[] urls = getService("query");
    	int length = urls.length;
    	if(length == 1) {
    		return urls[0];
    	}
    	Random r = new Random();
		int point = r.nextInt(length);
		return urls[point];
		
    }
    
    
    /**
     * Prints one upload URL, taken from the static list because times is 1, and one query URL
     * obtained from the lookup server.
     */
    public static void main(String[] args){
    	String ok=null;
    	
    	try{
    		ok = ServiceLocater.getUploadService(1); 
    		System.out.println(new StringBuffer().append("upload:").append(ok).toString());
    		ok = ServiceLocater.getQueryService(); 
    		System.out.println(new StringBuffer().append("query:").append(ok).toString());
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
}

/*
 * Loads fileupload.properties once, in the static initializer, and copies its settings into public
 * static fields, using a default for each absent key. The EPCIS names and GET_SERVICE_URL_KEY are
 * set in code rather than read from the file.
 */
package com.pingan.im.nfs.client.common;

/**
 * 配置常量
 */
public class Constants extends ConfigurableConstants {
	public static final String CONFIG_FILE_NAME = "fileupload.properties";
	public static int GETSERVICE_CLOSED_FLAG = 0;
	public static String IP_ADDRESSES = null;
	public static String HTTP_URL = null;
	public static String SERVER_CONTENTTYPE = null;
	public static String FILEUPLOAD_IMPL = null ;
	public static String EPCIS_APP = null ;
	public static String EPCIS_CAR_TYPE = null ;
	public static String EPCIS_NOCAR_TYPE = null ;
	public static String EXCEPTION_REFRESH_TIME = null ;
	public static String EXCEPTION_REFRESH_COUNT = null ;
	public static String EXCEPTION_REFRESH_CODE = null ;
	public static String GET_SERVICE_URL = null ;
	public static String GET_SERVICE_URL_KEY = null ;
	
	static {
		init(CONFIG_FILE_NAME);
		// Defaults to 1, which makes ServiceLocater skip the lookup server; a non-integer value
		// throws NumberFormatException and the class fails to initialise.
		GETSERVICE_CLOSED_FLAG = Integer.parseInt(getProperty("im.getservice.closed", "1"));
		IP_ADDRESSES = getProperty("server.ipAddresses", null);
		HTTP_URL = getProperty("server.httpUrl", "0");
		SERVER_CONTENTTYPE = getProperty("server.ContentType","text/plain");
		FILEUPLOAD_IMPL = getProperty("FileUpload", "com.garnonia.im.nfs.client.service.impl.UploadClientImpl");
		EPCIS_APP = "EPCIS"; 
		EPCIS_CAR_TYPE = "car";
		EPCIS_NOCAR_TYPE = "nocar";
		EXCEPTION_REFRESH_TIME = getProperty("exception.refresh.time", "1");
		EXCEPTION_REFRESH_COUNT = getProperty("exception.refresh.count", "0");
		EXCEPTION_REFRESH_CODE = getProperty("exception.refresh.code", "0");
		GET_SERVICE_URL = getProperty("im.getservice.url", null);
		// Holds the key name itself, so ServiceLocater can read the lookup URL again through
		// getProperty.
		GET_SERVICE_URL_KEY = "im.getservice.url";
	}
}

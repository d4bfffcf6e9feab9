/*
 * Error codes for the client side, each a "1000:nnnn" string except the bare success code "200"
 * and the catch-all "9999:0000". The numbers run from 0001 to 0014 without gaps, so the next
 * unused one is 0015. The same strings appear in ErrorCode with other meanings, so compare a code
 * against the constants of the class that raised it.
 */
package com.pingan.cm.exception;

public class IMErrorCode {
	
	/*************************************cmclient*********************************************************/
	public static final String UPLOAD_SUCCESSFUULY = "200";
	public static final String UNKNOW_EXCEPTION = "9999:0000";
	public static final String GET_APP_ROOT_DIR = "1000:0001";
	public static final String TOKEN_ERROR = "1000:0002";
	public static final String GET_SEQ_ERROR = "1000:0003";
	public static final String OBJECT_VALUE_COPY_ERROR = "1000:0004";
	public static final String FILELIST_ISNULL_ERROR = "1000:0005";
	public static final String UPLOAD_SERVICE_EXCEPTION = "1000:0006";
	public static final String URL_UPLOADCENTER_ERROR = "1000:0007";
	public static final String URL_DOWNLOADCENTER_ERROR = "1000:0008";
	public static final String NQYS_PATH_ISNULL_EXCEPTION = "1000:0009";
	public static final String FILENET_FILEID_ERROR = "1000:0010";
	public static final String FILE_SERVICE_ERROR = "1000:0011";
	public static final String FILEID_NOT_EXIST_OR_NOT_MATCH_SERVICE_URL_ERROR = "1000:0012";
	public static final String DATE_BASE_SELECT_ERROR = "1000:0013";
	public static final String BUSINESSTYPE_NOT_EXIST_ERROR = "1000:0014";

}

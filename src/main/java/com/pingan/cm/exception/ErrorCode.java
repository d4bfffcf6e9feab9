/*
 * Holds the string error codes for the upload, read and file-handling paths, grouped by the banner
 * comments into uploadCenter, readClient, FileController and FileService blocks. Each failure code
 * is a "group:number" string, while the success code is the bare "200" with no colon. The class
 * holds only constants, so callers compare against these fields rather than parsing the text.
 */
package com.pingan.cm.exception;

public class ErrorCode
{
	/*************************************uploadCenter*********************************************************/
	public static final String UPLOAD_SUCCESSFUULY = "200";
	/**
	 * Catch-all code; IMErrorCode.UNKNOW_EXCEPTION has the same value "9999:0000", so this one
	 * string means an unknown failure in both tables.
	 */
	public static final String UNKNOW_EXCEPTION = "9999:0000";
	public static final String PARSE_REQUEST_ERROR = "403:0001";
	public static final String PARSE_INDEX_ERROR = "403:0002";
	public static final String INDEX_CHECK_ERROR = "403:0003";
	public static final String INDEX_ZIP_MATCHING_ERROR = "403:0004";
	public static final String INDEX_NOT_FOUND_ERROR = "403:0005";
	public static final String READ_ZIP_STREAM_ERROR = "403:0006";
	public static final String SAVE_FILE_IO_ERROR = "403:0007";
	public static final String SAVE_DB_ERROR = "403:0008";
	public static final String FOUND_UNSURPPORT_SERVICE = "403:0009";
	/**
	 * Numbers in the 403 group do not follow declaration order here, since 0013 sits before 0010
	 * to 0012, so read the whole group to find the next unused number.
	 */
	public static final String FOUND_VIRUS = "403:0013";
	public static final String GET_APP_NAME_ERROR = "403:0010";
	public static final String GET_APP_TYPE_ERROR = "403:0011";
	public static final String GET_APP_ROOT_DIR = "403:0012";
	/************************************readClient******************************************************/
	public static final String SAVE_FILE_DUPLICATE_ERROR = "400:0001";
	public static final String RENAME_FILE_DUPLICATE_ERROR = "400:0002";
	public static final String DOCCODE_PATH_DUPLICATE_ERROR = "400:0003";
	public static final String LOCK_FILE_EXCEPTION = "400:0004";
	public static final String GET_FILE_ERROR = "400:0005";
	public static final String REQUEST_FORMAT_EXCEPTION = "400:0006";
	
	
	/****************************************FileController*****************************************************/
	public static final String TOKEN_ERROR = "200:0001";
	/**
	 * In this class the 1000 group covers database failures, while IMErrorCode uses 1000:0001 to
	 * 1000:0014 for other meanings, so a code string only has meaning together with the class that
	 * defined it.
	 */
	public static final String DATE_BASE_INSERT_ERROR = "1000:0001";
	public static final String DATE_BASE_SELECT_ERROR = "1000:0002";
	public static final String DATE_BASE_UPDATE_ERROR = "1000:0003";
	public static final String DATE_BASE_DELETE_ERROR = "1000:0004";
	public static final String BUSINESSTYPE_NOT_EXIST_ERROR = "2000:0001";
	public static final String FILEID_NOT_EXIST_ERROR = "2000:0002";
	public static final String OBJECT_VALUE_COPY_ERROR = "300:0001";
	public static final String URL_ERROR = "404:0001";
	public static final String INVALIDATION_MIGRATE_TYPE_ERROR = "2000:0003";
	public static final String MD5_DIGEST_ERROR = "2000:0004";
	public static final String FILE_READ_TO_BYTE_ERROR = "2000:0005";
	public static final String FILEUTILS_READFILE_TO_BYTEARRAY_ERROR = "2000:0006";
	public static final String FILEID_NOT_EXIST_OR_NOT_MATCH_SERVICE_URL_ERROR = "2000:0007";
	public static final String DIRECTORY_ERROR_FIND_CHILDDIRECTORY = "2000:0008";
	/****************************************FileService*****************************************************/
	public static final String FILE_WRITE_IN_ERROR = "2000:0009";
	public static final String FILE_DELETE_ERROR = "2000:0010";
	public static final String FILE_COPY_ERROR = "2000:0011";
	public static final String FILE_NOT_EXIST = "2000:0012";
}

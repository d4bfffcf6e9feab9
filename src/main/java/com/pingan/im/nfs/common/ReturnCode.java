/*
 * Return codes shared across the client and server, all as public static final strings with no
 * methods. Most values have the form prefix:suffix with a four-digit suffix, and related codes
 * share a prefix, such as 403 for upload processing, 401 for client setup and 600 for address
 * lookup. UPLOAD_SUCCESSFUULY ("200") is the only value without a colon part, and UNKNOW_EXCEPTION
 * is the only one with a four-digit prefix. No two constants share a value.
 */
package com.pingan.im.nfs.common;

/**
 * 返回代码
 */
public class ReturnCode {
	//上传成功
	public static final String UPLOAD_SUCCESSFUULY = "200";
	
	//未知异常
	public static final String UNKNOW_EXCEPTION = "9999:0000";
	//转换request异常
	public static final String PARSE_REQUEST_ERROR = "403:0001";
	//转换索引文件异常
	public static final String PARSE_INDEX_ERROR = "403:0002";
	//校验索引文件异常
	public static final String INDEX_CHECK_ERROR = "403:0003";
	//索引文件匹配异常
	public static final String INDEX_ZIP_MATCHING_ERROR ="403:0004";
	//没有找到索引文件
	public static final String INDEX_NOT_FOUND_ERROR = "403:0005";
	//读取zip文件流异常
	public static final String READ_ZIP_STREAM_ERROR = "403:0006";
	//存储文件IO异常
	public static final String SAVE_FILE_IO_ERROR= "403:0007";
	//存储入库异常
	public static final String SAVE_DB_ERROR = "403:0008";
	//未定义的服务
	public static final String FOUND_UNSURPPORT_SERVICE = "403:0009";
	//包含病毒
	public static final String FOUND_VIRUS = "403:0013";
	/**
	 * These three fill suffixes 0010 to 0012. Together with FOUND_VIRUS at 0013, the 403 series
	 * runs from 0001 to 0013 with no gaps, so a new 403 code would take 0014.
	 */
	public static final String GET_APP_NAME_ERROR = "403:0010";
	public static final String GET_APP_TYPE_ERROR = "403:0011";
	public static final String GET_APP_ROOT_DIR = "403:0012";
	//文件已存在
	public static final String SAVE_FILE_DUPLICATE_ERROR = "400:0001";
	//文件重命名已存在
	public static final String RENAME_FILE_DUPLICATE_ERROR = "400:0002";
	//doccode路径已存在
	public static final String DOCCODE_PATH_DUPLICATE_ERROR = "400:0003";
	//锁文件存在
	public static final String LOCK_FILE_EXCEPTION = "400:0004";
	//获取根目录文件失败
	public static final String GET_FILE_ERROR = "400:0005";
	//请求xml格式错误
	public static final String REQUEST_FORMAT_EXCEPTION = "400:0006"; 

	
	//初始化失败 
	public static final String CLIENT_INITIAL_ERROR = "401:0000";
	//创建连接异常
	public static final String CREATE_CONNECTION_EXCEPTION = "401:0001";
	//设置请求属性异常
	public static final String SET_REQUEST_METHOD_EXCEPTION = "401:0002";
	//返回接口异常
	public static final String HTTP_RETURN_EXCEPTION = "401:0003";
	//获取应用属性异常
	public static final String GET_APP_PARAM_EXCEPTION = "401:0004";

	//获取系统变量异常
	public static final String GET_SYSTEM_PARAM_ERROR = "401:0005";
	//获取配置文件序号异常
	public static final String GET_CONFIG_NUMBER_ERROR = "401:0006";
	
	/**
	 * 配置文件返回错误代码
	 */
	public static final String CONFIG_PARAM_ERROR = "100:0001";
	/**
	 * Shares the 100 prefix with CONFIG_PARAM_ERROR and falls under the same configuration-error
	 * group.
	 */
	public static final String CONFIG_ACCESS_ERROR = "100:0002";
	/**
	 * Kept in the 100 series. The other digest-service code, DIGEST_SERVICE_EJB_EXCEPTION, uses
	 * 200:0001.
	 */
	public static final String DIGEST_SERVICE_INIT_ERROR = "100:0003";
	/**
	 * 摘要服务返回错误代码
	 */
	public static final String DIGEST_SERVICE_EJB_EXCEPTION = "200:0001";
	/**
	 * token 错误
	 */
	public static final String TOKEN_EMPTY_ERROR = "200:0002";
	/**
	 * 查询请求获取输出流异常
	 */
	public static final String QUERY_CONNECTION_ERROR = "300:0001";
	/**
	 * 查询请求获取输入流异常
	 */
	public static final String READ_DATA_ERROR = "300:0002";
	/**
	 * 查询时服务返回错误信息异常
	 */
	public static final String QUERY_SERVER_ERROR = "300:0003";
	/**查毒异常**/
	public static final String VIRUS_SCAN_ERROR = "500:0001";
	
	/**
	 * 查询URL配置信息代码
	 */
	public static final String UNDIFINED_SGETSERVICE_URL_ERROR = "600:0001";
	/**
	 * 获取地址服务失败代码
	 */
	public static final String NOT_FOUND_SERVICE_ERROR = "600:0002";
	/**
	 * 获取地址请求服务异常
	 */
	public static final String REQUEST_GETSERVICE_ERROR = "600:0003";
	/**
	 * 地址返回结果异常
	 */
	public static final String GETSERVICE_RESPONSE_FORMAT_ERROR = "600:0004";
}

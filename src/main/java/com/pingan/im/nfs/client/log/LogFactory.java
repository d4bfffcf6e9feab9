/*
 * Builds one shared java.util.logging logger for the client from NFSClient-log.properties, which
 * is read once in the static block. The valve, file and level keys feed init. init turns logging
 * off unless valve is "1", and otherwise attaches a file handler, falling back to the console, at
 * the given level. getLogger returns that logger.
 */
package com.pingan.im.nfs.client.log;

import com.pingan.im.nfs.client.common.PropertiesLoaderUtils;

import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * 通过配置文件（NFSClient-log.properties）获取日志对象
 */
public class LogFactory {
	
	private static  Logger rootLogger = null;
	private static  String LOGGER_NAME = "com.garnonia.im.nfs.client";
	
	public static String LOG_CONFIG_FILE = "NFSClient-log.properties";
	
	static{
	    Properties prop  = PropertiesLoaderUtils.loadProperties(LOG_CONFIG_FILE);
	    String logFile = null;
    	String logLevel = null;
    	String logValve = null;
	    if(prop!=null){
		    logFile = prop.getProperty("NFSClient.log.file");
	    	logLevel = prop.getProperty("NFSClient.log.level");
	    	logValve = prop.getProperty("NFSClient.log.valve");
	    }
	    init(logValve,logFile,logLevel);
	}

	/**
	 * 创建日志对象
	 * @return
	 */
	public static Logger getLogger(){
		// The static block runs init before any outside call, so this normally returns the logger
		// that init configured.
		if(rootLogger==null)
			rootLogger = Logger.getLogger(LOGGER_NAME);
		return rootLogger;
	}
	
	/**
	 * @param valve 日志开关 0表示关闭 1表示打开
	 * @param logFile 日志存放文件
	 * @param levelString 日志等级
	 */
	protected static void init(String valve,String logFile,String levelString){
		if(rootLogger!=null) return;//has init
		
		rootLogger = Logger.getLogger(LOGGER_NAME);
		rootLogger.setFilter(null);
		// Any valve other than exactly "1", including null when the properties are missing,
		// switches logging off.
		if(!"1".equals(valve)){
			System.out.println("..........IMQueryClient Log switch no open with valve='"+valve+"',so no log will be logged..........");
			rootLogger.setLevel(Level.OFF);
			return;
		}
		Handler handler = null;
		
		try{
			// true appends to an existing file. A missing or unusable path throws, and logging
			// falls back to the console handler.
			handler = new FileHandler(logFile,true);
		}catch(Exception e){	
			e.printStackTrace();
			System.out.println("..........can not init LogFactory successfully:"+e.getMessage()+"..........");
			System.out.println("..........Now use Default Console to print log..........");
			handler = new ConsoleHandler();
		}
		handler.setFormatter(new SimpleFormatter());
		if(levelString==null||"".equals(levelString)){
			System.out.println("..........Now use Default Level 'INFO' to print log..........");
			levelString = "INFO";
		}
		// Level.parse accepts names such as INFO or FINE, or a number, and throws
		// IllegalArgumentException on an unknown name. The logger takes the same level, so records
		// below it are dropped before they reach the handler.
		handler.setLevel(Level.parse(levelString.toUpperCase()));
		rootLogger.setLevel(handler.getLevel());
		rootLogger.addHandler(handler);
	}
}

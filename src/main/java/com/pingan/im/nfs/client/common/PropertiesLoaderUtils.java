/*
 * Loads a classpath properties file into a new Properties object, reporting I/O problems by
 * printing to standard output rather than throwing them.
 */
package com.pingan.im.nfs.client.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 加载配置文件
 */



public class PropertiesLoaderUtils {

	private PropertiesLoaderUtils() {
	}

	private static PropertiesLoaderUtils instance = new PropertiesLoaderUtils();

	public  static Properties loadProperties(String classPathFileName) {
		InputStream in = null;
		Properties props = null;

		try {

			ClassLoader loader = PropertiesLoaderUtils.class.getClassLoader();
            if (loader != null) {
                in = loader.getResourceAsStream(classPathFileName);
            } else {
                in = ClassLoader.getSystemResourceAsStream(classPathFileName);
            }

			// A missing resource returns null, so callers must check for it. If load fails
			// partway, the partly filled object is returned instead.
			if (in != null) {
				props =  new Properties();
				props.load(in);
			}else {
				System.out.println(new StringBuffer().append("can not load file ").append(classPathFileName).append(" from classpath.").toString());
			}

		}catch (IOException e) {
			 System.out.println(new StringBuffer().append("load file ").append(classPathFileName)
			 	.append(" from classpath error:").append(e.getMessage()).toString());
			 e.printStackTrace();
		}
		finally {
			if( in != null ) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

}

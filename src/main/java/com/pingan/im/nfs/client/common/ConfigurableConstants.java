/*
 * Holds one static Properties table, filled from a classpath resource, that subclasses read
 * through getProperty. Because the table belongs to this class, every subclass shares it, and each
 * loadConfig call replaces its contents.
 */
package com.pingan.im.nfs.client.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 通过property文件加载配置
 */


public class ConfigurableConstants {

	protected static Properties properties  = new Properties();

	protected static void init(String propertyFileName) {
		loadConfig(propertyFileName);
	}


	protected static void loadConfig(String propertyFileName) {
		InputStream in = null;
		try {
			ClassLoader loader = ConfigurableConstants.class.getClassLoader();
            // getClassLoader() returns null for classes loaded by the bootstrap loader, so the
            // system class loader is used instead.
            if (loader != null) {
                in = loader.getResourceAsStream(propertyFileName);
            } else {
                in = ClassLoader.getSystemResourceAsStream(propertyFileName);
            }
			// Thrown from a subclass's static initializer, this unchecked exception makes that
			// class fail to initialise.
			if(in == null) {
				throw new RuntimeException(new StringBuffer()
					.append(" can not load ").append(propertyFileName)
					.append(" into Constants error!").toString());
			}

			// Cleared only once the resource is found, so a missing file keeps the old values,
			// while an I/O error during load can leave the table partly filled.
			properties.clear();
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException(new StringBuffer()
			.append(" can not load ").append(propertyFileName)
			.append(" into Constants error!").toString(), e);

		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getProperty(String key,String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}

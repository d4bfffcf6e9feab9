package com.pingan.im.nfs.client.config;

/**
 * 
 * 客户端配置 
 * 
 */
public class ClientConfig {

}

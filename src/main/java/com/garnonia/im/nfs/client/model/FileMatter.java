package com.garnonia.im.nfs.client.model;

/**
 * 上传文件内容，与com.pingan.cm.uploadclient.FileMatter相同
 */
public class FileMatter extends com.pingan.cm.uploadclient.FileMatter {

}

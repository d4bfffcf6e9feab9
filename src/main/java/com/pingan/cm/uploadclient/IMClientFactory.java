/*
 * Lazily builds one process-wide factory that reads the upload and download center URLs, user,
 * password, a monitoring switch and a query server URL from IMClient.properties on the classpath.
 * Only getInstance runs init, so it must be called first. getIMClient then creates one IMClient
 * from those values on its first call and returns that same object afterwards. Both lazy steps are
 * synchronized, and factory setters called after the first getIMClient do not reach the client
 * already built.
 */
package com.pingan.cm.uploadclient;

import com.pingan.cm.exception.IMErrorCode;
import com.pingan.cm.exception.UploadException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IMClientFactory {
	
    private static IMClientFactory instance;

    /**
     * Static and cached, so every caller of getIMClient shares one IMClient.
     */
    private static IMClient client = null;  

    //配置文件名称
    public static String CONIFIG_FILE_NAME = "IMClient.properties";

    //指向上传中心的url
    private String uploadcenter = null;

    //指向下载中心的url
    private String dowloadcenter = null;

    //访问用户的id
    private String vuser = null;

    //访问密码
    private String password = null;
    
    //监控文件上传状态，True：监控  False:不监控 默认开启监控
    private boolean isSwitch = true;
    
    //查询服务oms服务地址
    private String queryServerURL = null;
    
    

    public String getDowloadcenter(){
        return this.dowloadcenter;
    }

    public void setDowloadcenter(String dowloadcenter) {
        this.dowloadcenter = dowloadcenter;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUploadcenter() {
        return this.uploadcenter;
    }

    public void setUploadcenter(String uploadcenter) {
        this.uploadcenter = uploadcenter;
    }

    public String getVuser() {
        return this.vuser;
    }

    public void setVuser(String vuser) {
        this.vuser = vuser;
    }

    
    protected IMClientFactory()
    {
    }

    /**
     * The instance is stored only after init returns, so a missing or invalid properties file
     * throws here and the next call starts again from scratch.
     */
    public static synchronized IMClientFactory getInstance()
            throws UploadException {
        if (instance != null) {
            return instance;
        }
        IMClientFactory factory = new IMClientFactory();
        factory.init();
        instance = factory;
        return instance;
    }

    private void init() throws UploadException {
        Properties prop = new Properties();
        // Looked up through the current thread's context class loader, so the file must be visible
        // to that loader rather than to the one that loaded this class.
        InputStream in = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(CONIFIG_FILE_NAME);
        if (in == null) {
            throw new UploadException(IMErrorCode.UNKNOW_EXCEPTION,
                    new StringBuffer().append("读取").append(CONIFIG_FILE_NAME).append("文件出错").toString());
        }
        try {
            prop.load(in);
        } catch (IOException ioe) {
            throw new RuntimeException(
                    new StringBuffer().append("获取").append(CONIFIG_FILE_NAME).append("Path错误").toString(), ioe);
        } finally {
            // The stream is closed whether or not loading failed, and a failure while closing is
            // ignored.
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        String upcenter = prop.getProperty("uploadCenter.URL");
        String dwcenter = prop.getProperty("downloadCenter.URL");
        String visituser = prop.getProperty("visitUser");
        String vpassword = prop.getProperty("password");
        String vimswitch = prop.getProperty("im.switch");
        String vqueryServerURL = prop.getProperty("QueryServer.url");
        
        // Only the two center URLs are required; visitUser, password and QueryServer.url may be
        // absent and are then stored as null.
        if ((upcenter == null) || (dwcenter == null)) {
        	throw new RuntimeException("中心地址不能为空！");
        }
        
        // Exact, case-sensitive match: a value of "FALSE" or "no", or a missing key, leaves
        // monitoring on.
        if("false".equals(vimswitch)){
        	this.isSwitch = false;
        }

        this.uploadcenter = upcenter;
        this.dowloadcenter = dwcenter;
        this.vuser = visituser;
        this.password = vpassword;
        this.queryServerURL = vqueryServerURL;
    }

    public synchronized IMClient getIMClient()
    {
      if(this.client == null)
      {
      this.client = new IMClient();
      this.client.setDowloadcenterURL(this.dowloadcenter);
      this.client.setUploadcenterURL(this.uploadcenter);
      this.client.setVuser(this.vuser);
      this.client.setPassword(this.password);
      this.client.setSwitch(this.isSwitch);
      this.client.setQueryServerURL(this.queryServerURL);
      }
      return this.client;
    }

	/**
	 * @return isSwitch boolean
	 */
	public boolean isSwitch() {
		return isSwitch;
	}

	/**
	 * @param isSwitch the isSwitch to set
	 */
	public void setSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}

	/**
	 * @return queryServerURL String
	 */
	public String getQueryServerURL() {
		return queryServerURL;
	}

	/**
	 * @param queryServerURL the queryServerURL to set
	 */
	public void setQueryServerURL(String queryServerURL) {
		this.queryServerURL = queryServerURL;
	}

}

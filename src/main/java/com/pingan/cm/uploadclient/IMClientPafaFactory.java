/*
 * Factory bean that exposes one IMClient built from four injected properties: upload URL, download
 * URL, user and password. afterPropertiesSet, the InitializingBean hook, rejects a null in any of
 * them. getObject creates the client on its first call and returns that same object afterwards, so
 * property changes made later do not reach it.
 */
package com.pingan.cm.uploadclient;

import com.garnonia.pafa.app.lwc.core.beans.factory.FactoryBean;
import com.garnonia.pafa.app.lwc.core.beans.factory.InitializingBean;
import com.pingan.cm.exception.IMRunTimeException;

public class IMClientPafaFactory implements FactoryBean, InitializingBean
{
	  /**
	   * Null until the first getObject call, which also decides what getObjectType reports.
	   */
	  private IMClient imClient = null;
	  //指向上传中心的url
	  private String uploadcenter = null;
	  //指向下载中心的url
	  private String dowloadcenter = null;
	  //访问用户的id
	  private String vuser = null;
	  //访问密码
	  private String password = null;
    /**
     * @return this.dowloadcenter
     */
    public String getDowloadcenter() {
      return this.dowloadcenter;
    }

    /**
     * @param dowloadcenter
     *        要设置的 dowloadcenter
     */
    public void setDowloadcenter(String dowloadcenter) {
      this.dowloadcenter = dowloadcenter;
    }

    /**
     * @return this.password
     */
    public String getPassword() {
      return this.password;
    }

    /**
     * @param password
     *        要设置的 password
     */
    public void setPassword(String password) {
      this.password = password;
    }

    /**
     * @return this.uploadcenter
     */
    public String getUploadcenter() {
      return this.uploadcenter;
    }

    /**
     * @param uploadcenter
     *        要设置的 uploadcenter
     */
    public void setUploadcenter(String uploadcenter) {
      this.uploadcenter = uploadcenter;
    }

    /**
     * @return this.vuser
     */
    public String getVuser() {
      return this.vuser;
    }

    /**
     * @param vuser
     *        要设置的 vuser
     */
    public void setVuser(String vuser) {
      this.vuser = vuser;
    }
    /**
     * 创建一个基于上传接口的单例类
     * @return  imClient
    * @see com.garnonia.pafa.app.lwc.core.beans.factory.FactoryBean#getObject()
     */
    @Override
    public Object getObject() throws Exception
    {
      //首次调用时创建单例
      if(imClient == null){
        // Only these four values are copied; the monitoring switch and query server URL that
        // IMClientFactory sets are not set here.
        imClient = new IMClient();
        imClient.setDowloadcenterURL(getDowloadcenter());
        imClient.setVuser(getVuser());
        imClient.setUploadcenterURL(getUploadcenter());
        imClient.setPassword(getPassword());
      }
      return imClient;
    }

    /**
     * 返回IMClient实例类型
     * @return IMClient.class
    * @see com.garnonia.pafa.app.lwc.core.beans.factory.FactoryBean#getObjectType()
     */
    @Override
    public Class getObjectType()
    {
      // Before the client exists, the declared IMClient type is reported; afterwards, the runtime
      // class of the built object.
      if(imClient != null)
        return imClient.getClass();
      return IMClient.class;
    }

    /**
     * 返回true：单例
     * @return  true
    * @see com.garnonia.pafa.app.lwc.core.beans.factory.FactoryBean#isSingleton()
     */
    @Override
    public boolean isSingleton() { 
      // Matches getObject, which hands out the same IMClient on every call.
      return true;
    }
    /**
     * 校验必须的参数
    * @throws Exception
    * @see com.garnonia.pafa.app.lwc.core.beans.factory.InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet() throws Exception {
      // Checks run in the order password, vuser, dowloadcenter, uploadcenter, so only the first
      // null one is reported. Because the message-only constructor is used, each carries the
      // default UNKNOW_EXCEPTION code.
      if (getPassword() == null)
      {
        throw new IMRunTimeException("password is null please set password ! ");
      }
      if (getVuser() == null)
      {
        throw new IMRunTimeException("vuser is null please set vuser ! ");
      }
      if (getDowloadcenter() == null)
      {
        throw new IMRunTimeException("dowloadcenter is null please set dowloadcenter ! ");
      }
      if (getUploadcenter() == null)
      {
        throw new IMRunTimeException("uploadcenter is null please set uploadcenter ! ");
      }
    }
}

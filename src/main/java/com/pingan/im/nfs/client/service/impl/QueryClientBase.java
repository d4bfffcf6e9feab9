/*
 * Builds and hands out one shared IMClient configured from four settings (download center, upload
 * center, vuser, password) that the container injects through the setters. The container is
 * expected to set all four, then call afterPropertiesSet, which rejects any that are still null,
 * and only then ask getObject for the client. getObject creates the IMClient on its first call,
 * copies the four settings into it, and caches it in imClient.
 */
package com.pingan.im.nfs.client.service.impl;

import com.garnonia.pafa.app.lwc.core.beans.factory.FactoryBean;
import com.garnonia.pafa.app.lwc.core.beans.factory.InitializingBean;
import com.pingan.cm.exception.IMRunTimeException;
import com.pingan.cm.uploadclient.IMClient;

public class QueryClientBase implements FactoryBean,InitializingBean{	
	/**
	 * Null until the first getObject call, then the single cached client.
	 */
	private IMClient imClient = null;
	private String uploadcenter = null;
	private String dowloadcenter = null;
	private String vuser = null;
	private String password = null;

	/**
	 * @return the dowloadcenter
	 */
	public String getDowloadcenter() {
		return dowloadcenter;
	}

	/**
	 * @param dowloadcenter the dowloadcenter to set
	 */
	public void setDowloadcenter(String dowloadcenter) {
		this.dowloadcenter = dowloadcenter;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the uploadcenter
	 */
	public String getUploadcenter() {
		return uploadcenter;
	}

	/**
	 * @param uploadcenter the uploadcenter to set
	 */
	public void setUploadcenter(String uploadcenter) {
		this.uploadcenter = uploadcenter;
	}

	/**
	 * @return the vuser
	 */
	public String getVuser() {
		return vuser;
	}

	/**
	 * @param vuser the vuser to set
	 */
	public void setVuser(String vuser) {
		this.vuser = vuser;
	}

	public Object getObject() throws Exception {
		// The client is built once. Setter calls made after the first getObject are not copied
		// into the already cached client.
		if (imClient == null) {
            imClient = new IMClient();
            imClient.setDowloadcenterURL(this.getDowloadcenter());
            imClient.setVuser(this.getVuser());
            imClient.setUploadcenterURL(this.getUploadcenter());
            imClient.setPassword(this.getPassword());
        }		
		return imClient;
	}

	/**
	 * Reports IMClient.class without forcing creation, so the type can be asked for before
	 * getObject runs.
	 */
	public Class getObjectType() {
		return imClient != null ? imClient.getClass() : IMClient.class;
	}

	/**
	 * True matches the caching in getObject, which returns the same instance on every call.
	 */
	public boolean isSingleton() {		
		return true;
	}

	/**
	 * Checks run in the order password, vuser, dowloadcenter, uploadcenter, and the first null one
	 * throws. Empty strings pass, since only null is tested.
	 */
	public void afterPropertiesSet() throws Exception {
		if(this.getPassword() == null)
			throw new IMRunTimeException("password is null please set password ! ");
		if(this.getVuser() == null)
			throw new IMRunTimeException("vuser is null please set vuser ! ");
		if(this.getDowloadcenter() == null)
			throw new IMRunTimeException("dowloadcenter is null please set dowloadcenter ! ");
		if(this.getUploadcenter() == null)
			throw new IMRunTimeException("uploadcenter is null please set uploadcenter ! ");
	}
}

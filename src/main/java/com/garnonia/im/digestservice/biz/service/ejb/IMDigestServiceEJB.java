package com.garnonia.im.digestservice.biz.service.ejb;

import com.pingan.cm.exception.IMClientException;

import java.util.List;

/**
 * Digest service interface. requestDigestList must return one String per input item, in input
 * order, so callers can pair results by index.
 */
public interface IMDigestServiceEJB {

	/**
	 * 请求单个URL的摘要
	 * @param appName
	 * @return
	 * @throws IMClientException
	 */
	public String requestDigest(String appName) throws IMClientException;

	
	/**
	 * 把List<TokenRequestDTO>变成对应的List<String>
	 * @param tokenRequestDTOList
	 * @return List<String>，顺序应与tokenRequestDTOList对应
	 * @throws IMClientException
	 */
	public List requestDigestList(List tokenRequestDTOList) throws IMClientException;
	

	/**
	 * 设置查询密码。
	 * @param password 存储在CyberArk平台上的密码
	 * @throws IMClientException
	 */
	public void setcyberarkpassword(String password) throws IMClientException;
}

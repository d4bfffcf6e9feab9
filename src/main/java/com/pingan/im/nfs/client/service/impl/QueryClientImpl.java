/*
 * HTTP download client. queryURL appends nine parameters to the configured base URL, GBK-encoding
 * the string ones, and query fetches that same URL, accepting only status 200 and buffering the
 * whole body. Each failure stage raises ClientServiceException with its own ReturnCode: parameter
 * encoding, connecting, non-200 status and reading. setQueryServerURL must be called first.
 */
package com.pingan.im.nfs.client.service.impl;

import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.service.IQueryClient;
import com.pingan.im.nfs.common.ReturnCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * NFS查询客户端，通过查询服务(IM.QueryServer.url)下载文件
 */
public class QueryClientImpl implements IQueryClient {

	/**
	 * Null until set; queryURL appends it as text, so an unset value yields a URL starting
	 * "null?".
	 */
	private String queryServerURL = null;

	public String getQueryServerURL() {
		return queryServerURL;
	}

	public void setQueryServerURL(String queryServerURL) {
		this.queryServerURL = queryServerURL;
	}

	public String queryURL(String appName, long combineIndex, int fileIndex, String userCode, int queryType,
			String rootDir, String carType, long fileSize, long versionNum) throws ClientServiceException {
		StringBuffer sb = new StringBuffer();
		try {
			// String.valueOf turns a null argument into the literal text "null"; e.g. appName
			// "EXAMPLE", combineIndex 42 gives "?appName=EXAMPLE&combineIndex=42&fileIndex=...".
			sb.append(queryServerURL).append("?")
			.append("appName=").append(URLEncoder.encode(String.valueOf(appName), "GBK"))
			.append("&combineIndex=").append(combineIndex)
			.append("&fileIndex=").append(fileIndex)
			.append("&userCode=").append(URLEncoder.encode(String.valueOf(userCode), "GBK"))
			.append("&queryType=").append(queryType)
			.append("&rootDir=").append(URLEncoder.encode(String.valueOf(rootDir), "GBK"))
			.append("&carType=").append(URLEncoder.encode(String.valueOf(carType), "GBK"))
			.append("&fileSize=").append(fileSize)
			.append("&versionNum=").append(versionNum);
		} catch (IOException e) {
			// Reached when GBK is unsupported, since UnsupportedEncodingException is an
			// IOException.
			throw new ClientServiceException(ReturnCode.UNKNOW_EXCEPTION, "encode query parameters error", e);
		}
		return sb.toString();
	}

	public byte[] query(String appName, long combineIndex, int fileIndex, String userCode, int queryType,
			String rootDir, String carType, long fileSize, long versionNum) throws ClientServiceException {
		String url = queryURL(appName, combineIndex, fileIndex, userCode, queryType, rootDir, carType, fileSize, versionNum);
		HttpURLConnection conn = null;
		int status = 0;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// getResponseCode sends the request, so connection failures surface here as
			// QUERY_CONNECTION_ERROR.
			status = conn.getResponseCode();
		} catch (IOException e) {
			throw new ClientServiceException(ReturnCode.QUERY_CONNECTION_ERROR,
					new StringBuffer().append("can not connect to query server:").append(url).toString(), e);
		}
		try {
			// Any status other than 200, including other 2xx codes, is rejected before the body is
			// read.
			if (status != 200) {
				throw new ClientServiceException(ReturnCode.QUERY_SERVER_ERROR,
						new StringBuffer().append("query server response error status:").append(status).toString());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			int len = 0;
			// Copies 2048-byte chunks until end of stream; the full response is held in memory.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new ClientServiceException(ReturnCode.READ_DATA_ERROR, "read data from query server error", e);
		} finally {
			// Runs after success or any read-phase failure; conn is non-null here because a failed
			// connect already threw.
			conn.disconnect();
		}
	}
}

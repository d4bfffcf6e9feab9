/*
 * Stores and fetches document files through upload, query and digest-URL operations. The isSwitch
 * flag picks the route on each call. When it is true, the work goes through Hessian proxies of an
 * upload center and a download center: each answers an apply call with a redirect naming a server,
 * and the file bytes then move to or from that server over Apache Commons HttpClient. When it is
 * false, calls go to the nfs client factories and UrlUtil. The center URLs, vuser and password are
 * instance fields set through setters, and the credentials and local IP are copied onto each
 * request DTO.
 */
package com.pingan.cm.uploadclient;

import com.caucho.hessian.client.HessianProxyFactory;
import com.garnonia.im.digestservice.biz.service.ejb.IMDigestServiceEJB;
import com.garnonia.im.nfs.client.service.IQueryClient;
import com.garnonia.im.nfs.client.service.IUploadClient;
import com.pingan.cm.CMFileContentDTO;
import com.pingan.cm.CMFileIndexDTO;
import com.pingan.cm.CMRedirectDTO;
import com.pingan.cm.DownloadCenter;
import com.pingan.cm.FileContentInernalDTO;
import com.pingan.cm.FileIndexInternalDTO;
import com.pingan.cm.RedirectInternalDTO;
import com.pingan.cm.UploadCenter;
import com.pingan.cm.exception.ErrorCode;
import com.pingan.cm.exception.IMClientException;
import com.pingan.cm.exception.IMErrorCode;
import com.pingan.cm.exception.IMRunTimeException;
import com.pingan.cm.exception.UploadException;
import com.pingan.cm.util.UrlUtil;
import com.pingan.im.nfs.client.QueryClientFactory;
import com.pingan.im.nfs.client.UploadClientFactory;
import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.service.impl.QueryClientImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One instance carries one set of credentials and one pair of center URLs; public methods read
 * vuser, password and isSwitch at call time, so a setter change takes effect on the next call.
 */
public class IMClient implements IUploadClient, IQueryClient,IMDigestServiceEJB {
	/**
	 * Shared by both lazy proxy getters; it builds the Hessian proxies for the two center
	 * interfaces.
	 */
	HessianProxyFactory factory = new HessianProxyFactory();
	Log logger = LogFactory.getLog(IMClient.class);
	
	/**
	 * Written to only by dowloadfilesService, for wrapped HTTP failures and connection-release
	 * problems.
	 */
	private final Log errorlogger = LogFactory.getLog("ErrorLogger");
    /**
     * Receives the tracelog line of a page that still fails after all retries in
     * dowloadfilesService.
     */
    private final Log traceLogger = LogFactory.getLog("TraceLogger");
	/**
	 * Null until getUploadCenter first runs, then reused for the life of the instance.
	 */
	private UploadCenter uploadcenter = null;
	private DownloadCenter downloadcenter = null;
	/**
	 * Holds the trimmed id from the most recent successful upload; nothing else in this class
	 * writes it.
	 */
	String result = "";
	String uploadcenterURL;
	String dowloadcenterURL;
	/**
	 * Resolved once in the constructor and copied onto every DTO sent to a center.
	 */
	String clientip;
	String vuser;
	String password;
	/**
	 * True routes calls through the upload and download centers; false routes them through the nfs
	 * client factories and UrlUtil.
	 */
	boolean isSwitch;
	/**
	 * Default query server for the non-switch path, used only when the query client reports no
	 * non-empty URL of its own.
	 */
	String queryServerURL;
	/**
	 * Maps a vuser value to the last non-null password given to setcyberarkpassword while that
	 * vuser was set.
	 */
	private Map authMap = new HashMap();

    /**
	 * @return the isSwitch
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

	/**
	 * @return the queryServerURL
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

	/**
	 * Looks up the local host address once; if the lookup throws UnknownHostException, the fixed
	 * literal below is used as the client IP.
	 */
	public IMClient() {
		try {
			this.clientip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			this.clientip = "10.25.*.*";
		}

	}

	/**
	 * Builds the proxy from uploadcenterURL on the first call only, so the URL must be set before
	 * the first upload; a later setUploadcenterURL is not seen by the cached proxy. A malformed
	 * URL surfaces as IMClientException with URL_UPLOADCENTER_ERROR.
	 */
	private UploadCenter getUploadCenter() throws IMClientException {
		if (this.uploadcenter == null) {
			try {
				uploadcenter = (UploadCenter) factory.create(UploadCenter.class,
											uploadcenterURL);
			} catch (MalformedURLException e) {
				throw new IMClientException(IMErrorCode.URL_UPLOADCENTER_ERROR, e);
			}

		}
		return this.uploadcenter;
	}

	/**
	 * Same lazy pattern as getUploadCenter, keyed on dowloadcenterURL; a malformed URL becomes
	 * IMClientException with URL_DOWNLOADCENTER_ERROR.
	 */
	private DownloadCenter getDownloadcenter() throws IMClientException {
		if (this.downloadcenter == null) {
			try {
				downloadcenter = (DownloadCenter) factory.create(DownloadCenter.class,
											dowloadcenterURL);
			} catch (MalformedURLException e) {
				throw new IMClientException(IMErrorCode.URL_DOWNLOADCENTER_ERROR, e);
			}

		}
		return this.downloadcenter;
	}

	/**
	 * Upload runs in two phases. uploadApply sends only the metadata and credentials to the upload
	 * center, which returns a redirect carrying the storage id, area, doc type, sequence, index
	 * id, tracelog and the target server address. uploadservice then posts the file bytes with
	 * those values to that server as multipart. The caller's DTO is changed in place: ip, visit
	 * token and password are overwritten, and its file list is left null.
	 */
	public String upload(CMFileContentDTO fileContentDTO) throws IMClientException {
		if (fileContentDTO == null)
			throw new IllegalArgumentException("param fileContentDTO  is  null");
		UploadCenter uploadcenter = this.getUploadCenter();
		fileContentDTO.setIp(this.clientip);
		fileContentDTO.setVisitToken(this.vuser);
		fileContentDTO.setPassword(this.password);
		FileContentInernalDTO filecontentInernalDTO = new FileContentInernalDTO();
		filecontentInernalDTO.setFileList(fileContentDTO.getFileList());
		// The file list is moved into the internal DTO and cleared here so that the apply call
		// carries no file bytes; the caller cannot reuse this DTO's list afterwards.
		fileContentDTO.setFileList(null);
		CMRedirectDTO cmRedirectDTO = uploadcenter.uploadApply(fileContentDTO);

		filecontentInernalDTO.setBusinessType(fileContentDTO.getBusinessType());
		filecontentInernalDTO.setFileName(fileContentDTO.getFileName());
		filecontentInernalDTO.setVisitToken(fileContentDTO.getVisitToken());
		// A null description becomes "" because the value is later sent as a multipart string
		// part.
		filecontentInernalDTO.setFileDescription(StringUtils.defaultString(fileContentDTO
				.getFileDescription()));
		filecontentInernalDTO.setFileSignature(fileContentDTO
				.getFileSignature());
		filecontentInernalDTO.setMimeType(fileContentDTO.getMimeType());
		filecontentInernalDTO.setStorageId(cmRedirectDTO.getRelativeUrl());
		filecontentInernalDTO.setAreaId(cmRedirectDTO.getAreaid());
		filecontentInernalDTO.setDocTypeId(cmRedirectDTO.getDocType_id());
		filecontentInernalDTO.setIsraSeq(cmRedirectDTO.getIsraSeq());
		filecontentInernalDTO.setIndexId(cmRedirectDTO.getIndexId());
		filecontentInernalDTO.setTracelog(cmRedirectDTO.getTracelog());
		// The redirect names the server that receives the actual bytes; the upload center itself
		// never receives them.
		String uploadserviceurl = cmRedirectDTO.getServerAddress();

		String result = uploadservice(filecontentInernalDTO, uploadserviceurl);
		// The server body may carry surrounding whitespace, so it is trimmed both for the cached
		// field and for the return value.
		this.result = result.trim();

		return result.trim();

	}

	/**
	 * Returns a URL string and fetches nothing itself. The download center validates the request
	 * and returns a redirect; its server address, queryType and parameter string are then joined
	 * into a URL. For example, with attachment "attachment" and docName "a.pdf" the result is
	 * server?queryType=download&params&docname=a.pdf&download=attachment.
	 */
	public String download(CMFileIndexDTO fileIndexDTO)
			throws IMClientException {

		if (fileIndexDTO == null)
			throw new IllegalArgumentException("param fileIndexDTO  is  null");
		StringBuffer returnurl = new StringBuffer();
		DownloadCenter downloadcenter = this.getDownloadcenter();
		fileIndexDTO.setIp(this.clientip);
		fileIndexDTO.setVisitToken(this.vuser);
		fileIndexDTO.setPassword(this.password);

		CMRedirectDTO cmrdto = null;

		cmrdto = downloadcenter.downloadApplyForUrl(fileIndexDTO);

		String downLoadType = "";
		// The queryType is chosen in order: downloadToFilenet when the redirect is a FileNet one,
		// downloadForAdmin when the visit token is V_IMADMIN and schemaid is non-empty, otherwise
		// plain download. The visit token was just set from vuser, so the admin case depends on
		// vuser.
		if (cmrdto.isFileNet())
			downLoadType = "downloadToFilenet";
		else
			if ("V_IMADMIN".equals(fileIndexDTO.getVisitToken())
					&& fileIndexDTO.getSchemaid() != null
					&& !"".equals(fileIndexDTO.getSchemaid())) {
				downLoadType = "downloadForAdmin";
			} else {
				downLoadType = "download";
			}
		// A token of length 0 or 1 is treated as a failed credential check and aborts with
		// TOKEN_ERROR.
		if (!(cmrdto.getToken().length() > 1))
			throw new IMClientException(IMErrorCode.TOKEN_ERROR, "凭证验证失败");
		else {
			String docName = fileIndexDTO.getDocName();
			String attachment = fileIndexDTO.getAttachment();
			// The two branches differ only in the trailing download parameter, which is appended
			// after docname when attachment is exactly "attachment".
			if (attachment != null && "attachment".equals(attachment)) {
				returnurl.append(cmrdto.getServerAddress()).append("?").append(
						"queryType").append("=").append(downLoadType).append(
						"&").append(cmrdto.getParameterString());
				if (docName != null && !"".equals(docName)) {
					returnurl.append("&docname=").append(docName);
				}
				returnurl.append("&").append("download").append("=").append(
						attachment);
			} else {
				returnurl.append(cmrdto.getServerAddress()).append("?").append(
						"queryType").append("=").append(downLoadType).append(
						"&").append(cmrdto.getParameterString());
				if (docName != null && !"".equals(docName)) {
					returnurl.append("&docname=").append(docName);
				}
			}

		}

		return returnurl.toString();
	}

	/**
	 * downloadApply returns candidate redirects, which are tried in list order; the first
	 * non-empty byte array wins. If every candidate yields null or empty content, the last
	 * attempt's result is returned, and an empty candidate list returns null. A short token on any
	 * candidate checked before a success aborts the whole call.
	 */
	public byte[] downloadbybyte(CMFileIndexDTO fileIndexDTO)
			throws IMClientException {
		if (fileIndexDTO == null)
			throw new IllegalArgumentException("param fileIndexDTO  is  null");
		String url = null;
		byte[] filecontent = null;
		DownloadCenter downloadcenter = this.getDownloadcenter();
		fileIndexDTO.setIp(this.clientip);
		fileIndexDTO.setVisitToken(this.vuser);
		fileIndexDTO.setPassword(this.password);
		List cmrdtolist = downloadcenter.downloadApply(fileIndexDTO);
		for (Iterator iter = cmrdtolist.iterator(); iter.hasNext();) {
			CMRedirectDTO element = (CMRedirectDTO) iter.next();
			if (!(element.getToken().length() > 1))
				throw new IMClientException(ErrorCode.TOKEN_ERROR, "凭证验证失败");
			else {
				FileIndexInternalDTO fileindexinternalDTO = new FileIndexInternalDTO();
				fileindexinternalDTO.setUniqueFileId(fileIndexDTO
						.getUniqueFileId());
				fileindexinternalDTO.setPageid(fileIndexDTO.getPageid());

				url = element.getServerAddress();
				fileindexinternalDTO.setStoagepath(element.getStoagelist());
				// Each candidate gets its own three-attempt retry loop inside
				// downloadTobyteService before the next candidate is tried.
				filecontent = downloadTobyteService(fileindexinternalDTO, url);
				if (filecontent != null && filecontent.length != 0)
					break;

			}
		}

		return filecontent;
	}

	/**
	 * Uploads one by one, so the returned ids line up by index with the input. An exception from
	 * any element stops the loop, and uploads that already finished are not undone.
	 */
	public List uploadFiles(List fileContentDTOList) throws IMClientException {
		List list = new ArrayList();
		String fileId = "";
		for (int i = 0; i < fileContentDTOList.size(); i++) {
			CMFileContentDTO fileContentDTO = (CMFileContentDTO) fileContentDTOList
					.get(i);
			fileId = this.upload(fileContentDTO);
			list.add(fileId);
		}

		return list;
	}

	/**
	 * @return the dowloadcenterURL
	 */
	public String getDowloadcenterURL() {
		return dowloadcenterURL;
	}

	/**
	 * @param dowloadcenterURL
	 *            the dowloadcenterURL to set
	 */
	public void setDowloadcenterURL(String dowloadcenterURL) {
		this.dowloadcenterURL = dowloadcenterURL;
	}

	/**
	 * @return the uploadcenterURL
	 */
	public String getUploadcenterURL() {
		return uploadcenterURL;
	}

	/**
	 * @param uploadcenterURL
	 *            the uploadcenterURL to set
	 */
	public void setUploadcenterURL(String uploadcenterURL) {
		this.uploadcenterURL = uploadcenterURL;
	}

	/**
	 * Fetches one file's bytes by GET. The URL carries queryType=downloadTobyte, uniqueFileId,
	 * pageid, stoagepath and a closing endpa=endstr pair, and the values are appended without URL
	 * encoding. A non-200 status is retried up to three times with a 500 ms pause, and null is
	 * returned if all three attempts fail. HttpException or IOException ends the loop at once,
	 * wrapped in IMClientException.
	 */
	private byte[] downloadTobyteService(
			FileIndexInternalDTO fileindexinternalDTO, String downloadServiceUrl)
			throws IMClientException {
		
		byte[] content = null;
		GetMethod get = null;
		HttpClient httpclient = null;
		StringBuffer sb = new StringBuffer();
		sb.append(downloadServiceUrl).append("?").append("queryType")
				.append("=").append("downloadTobyte").append("&uniqueFileId=")
				.append(fileindexinternalDTO.getUniqueFileId()).append(
						"&pageid=").append(fileindexinternalDTO.getPageid())
				.append("&stoagepath=").append(
						fileindexinternalDTO.getStoagepath()).append(
						"&endpa=endstr");
		for (int i = 0; i < 3; i++) {
			try {
				httpclient = new HttpClient();
				get = new GetMethod(sb.toString());

				int code = httpclient.executeMethod(get);
				if (code != 200) {
					try {
						// An interrupt only cuts the pause short; the loop goes on to the next
						// attempt.
						Thread.sleep(500);
					} catch (InterruptedException e) {

					}
				} else {
					content = readData(get.getResponseBodyAsStream());
					break;
				}

			} catch (HttpException e) {
				throw new IMClientException(e);
			} catch (IOException e) {
				throw new IMClientException(e);
			} finally {
		         // The finally block runs after every attempt, including the successful one, which
		         // has already read the body with readData before the connection is released.
		         if (get != null) {
		             try {
		               get.releaseConnection();
		             } catch (Exception e) {
		               logger.error("-------> Release HTTP connection exception:",e);
		             }
		         }
		         if (httpclient != null) {
		            try{
		            	 // closeIdleConnections with 0 closes every idle connection in this
		            	 // client's manager, so no connection outlives the attempt.
		            	 httpclient.getHttpConnectionManager().closeIdleConnections(0L);

		            }
		           catch(Exception e){
		        	  logger.error("-------> Close HTTP connection exception:",e);
		            }
	                httpclient = null;
		         }
			}
		}
		return content;
	}

	/**
	 * Fetches pages 1 to pagecount by POST and returns one FileMatter per page, in page order.
	 * Each page gets up to three attempts with a 200 ms pause. A page that still has a non-200
	 * status, or that returns an empty body, ends the method with IMRunTimeException, and the
	 * pages already fetched are dropped. I/O failures become UploadException.
	 */
	private FileMatter[] dowloadfilesService(
			RedirectInternalDTO redirectInternalDTO, String downloadServiceUrl) throws UploadException {
		
		int pagecount = redirectInternalDTO.getPageCount();
		if (pagecount == -1) // unknown page count is treated as a single page
			pagecount = 1;
		// Slot i holds page i + 1, matching the pageid parameter sent below.
		FileMatter[] fm = new FileMatter[pagecount];
		StringBuffer sb = new StringBuffer();
		PostMethod post = null;
		String extension = ".jpg";
		byte[] filecontent = null;
		// A single HttpClient serves every page and every retry; its idle connections are closed
		// after each page in the finally block.
		HttpClient httpclient = new HttpClient();
		for (int i = 0; i < pagecount; i++) {
			try {
				post = new PostMethod(downloadServiceUrl);
				post.setParameter("queryType", "downloadFiles");
				post.setParameter("srcVol", redirectInternalDTO.getSrcVol());
				post.setParameter("srcUrl", redirectInternalDTO.getSrcUrl());
				post.setParameter("pageid", String.valueOf(i + 1));
				post.setParameter("fileID", redirectInternalDTO.getUniqueFileId());
				post.setParameter("tracelog", redirectInternalDTO.getTracelog());
				post.setParameter("endpa", "endstr");
				int code = 0;
				// The same PostMethod is re-executed on each retry, and only the last status code
				// is checked after the loop.
				for (int j = 0; j < 3; j++) {
					code = httpclient.executeMethod(post);
					if (code == 200)
						break;
					else {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {

						}
					}

				}
				// Before throwing, the failing page number is written to the trace log between #
				// marks, after the redirect's tracelog.
				if (code != 200) {
					sb.append(redirectInternalDTO.getTracelog()).append(" fail in page").append("#").append(i + 1)
						.append("#");
					traceLogger.error(sb.toString());
					throw new IMRunTimeException(new StringBuffer().append("获取容灾数据失败 file_id=")
							.append(redirectInternalDTO.getUniqueFileId()).append(" pagecount=")
							.append(i + 1).append(" HTTP CODE=").append(code).toString());
				}
				filecontent = readData(post.getResponseBodyAsStream());
				if (filecontent == null || filecontent.length == 0) {
					logger.error(new StringBuffer().append("获取容灾数据失败 file_id=")
							.append(redirectInternalDTO.getUniqueFileId()).append(" pagecount=")
							.append(i + 1).append(" HTTP CODE=").append(code).toString());
					throw new IMRunTimeException(new StringBuffer().append("获取容灾数据失败 file_id=")
							.append(redirectInternalDTO.getUniqueFileId()).append(" pagecount=")
							.append(i + 1).append(" HTTP CODE=").append(code).toString());
				}
				// The extension variable is shared across pages, so a page without an Extension
				// header keeps the value set by an earlier page.
				Header header = post.getResponseHeader("Extension");
				if (header != null)
					extension = header.getValue();

				fm[i] = new FileMatter();
				fm[i].setFileContent(filecontent);
				HashMap fileinfo = new HashMap();
				// The page's file name is its page number, a dot and the current extension value;
				// for example, page 2 with header value png becomes 2.png.
				fileinfo.put("fileName", new StringBuffer().append(i + 1).append(".")
						.append(extension).toString());
				fm[i].setMetaData(fileinfo);
			} catch (HttpException e) {
				errorlogger.info(e);
				throw new UploadException(e);
			} catch (IOException e) {
				errorlogger.info(e);
				throw new UploadException(e);
			} finally {
		            if (post != null) {
		                try {
		                  post.releaseConnection();
		                } catch (Exception e) {
		                  errorlogger.info("-------> Release HTTP connection exception:",e);
		                }
		            }
		            if (httpclient != null) {
		               try{
		            	   httpclient.getHttpConnectionManager().closeIdleConnections(0L);

		               }
		               catch(Exception e){
	                     errorlogger.info("-------> Close HTTP connection exception:",e);
		               }
	                 }
			}

		}
		httpclient = null;
		sb.append(redirectInternalDTO.getTracelog()).append("");

		return fm;
	}

	/**
	 * Builds and posts the multipart upload. Each FileMatter becomes a FilePart, named by its
	 * fileRenamePolicy metadata if present, otherwise by fileName. The string parts storageId,
	 * areaid, businesstype, doctypeid, filedes, visittoken, indexId, optional isDaemon and
	 * israSeq, tracelog and fileCount follow. The response body is returned as the upload id. An
	 * empty or null file list throws FILELIST_ISNULL_ERROR before any request is made.
	 */
	private String uploadservice(FileContentInernalDTO filecontentInernalDTO,
			String url) throws IMClientException {
		PostMethod post = null;
		String filename = "";
		String returnid = "";
		HttpClient httpclient = new HttpClient();
		try {
			List filelist = filecontentInernalDTO.getFileList();
			if (filelist == null || filelist.size() == 0)
				throw new IMClientException(IMErrorCode.FILELIST_ISNULL_ERROR, "上传的文件内容为null");

			post = new PostMethod(url);

			List files = new ArrayList();
			long filesize = 0;
			for (int i = 0; i < filelist.size(); i++) {
				FileMatter fileinfo = (FileMatter) filelist.get(i);
				byte[] content = fileinfo.getFileContent();
				// An array length cannot be negative, so this rejects exactly the zero-byte files,
				// before any network call.
				if (content.length <= 0)
					throw new IllegalArgumentException(new StringBuffer().append("the file content is :")
							.append(content.length).append(" byte cannot upload").toString());
				// fileCount receives the summed byte length rather than the number of files; for
				// example, files of 100 and 250 bytes send fileCount=350.
				filesize += content.length;
				HashMap fileconfig = fileinfo.getMetaData();
				if (fileconfig.get("fileRenamePolicy") != null)
					filename = (String) fileconfig.get("fileRenamePolicy");
				else
					filename = (String) fileconfig.get("fileName");

				ByteArrayPartSource baps = new ByteArrayPartSource(filename,
						content);
				FilePart fp = new FilePart(baps.getFileName(), baps);
				files.add(fp);

			}
			filecontentInernalDTO.setFileCount(filesize);
			StringPart spstorageId = new StringPart("storageId",
					filecontentInernalDTO.getStorageId());
			files.add(spstorageId);
			StringPart spareaid = new StringPart("areaid",
					filecontentInernalDTO.getAreaId());
			files.add(spareaid);
			StringPart spbusinesstype = new StringPart("businesstype",
					filecontentInernalDTO.getBusinessType());
			files.add(spbusinesstype);
			StringPart spdoctypeid = new StringPart("doctypeid",
					filecontentInernalDTO.getDocTypeId());
			files.add(spdoctypeid);
			StringPart spfiledes = new StringPart("filedes",
					filecontentInernalDTO.getFileDescription());
			files.add(spfiledes);
			StringPart spvisittoken = new StringPart("visittoken",
					filecontentInernalDTO.getVisitToken());
			files.add(spvisittoken);
			StringPart spindexId = new StringPart("indexId",
					filecontentInernalDTO.getIndexId());
			files.add(spindexId);
			// When isDaemon is null it is replaced with "" rather than omitted, so the equals call
			// in the next condition cannot hit a null.
			if(filecontentInernalDTO.getIsDaemon() != null){
				StringPart isDaemon = new StringPart("isDaemon",
						filecontentInernalDTO.getIsDaemon());
				files.add(isDaemon);
			}else{
				filecontentInernalDTO.setIsDaemon("");
			}			
			// israSeq is sent only for the ISRAUSER visit token or a Daemon upload; a null visit
			// token would fail here.
			if (filecontentInernalDTO.getVisitToken().equals("ISRAUSER") || filecontentInernalDTO.getIsDaemon().equals("Daemon")) {
				StringPart israSeq = new StringPart("israSeq", filecontentInernalDTO.getIsraSeq());
				files.add(israSeq);
			}

			StringPart tracelog = new StringPart("tracelog",
					filecontentInernalDTO.getTracelog());
			files.add(tracelog);
			if (filecontentInernalDTO.getFileCount() != 0) {
				StringPart fileCount = new StringPart("fileCount", String
						.valueOf(filecontentInernalDTO.getFileCount()));
				files.add(fileCount);
			}

			// MultipartRequestEntity needs a Part array, so the mixed list of file and string
			// parts is copied into one, in insertion order.
			Part[] part = new Part[files.size()];
			for (int i = 0; i < files.size(); i++)
				part[i] = (Part) files.get(i);

			// Byte-array part sources can be written more than once, which lets the same entity be
			// re-sent on each retry.
			MultipartRequestEntity mrp = new MultipartRequestEntity(part, post
					.getParams());
			post.setRequestEntity(mrp);

			int code = 0;
			// Each retry uses a fresh HttpClient with the same PostMethod; only the client from
			// the last attempt is cleaned up in finally.
			for (int j = 0; j < 3; j++) {
				httpclient = new HttpClient();
				code = httpclient.executeMethod(post);
				if (code == 200)
					break;
				else {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {

					}
				}

			}
			// After three non-200 responses the last status and the target URL go into an
			// UPLOAD_SERVICE_EXCEPTION.
			if (code != 200) {
				throw new IMClientException(IMErrorCode.UPLOAD_SERVICE_EXCEPTION, new StringBuffer().append("error status from Server:")
								.append(code).append("  URL=").append(url).toString());
			} else {
				// The body is returned untrimmed here; upload does the trimming.
				returnid = post.getResponseBodyAsString();

				return returnid;
			}
		} catch (HttpException e) {
			throw new IMClientException(e);
		} catch (IOException e) {
			throw new IMClientException(e);
		} finally {
		            if (post != null) {
		                try {
		                  post.releaseConnection();
		                } catch (Exception e) {
		                  logger.error("-------> Release HTTP connection exception:",e);
		                }
		            }
		            if (httpclient != null) {
		               try{
			              httpclient.getHttpConnectionManager().closeIdleConnections(0L);

		               }
		               catch(Exception e){
	                      logger.error("-------> Close HTTP connection exception:",e);
		                             
		                 }
		               httpclient = null;
		               
		            }
		}

	}

	/**
	 * Reads the stream fully into an exact-length array and closes the stream even when a read
	 * throws. An empty stream yields a zero-length array, never null.
	 */
	private byte[] readData(InputStream ins) throws IOException {

		byte[] buf = new byte[2048];
		int count = 0;
		int len = 0;
		byte[] data = new byte[2048];
		byte[] result = null;
		try {
			while ((len = ins.read(data, 0, 2048)) != -1) {
				int newcount = count + len;
				if (newcount > buf.length) {
					// The buffer at least doubles when it overflows; for example, after 2048 bytes
					// a further 2048-byte read gives newcount 4096, and the buffer grows to
					// max(4096, 4096) = 4096.
					byte[] newbuf = new byte[Math.max(buf.length << 1, newcount)];
					System.arraycopy(buf, 0, newbuf, 0, count);
					buf = newbuf;
				}
				System.arraycopy(data, 0, buf, count, len);
				count = newcount;
			}
			// A final copy trims the unused tail of the growth buffer so the result length equals
			// the bytes read.
			result = new byte[count];
			System.arraycopy(buf, 0, result, 0, count);
		} finally {
			ins.close();
		}
		return result;

	}

	/**
	 * Each element must be the nfs model FileMatter, or the cast throws ClassCastException; ids
	 * come back in input order through uploadFile.
	 */
	public List uploadFiles(String appName, String busType, List fileContents)
			throws IMClientException {
		List fileidlist = new ArrayList();
		String fileid = "";
		for (Iterator iter = fileContents.iterator(); iter.hasNext();) {
			com.garnonia.im.nfs.client.model.FileMatter element = (com.garnonia.im.nfs.client.model.FileMatter) iter
					.next();
			fileid = this.uploadFile(appName, busType, element);
			fileidlist.add(fileid);
		}
		return fileidlist;
	}

	/**
	 * With isSwitch on, the file is wrapped in a CMFileContentDTO and sent through upload. The
	 * name is split at the last dot: "scan.v2.pdf" gives file name "scan.v2" and mime type "pdf".
	 * A name with no dot keeps the whole name, and its mime type becomes "dat". With isSwitch off,
	 * the call goes to the nfs upload client, and its ClientServiceException is rethrown with the
	 * same error code.
	 */
	public String uploadFile(String appName, String busType,
			com.garnonia.im.nfs.client.model.FileMatter fileMatter)
			throws IMClientException {

		String returnvalue = "";
		if (this.isSwitch) {
			CMFileContentDTO fileContentDTO = new CMFileContentDTO();
			// Content and metadata are copied into this package's FileMatter because uploadservice
			// casts every file-list element to that type.
			FileMatter filematternew = new FileMatter();
			filematternew.setFileContent(fileMatter.getFileContent());
			filematternew.setMetaData(fileMatter.getMetaData());
			fileContentDTO.setBusinessType(busType);
			HashMap fileconfig = filematternew.getMetaData();
			String filename = "";
			if (fileconfig.get("fileRenamePolicy") != null)
				filename = (String) fileconfig.get("fileRenamePolicy");
			else
				filename = (String) fileconfig.get("fileName");
			String name = StringUtils.substringBeforeLast(filename, ".");
			String mimetype = StringUtils.substringAfterLast(filename, ".");
			if (mimetype == null || "".equals(mimetype))
				mimetype = "dat";
			fileContentDTO.setFileName(name);
			List fileList = new ArrayList();
			fileList.add(filematternew);
			fileContentDTO.setFileList(fileList);
			fileContentDTO.setFileDescription("");
			fileContentDTO.setFileSignature("");
			fileContentDTO.setMimeType(mimetype);
			returnvalue = this.upload(fileContentDTO);
		} else {
			try {
				com.pingan.im.nfs.client.service.IUploadClient client = UploadClientFactory
						.getFileUpload();
				returnvalue = client.uploadFile(appName, busType, fileMatter);
			} catch (ClientServiceException e) {
				String errorCode = e.getErrorCode();
				throw new IMClientException(errorCode, e.getMessage(), e);
			}
		}
		return returnvalue;
		
	}

	/**
	 * With isSwitch on, the arguments are copied into a CMFileIndexDTO and the URL comes from
	 * download. Otherwise the result is the query server, a "?" and UrlUtil.generateUrl's query
	 * string. The query server is the one reported by the query client when it is non-empty, else
	 * queryServerURL. For example, docId 0 with docNo 42 queries document 42.
	 */
	public String queryURL(String appName, long docId, int pageId,
			String path, int docNo, String appUserIP, String appUser,
			long createMS, long expireTime) throws IMClientException {
		String returnvalue = "";
		// fall back to docNo when no docId is given
		if (docId == 0 && (docNo > 0 && docNo < 1000000000000l))
			docId = docNo;
		if (this.isSwitch) {
			CMFileIndexDTO fileIndexDTO = new CMFileIndexDTO();
			fileIndexDTO.setUniqueFileId(String.valueOf(docId));
			fileIndexDTO.setPageid(pageId);
			fileIndexDTO.setClientIp(appUserIP);
			fileIndexDTO.setCreateMS(createMS);
			fileIndexDTO.setExpireTime(expireTime);
			fileIndexDTO.setNqysUrl(path);
			fileIndexDTO.setAppName(appName);
			fileIndexDTO.setClientUser(appUser);
			returnvalue = this.download(fileIndexDTO);
		} else {
			try {
				QueryClientFactory f = QueryClientFactory.getInstance();
				// The cast to QueryClientImpl is needed because getQueryServerURL is read from the
				// implementation type.
				QueryClientImpl client = (QueryClientImpl) f.getQueryClient();
				String queryserver = this.queryServerURL;
				String cqueryserver = client.getQueryServerURL();
				if(cqueryserver!=null && !cqueryserver.equals("")){
					queryserver = cqueryserver;
				}
				returnvalue = new StringBuffer().append(queryserver).append("?")
				.append(UrlUtil.generateUrl(appName, docId, pageId, path, String.valueOf(docNo),
								appUserIP, appUser, createMS, expireTime)).toString();
			} catch (ClientServiceException e) {
				String errorCode = e.getErrorCode();
				throw new IMClientException(errorCode, e.getMessage(), e);
			}
		}
		return returnvalue;
	}

	public byte[] query(String appName, long docId, int pageId, String path,
			int docNo, String appUserIP, String appUser, long createMS,
			long expireTime) throws IMClientException {
		byte[] data = null;
		GetMethod get = null;
		HttpClient httpclient = null;
		// Same docNo fallback as queryURL: when docId is 0 and docNo is positive, docNo becomes
		// the document id.
		if (docId == 0 && (docNo > 0 && docNo < 1000000000000l))
			docId = docNo;
		if (this.isSwitch) {
			CMFileIndexDTO fileIndexDTO = new CMFileIndexDTO();
			fileIndexDTO.setUniqueFileId(String.valueOf(docId));
			fileIndexDTO.setPageid(pageId);
			fileIndexDTO.setClientIp(appUserIP);
			fileIndexDTO.setCreateMS(createMS);
			fileIndexDTO.setExpireTime(expireTime);
			fileIndexDTO.setNqysUrl(path);
			fileIndexDTO.setAppName(appName);
			fileIndexDTO.setClientUser(appUser);
			// The switch path first gets a signed URL from download, then fetches it with up to
			// three GETs, 500 ms apart.
			String url = this.download(fileIndexDTO);
			for (int i = 0; i < 3; i++) {
				try {
					httpclient = new HttpClient();
					get = new GetMethod(url);

					int code = httpclient.executeMethod(get);
					if (code != 200) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {

						}
					} else {
						data = readData(get.getResponseBodyAsStream());
						break;
					}

				} catch (HttpException e) {
					throw new IMClientException(e);
				} catch (IOException e) {
					throw new IMClientException(e);
				} finally {
				     if (get != null) {
			             try {
			               get.releaseConnection();
			             } catch (Exception e) {
			               logger.error("-------> Release HTTP connection exception:",e);
			             }
			         }
			         if (httpclient != null) {
			                try{
					            httpclient.getHttpConnectionManager().closeIdleConnections(0L);

				             }
				             catch(Exception e){
			                   logger.error("-------> Close HTTP connection exception:",e);
				             }
				            httpclient = null;
				     }
				}
			}
			// Null here means all three attempts got a non-200 status; I/O failures are thrown
			// instead.
			return data;
		} else {
			try {
				QueryClientFactory f = QueryClientFactory.getInstance();
				QueryClientImpl client = (QueryClientImpl) f.getQueryClient();
				String queryserver = this.queryServerURL;
				String cqueryserver = client.getQueryServerURL();
				if(cqueryserver!=null && !cqueryserver.equals("")){
					queryserver = cqueryserver;
				}
				// The non-switch path builds the URL exactly as queryURL does, then fetches it
				// with the same three-attempt loop.
				String returnvalue = new StringBuffer().append(queryserver).append("?")
				.append(UrlUtil.generateUrl(appName, docId, pageId, path, String.valueOf(docNo),
								appUserIP, appUser, createMS, expireTime)).toString();

				for (int i = 0; i < 3; i++) {
					try {
						httpclient = new HttpClient();
						get = new GetMethod(returnvalue);

						int code = httpclient.executeMethod(get);
						if (code != 200) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {

							}
						} else {
							data = readData(get.getResponseBodyAsStream());
							break;
						}

					} catch (HttpException e) {
						throw new IMClientException(e);
					} catch (IOException e) {
						throw new IMClientException(e);
					} finally {
					     if (get != null) {
					             try {
					               get.releaseConnection();
					             } catch (Exception e) {
					               logger.error("-------> Release HTTP connection exception:",e);
					             }
					        }
	                     if (httpclient != null) {
				                try{
						            httpclient.getHttpConnectionManager().closeIdleConnections(0L);

					             }
					             catch(Exception e){
				                   logger.error("-------> Close HTTP connection exception:",e);
					             }
				                httpclient = null;
	                     }
					}
				}
			} catch (ClientServiceException e) {
				String errorCode = e.getErrorCode();
				throw new IMClientException(errorCode, e.getMessage(), e);
			}
		}
		return data;
	}

	/**
	 * Fetches any URL and names the result after its docname parameter. For
	 * "...&docname=a.pdf&download=attachment" the name is "a.pdf", taken after the last
	 * "&docname=" and before the next "&", with no URL decoding. A URL without docname gets the
	 * name "IMClient".
	 */
	public FileMatter queryFileFromURL(String url) throws IMClientException {
		HttpClient httpClient = null;
		GetMethod get = null;
		byte[] data = null;
		String fileName = null;

		if (url.indexOf("&docname=") != -1) {
			String tmpUrl = StringUtils.substringAfterLast(url, "&docname=");
			if (tmpUrl.indexOf("&") != -1)
				fileName = StringUtils.substringBefore(tmpUrl, "&");
			else
				fileName = tmpUrl;
		}

		for (int i = 0; i < 3; i++) {
			try {

				httpClient = new HttpClient();
				get = new GetMethod(url);

				int code = httpClient.executeMethod(get);
				if (code != 200) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				} else {
					data = readData(get.getResponseBodyAsStream());
					break;
				}

			} catch (HttpException e) {
				throw new IMClientException(e);
			} catch (IOException e) {
				throw new IMClientException(e);
			} finally {
				if (get != null) {
					try {
						get.releaseConnection();
					} catch (Exception e) {
						logger.error("-------> Release HTTP connection exception:",e);
					}
				}
				if (httpClient != null) {
					try{
						httpClient.getHttpConnectionManager().closeIdleConnections(0L);

					}
					catch(Exception e){
						logger.error("-------> Close HTTP connection exception:",e);
					}
					httpClient = null;
				}
			}
		}

		// Both null content from three failed attempts and an empty body are reported as one
		// IMClientException that includes the URL.
		if (data != null && data.length != 0) {

			HashMap map = new HashMap();
			FileMatter fileMatter = new FileMatter();
			fileMatter.setFileContent(data);
			if (fileName == null)
				fileName = "IMClient";
			map.put("fileName", fileName);
			fileMatter.setMetaData(map);
			return fileMatter;
		} else {
			throw new IMClientException(
					new StringBuffer()
							.append("获取文件内容为null或长度为0，请检查传入的URL是否正常，url=")
							.append(url).toString());
		}
	}

	public String requestDigest(String request) throws IMClientException {
		String returnvalue = "";
		if (this.isSwitch) {
			// The request is parsed by SplitUrl, and only the query string after the first "?" of
			// the built URL is returned, without the server address.
			returnvalue = this.download(this.SplitUrl(request));
			returnvalue = StringUtils.substringAfter(returnvalue, "?");
		}else{
			returnvalue = UrlUtil.generateUrl(request);
		}
		return returnvalue;
	}
	
	public List requestDigestList(List requestList) throws IMClientException {
		List list = new ArrayList();
		String tokenRequest;
		String tempString;
		List urllist = new ArrayList();
		// The download center proxy is looked up only on the switch path, so dowloadcenterURL does
		// not need to be set otherwise.
		DownloadCenter downloadcenter = this.isSwitch ? this.getDownloadcenter() : null;
		if (this.isSwitch) {
			for(Iterator iterator = requestList.iterator();iterator.hasNext();){
				// Elements are turned into strings with toString, so any object whose text is a
				// colon-separated request is accepted.
				tokenRequest = iterator.next().toString();
				CMFileIndexDTO cmfileIndex = this.SplitUrl(tokenRequest);
				cmfileIndex.setIp(this.clientip);
				cmfileIndex.setVisitToken(this.vuser);
				cmfileIndex.setPassword(this.password);
				urllist.add(cmfileIndex);
			}
			// Credentials are set on each DTO here because download is not called on this path,
			// and all the URLs come back from one batched center call.
			list = downloadcenter.getDownloadUrlForApplet(urllist);
		}else{
			for(Iterator iterator = requestList.iterator();iterator.hasNext();){
				tokenRequest = iterator.next().toString();
				tempString = UrlUtil.generateUrl(tokenRequest);
				list.add(tempString);
			}
		}
		return list;
	}

	/**
	 * Parses a colon-separated request of the form
	 * appName:docId:pageId:path:docNo:appUser:appUserIP:createMS:expireTime.
	 */
	private CMFileIndexDTO SplitUrl(String request) {
		CMFileIndexDTO fileIndexDTO = new CMFileIndexDTO();
		// The request needs at least nine colon-separated fields, or an index lookup throws; a
		// field containing its own colon, such as a path, shifts every later field.
		String[] tempStrs = request.split(":");
		String docid = tempStrs[1];
		long docNo = Long.parseLong(tempStrs[4]);
		// For example, "app:0:1:p:77:u:ip:0:0" has docId "0" and docNo 77, so the file id becomes
		// "77".
		if (docid.equals("0") && (docNo > 0 && docNo < 1000000000000l))
			docid = String.valueOf(docNo);
		fileIndexDTO.setUniqueFileId(docid);
		fileIndexDTO.setPageid(Integer.parseInt(tempStrs[2]));
		fileIndexDTO.setClientIp(tempStrs[6]);
		fileIndexDTO.setCreateMS(Long.parseLong(tempStrs[7]));
		fileIndexDTO.setExpireTime(Long.parseLong(tempStrs[8]));
		fileIndexDTO.setNqysUrl(tempStrs[3]);
		fileIndexDTO.setAppName(tempStrs[0]);
		fileIndexDTO.setClientUser(tempStrs[5]);
		return fileIndexDTO;
	}
	
	/**
	 * A non-null password becomes the current password and is remembered under the current vuser.
	 * A null password restores the remembered one for that vuser, if there is one; otherwise the
	 * current password is left unchanged. vuser must therefore be set before this is called, since
	 * it is the map key.
	 */
	public void setcyberarkpassword(String password) throws IMClientException{
			if(password!=null){
				this.password = password;
				authMap.put(vuser, password);
			}else if(authMap.get(vuser)!=null){
				this.password = (String)authMap.get(vuser);
			}
	}
}

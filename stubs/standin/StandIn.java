/*
 * Stand-in for the servers that this client talks to and these machines don't have.
 * One small program on the addresses of the shipped settings (IMClient.properties,
 * fileupload.properties, JIMQueryClient.properties), all its parts on one in-memory store
 * of documents (number -> pages), so that a file sent by any path is fetched back by any other:
 * - IM upload centre (Hessian, uploadCenter.URL): uploadApply
 * - IM download centre (Hessian, downloadCenter.URL): downloadApplyForUrl, downloadApply, getDownloadUrlForApplet
 * - the upload service and download service that the centres hand out
 * - NFS service locator (im.getservice.url), NFS upload server (server.ipAddresses, server.httpUrl)
 * - query server (QueryServer.url, IM.QueryServer.url)
 * Start: mvn -q compile exec:java -Dexec.mainClass=standin.StandIn
 */
package standin;

import com.caucho.hessian.server.HessianSkeleton;
import com.pingan.cm.CMFileContentDTO;
import com.pingan.cm.CMFileIndexDTO;
import com.pingan.cm.CMRedirectDTO;
import com.pingan.cm.exception.IMClientException;
import com.pingan.cm.exception.IMErrorCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

public class StandIn implements HttpHandler {

	/** the upload centre: only the method that IMClient calls (Hessian matches it by name) */
	public interface UploadApi {
		public CMRedirectDTO uploadApply(CMFileContentDTO fileContent) throws IMClientException;
	}

	/** the download centre: only the methods that IMClient calls */
	public interface DownloadApi {
		public CMRedirectDTO downloadApplyForUrl(CMFileIndexDTO fileindex);

		public List downloadApply(CMFileIndexDTO fileindex);

		public List getDownloadUrlForApplet(List fileList);
	}

	// the store: document number -> pages (byte[]), page 1 first
	private static Map docs = new HashMap();
	private static long lastDocId = 0;
	// tokens given by the download centre: token -> "docId:pageId"
	private static Map tokens = new HashMap();
	// the key that the query server's digest is made with
	private static String digestKey;
	// port -> HttpServer
	private static Map servers = new HashMap();
	private static String visitUser, password, uploadService, downloadService, queryServer;
	private static StringBuffer uploadServers = new StringBuffer();

	private String part;
	private HessianSkeleton skeleton;

	private StandIn(String part, HessianSkeleton skeleton) {
		this.part = part;
		this.skeleton = skeleton;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println(new StringBuffer().append("IM stand-in started, upload service ").append(uploadService)
				.append(", download service ").append(downloadService).append(", query server ").append(queryServer).toString());
	}

	/** Starts every part once, at the addresses of the settings. */
	public static synchronized void start() throws IOException {
		if (!servers.isEmpty())
			return;
		Properties im = load("IMClient.properties");
		Properties nfs = load("fileupload.properties");
		Properties query = load("JIMQueryClient.properties");
		visitUser = im.getProperty("visitUser");
		password = im.getProperty("password");
		uploadService = root(im.getProperty("uploadCenter.URL")) + "/uploadService";
		downloadService = root(im.getProperty("downloadCenter.URL")) + "/downloadService";
		queryServer = query.getProperty("IM.QueryServer.url");
		digestKey = query.getProperty("IM.QueryServer.digest.key");
		Centres centres = new Centres();
		serve(im.getProperty("uploadCenter.URL"), new StandIn("centre", new HessianSkeleton(centres, UploadApi.class)));
		serve(im.getProperty("downloadCenter.URL"), new StandIn("centre", new HessianSkeleton(centres, DownloadApi.class)));
		serve(uploadService, new StandIn("uploadService", null));
		serve(downloadService, new StandIn("downloadService", null));
		serve(nfs.getProperty("im.getservice.url"), new StandIn("locator", null));
		String[] ips = nfs.getProperty("server.ipAddresses").split(",");
		for (int i = 0; i < ips.length; i++) {
			uploadServers.append(i == 0 ? "" : ",").append(ips[i]).append(nfs.getProperty("server.httpUrl"));
			serve("http://" + ips[i] + nfs.getProperty("server.httpUrl"), new StandIn("nfsUpload", null));
		}
		serve(im.getProperty("QueryServer.url"), new StandIn("queryServer", null));
		serve(queryServer, new StandIn("queryServer", null));
		for (Iterator it = servers.values().iterator(); it.hasNext();)
			((HttpServer) it.next()).start();
	}

	private static Properties load(String name) throws IOException {
		Properties prop = new Properties();
		InputStream in = StandIn.class.getClassLoader().getResourceAsStream(name);
		if (in == null)
			throw new IOException("can not find " + name + " in classpath");
		prop.load(in);
		in.close();
		return prop;
	}

	private static String root(String url) throws IOException {
		URL u = new URL(url);
		return u.getProtocol() + "://" + u.getAuthority();
	}

	private static void serve(String url, HttpHandler handler) throws IOException {
		URL u = new URL(url);
		Integer port = Integer.valueOf(u.getPort());
		HttpServer server = (HttpServer) servers.get(port);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(u.getHost(), u.getPort()), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			servers.put(port, server);
		}
		try {
			server.createContext(u.getPath(), handler);
		} catch (IllegalArgumentException e) {
			// two settings name the same address
		}
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = null;
		int status = 200;
		try {
			if (skeleton != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				skeleton.invoke(exchange.getRequestBody(), out);
				body = out.toByteArray();
			} else if ("uploadService".equals(part)) {
				body = uploadService(parts(exchange));
			} else if ("nfsUpload".equals(part)) {
				body = nfsUpload(exchange);
			} else if ("downloadService".equals(part)) {
				body = downloadService(params(exchange));
			} else if ("locator".equals(part)) {
				body = locator(params(exchange));
			} else {
				body = queryServer(params(exchange));
			}
			if (body == null) {
				status = 404;
				body = "not stored".getBytes();
			}
		} catch (Exception e) {
			status = 500;
			body = e.toString().getBytes();
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The multipart POST of IMClient.uploadservice: the files become pages 1..n of document indexId. */
	private static byte[] uploadService(List items) {
		String id = null;
		List files = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			FileItem fi = (FileItem) it.next();
			if (!fi.isFormField())
				files.add(fi.get());
			else if ("indexId".equals(fi.getFieldName()))
				id = fi.getString();
		}
		return !files.isEmpty() && addPages(id, files) ? id.getBytes() : null;
	}

	/** The multipart POST of HttpConn: each file a new document, answered "name--URL". */
	private static byte[] nfsUpload(HttpExchange exchange) throws Exception {
		List items = new ArrayList();
		try {
			items = parts(exchange);
		} catch (FileUploadException e) {
			// HttpConn ends a request that has no file without a closing boundary
		}
		StringBuffer sb = new StringBuffer();
		for (Iterator it = items.iterator(); it.hasNext();) {
			FileItem fi = (FileItem) it.next();
			if (fi.isFormField() || fi.getSize() == 0)
				continue;
			String id = String.valueOf(newDoc());
			List files = new ArrayList();
			files.add(fi.get());
			addPages(id, files);
			sb.append(fi.getName()).append("--").append(queryServer).append("?combineIndex=").append(id)
					.append("&fileIndex=1\n");
		}
		if (sb.length() == 0)
			return "400:0006-upload request has no file\n".getBytes("UTF-8");
		return ("200\n" + sb).getBytes("UTF-8");
	}

	/** queryType=download with the centre's token, or downloadTobyte with the storage path. */
	private static byte[] downloadService(Map params) {
		String id = (String) params.get("uniqueFileId");
		String pageid = (String) params.get("pageid");
		if ("downloadTobyte".equals(params.get("queryType")))
			return ("/im/" + id).equals(params.get("stoagepath")) ? page(id, pageid) : null;
		String granted;
		synchronized (tokens) {
			granted = (String) tokens.get(params.get("token"));
		}
		return (id + ":" + pageid).equals(granted) ? page(id, pageid) : null;
	}

	/** service=NAME: "200:0000", then the comma list of host:port/path. */
	private static byte[] locator(Map params) {
		String service = (String) params.get("service");
		if ("attachment_upload".equals(service))
			return ("200:0000\n" + uploadServers).getBytes();
		if ("query".equals(service))
			return ("200:0000\n" + queryServer.substring(queryServer.indexOf("//") + 2)).getBytes();
		return "200:0001\nno such service".getBytes();
	}

	/** param_string with its digest (UrlUtil), or combineIndex and fileIndex (QueryClientImpl). */
	private static byte[] queryServer(Map params) throws Exception {
		String param = (String) params.get("param_string");
		if (param == null)
			return page((String) params.get("combineIndex"), (String) params.get("fileIndex"));
		String text = "param_string=" + param + "&token_type=" + params.get("token_type") + digestKey;
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < digest.length; i++)
			hex.append(String.format("%02x", Integer.valueOf(digest[i] & 0xff)));
		if (!hex.toString().equals(params.get("digest")))
			return null;
		String[] fields = param.split(":");
		return page(fields[1], fields[2]);
	}

	private static synchronized long newDoc() {
		docs.put(Long.valueOf(++lastDocId), new ArrayList());
		return lastDocId;
	}

	/** Fills a new document with its pages, once. */
	private static synchronized boolean addPages(String id, List files) {
		List pages = pages(id);
		if (pages == null || !pages.isEmpty())
			return false;
		pages.addAll(files);
		return true;
	}

	private static synchronized List pages(String id) {
		try {
			return (List) docs.get(Long.valueOf(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static synchronized byte[] page(String id, String pageId) {
		List pages = pages(id);
		try {
			int p = Integer.parseInt(pageId);
			return pages != null && p >= 1 && p <= pages.size() ? (byte[]) pages.get(p - 1) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Map params(HttpExchange exchange) throws IOException {
		Map params = new HashMap();
		String query = exchange.getRequestURI().getRawQuery();
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				params.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "GBK"));
		}
		return params;
	}

	private static List parts(final HttpExchange exchange) throws Exception {
		return new FileUpload(new DiskFileItemFactory()).parseRequest(new RequestContext() {
			public String getCharacterEncoding() {
				return "UTF-8";
			}

			public String getContentType() {
				return exchange.getRequestHeaders().getFirst("Content-Type");
			}

			public int getContentLength() {
				return -1;
			}

			public InputStream getInputStream() {
				return exchange.getRequestBody();
			}
		});
	}

	/** The two IM centres, checking the one configured user. */
	static class Centres implements UploadApi, DownloadApi {

		private boolean isUser(String user, String pass) {
			return visitUser != null && visitUser.equals(user) && password != null && password.equals(pass);
		}

		public CMRedirectDTO uploadApply(CMFileContentDTO fileContent) throws IMClientException {
			if (!isUser(fileContent.getVisitToken(), fileContent.getPassword()))
				throw new IMClientException(IMErrorCode.TOKEN_ERROR, "visit user or password is wrong");
			String id = String.valueOf(newDoc());
			CMRedirectDTO redirect = new CMRedirectDTO();
			redirect.setServerAddress(uploadService);
			redirect.setRelativeUrl("/im/" + id);
			redirect.setAreaid("1");
			redirect.setDocType_id("1");
			redirect.setIndexId(id);
			redirect.setTracelog("upload-" + id);
			return redirect;
		}

		public CMRedirectDTO downloadApplyForUrl(CMFileIndexDTO fileindex) {
			String id = fileindex.getUniqueFileId();
			String pageid = String.valueOf(fileindex.getPageid());
			String token = "";
			if (isUser(fileindex.getVisitToken(), fileindex.getPassword()) && page(id, pageid) != null) {
				token = UUID.randomUUID().toString().replaceAll("-", "");
				synchronized (tokens) {
					tokens.put(token, id + ":" + pageid);
				}
			}
			CMRedirectDTO redirect = new CMRedirectDTO();
			redirect.setServerAddress(downloadService);
			redirect.setToken(token);
			redirect.setParameterString("uniqueFileId=" + id + "&pageid=" + pageid + "&token=" + token);
			redirect.setStoagelist("/im/" + id);
			return redirect;
		}

		public List downloadApply(CMFileIndexDTO fileindex) {
			List list = new ArrayList();
			list.add(downloadApplyForUrl(fileindex));
			return list;
		}

		public List getDownloadUrlForApplet(List fileList) {
			List urls = new ArrayList();
			for (Iterator it = fileList.iterator(); it.hasNext();) {
				CMRedirectDTO redirect = downloadApplyForUrl((CMFileIndexDTO) it.next());
				urls.add(redirect.getServerAddress() + "?queryType=download&" + redirect.getParameterString());
			}
			return urls;
		}
	}
}

/*
 * Covers the client with its switch off, where uploads go to NFS upload servers and reads go to
 * the query server. It also tests the lower-level pieces: ServiceLocater, HttpClient, HttpConn,
 * LogFactory and the NFS query client. Documents are still numbered by the IM upload centre.
 * upload() therefore turns the switch on for the upload, then off for the reads, and the @After
 * method turns it back on for the next test. Several tests change static settings (Constants
 * fields, a factory's config name and cached instance). They restore them in finally blocks,
 * because every test in the run shares them.
 */
package com.pingan.im.nfs.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static standin.TestFiles.content;
import static standin.TestFiles.file;

import com.garnonia.im.digestservice.dto.TokenRequestDTO;
import com.garnonia.im.nfs.client.service.impl.QueryClientBase;
import com.garnonia.im.nfs.client.service.impl.UploadClientImpl;
import com.pingan.cm.exception.IMClientException;
import com.pingan.cm.uploadclient.FileMatter;
import com.pingan.cm.uploadclient.IMClient;
import com.pingan.cm.uploadclient.IMClientFactory;
import com.pingan.im.nfs.client.common.Constants;
import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.http.HttpClient;
import com.pingan.im.nfs.client.http.HttpConn;
import com.pingan.im.nfs.client.service.IQueryClient;
import com.pingan.im.nfs.client.service.IUploadClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/** The switch-off jobs: NFS upload, query server, service locator, NFS query client. */
public class NfsJobsTest {

	/**
	 * One IMClient for all tests; setSwitch changes its mode for every call after it.
	 */
	private static IMClient client;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
		client = IMClientFactory.getInstance().getIMClient();
	}

	@After
	public void switchOn() {
		// Runs after each test, failures included, so a test that leaves the switch off cannot
		// change the mode of the next one.
		client.setSwitch(true);
	}

	/** A document numbered by the upload centre, then read with the switch off. */
	private static long upload(String text) throws Exception {
		// Only switch-on mode numbers documents through the upload centre, so the switch is on for
		// the upload and off again for the caller's reads.
		client.setSwitch(true);
		long id = Long.parseLong(client.upload(content(new String[] { text })));
		client.setSwitch(false);
		return id;
	}

	@Test
	public void queryServerUrlAndBytes() throws Exception {
		long id = upload("queried");
		String url = client.queryURL("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0);
		assertTrue(url, url.startsWith("http://127.0.0.1:18080/queryServer?param_string=EPCIS:" + id
				+ ":1::0:tester:127.0.0.1:0:0&token_type=2&digest="));
		assertEquals("queried", new String(client.query("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0)));
		QueryClientBase bean = new QueryClientBase();
		// setIsSwitch takes a string; this bean is given no centre settings, and the test expects
		// it to build the same URL as the client.
		bean.setIsSwitch("false");
		assertEquals(url, bean.queryURL("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0));
		assertEquals("queried", new String(bean.query("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0)));
		// Parameters added after the digest: docname sets fileName in metaData, and end=1 is sent
		// as well.
		FileMatter fileMatter = bean.queryFileFromURL(url + "&docname=q.txt&end=1");
		assertEquals("queried", new String(fileMatter.getFileContent()));
		assertEquals("q.txt", fileMatter.getMetaData().get("fileName"));
	}

	@Test
	public void aQueryServerThatCannotBeSetUpIsReported() throws Exception {
		long id = upload("unset");
		// The cached QueryClientFactory instance is cleared and its config name points at a
		// missing resource, so the next query-server setup fails.
		Field instance = QueryClientFactory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		String name = QueryClientFactory.CONIFIG_FILE_NAME;
		QueryClientFactory.CONIFIG_FILE_NAME = "/missing.properties";
		try {
			client.queryURL("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0);
			fail();
		} catch (IMClientException e) {
			// The test expects that failure to reach the caller as IMClientException with code
			// 100:0002.
			assertEquals("100:0002", e.getErrorCode());
		} finally {
			QueryClientFactory.CONIFIG_FILE_NAME = name;
		}
		// With the name restored, query works again, so the failed setup was not kept.
		assertEquals("unset", new String(client.query("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0)));
	}

	@Test
	public void digestPutsTheUserBeforeTheIp() throws Exception {
		long id = upload("digest");
		// The DTO carries user and IP separately. Its param string must yield the same digest as
		// the part of queryURL's result after '?'.
		TokenRequestDTO request = new TokenRequestDTO("EPCIS", id, 1, "");
		request.setAppUser("tester");
		request.setAppUserIP("127.0.0.1");
		String url = client.queryURL("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0);
		// Everything after the first '?' of the URL: param_string, token_type and digest.
		String digest = url.substring(url.indexOf('?') + 1);
		assertEquals(digest, client.requestDigest(request.toParamString()));
		assertEquals(Arrays.asList(new Object[] { digest }), client.requestDigestList(Arrays.asList(new Object[] { request })));
		// The test expects an IMClient built with no settings to produce the same digest list.
		IMClient noCentres = new IMClient();
		assertEquals(Arrays.asList(new Object[] { digest }), noCentres.requestDigestList(Arrays.asList(new Object[] { request })));
	}

	@Test
	public void nfsUploadReturnsUrlsThatServeTheFiles() throws Exception {
		// NFS upload returns a URL instead of a document number, one for each file, and each URL
		// is read back through the query server.
		client.setSwitch(false);
		String url = client.uploadFile("EPCIS", "car", file("a.txt", "nfs one"));
		assertEquals("nfs one", new String(client.queryFileFromURL(url).getFileContent()));
		List urls = client.uploadFiles("EPCIS", "car", Arrays.asList(new Object[] { file("b.txt", "nfs two"), file("c.txt", "nfs three") }));
		assertEquals("nfs two", new String(client.queryFileFromURL((String) urls.get(0)).getFileContent()));
		assertEquals("nfs three", new String(client.queryFileFromURL((String) urls.get(1)).getFileContent()));
	}

	@Test
	public void nfsUploadRefusesAFileWithNoNameOrNoContent() throws Exception {
		IUploadClient uploader = UploadClientFactory.getFileUpload();
		try {
			// An empty file name gives ClientServiceException 400:0006 from the upload client.
			// Through IMClient, the same code arrives as IMClientException.
			uploader.uploadFile("EPCIS", "car", file("", "no name"));
			fail();
		} catch (ClientServiceException e) {
			assertEquals("400:0006", e.getErrorCode());
		}
		client.setSwitch(false);
		try {
			client.uploadFile("EPCIS", "car", file("", "no name"));
			fail();
		} catch (IMClientException e) {
			assertEquals("400:0006", e.getErrorCode());
		}
		try {
			// StandIn's NFS upload skips zero-size parts and answers 400:0006 with a message. The
			// test expects that code, with the message prefixed by "Server Exception:".
			uploader.uploadFiles("EPCIS", "car", Arrays.asList(new Object[] { file("empty.txt", "") }));
			fail();
		} catch (ClientServiceException e) {
			assertEquals("400:0006", e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().startsWith("Server Exception:"));
		}
	}

	/** An upload client whose first upload server is out of reach. */
	private static UploadClientImpl firstServerDown() {
		// An anonymous subclass whose instance initializer overwrites the inherited address_url,
		// so the first upload attempt goes to an unreachable host.
		return new UploadClientImpl() {
			{
				address_url = "nowhere";
			}
		};
	}

	@Test
	public void aRetryGoesToTheNextUploadServer() throws Exception {
		// The three retry settings are saved so the finally block can put them back for the other
		// tests.
		String code = Constants.EXCEPTION_REFRESH_CODE, count = Constants.EXCEPTION_REFRESH_COUNT, time = Constants.EXCEPTION_REFRESH_TIME;
		// Error code 401:0001 counts as retryable, with 2 attempts and a wait of 0. The test
		// expects the failed attempt on the bad address to move on to the next upload server.
		Constants.EXCEPTION_REFRESH_CODE = "401:0001";
		Constants.EXCEPTION_REFRESH_COUNT = "2";
		Constants.EXCEPTION_REFRESH_TIME = "0";
		try {
			String url = firstServerDown().uploadFile("EPCIS", "car", file("a.txt", "retried"));
			assertEquals("retried", new String(client.queryFileFromURL(url).getFileContent()));
			List urls = firstServerDown().uploadFiles("EPCIS", "car", Arrays.asList(new Object[] { file("b.txt", "retried too") }));
			assertEquals("retried too", new String(client.queryFileFromURL((String) urls.get(0)).getFileContent()));
		} finally {
			Constants.EXCEPTION_REFRESH_CODE = code;
			Constants.EXCEPTION_REFRESH_COUNT = count;
			Constants.EXCEPTION_REFRESH_TIME = time;
		}
	}

	@Test
	public void postedFilesGoOutByteForByte() throws Exception {
		// 0xff, a lone 0x80, and 0xc3 followed by 'a' are not valid UTF-8, and 0 is a NUL, so any
		// text decoding along the way would change them.
		byte[] bytes = new byte[] { (byte) 0xff, 0, (byte) 0x80, (byte) 0xc3, 'a' };
		// Index 0 is the first upload server that ServiceLocater returns.
		HttpClient post = new HttpClient(ServiceLocater.getUploadService(0), HttpClient.POST_METHOD);
		post.addFile("bytes.bin", bytes);
		assertEquals(200, post.executeMethod());
		String answer = post.getResponseBodyAsString();
		assertArrayEquals(bytes, client.queryFileFromURL(answer.substring(answer.indexOf("--") + 2).trim()).getFileContent());
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A throwaway JDK HTTP server on a free port (0) records the raw request body, so the
		// multipart bytes that HttpConn writes can be compared exactly.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				for (int b = in.read(); b != -1; b = in.read())
					body.write(b);
				// Length 0 means a chunked response of unknown length; "200\n" is the same success
				// line that StandIn's NFS upload sends.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write("200\n".getBytes());
				exchange.close();
			}
		});
		server.start();
		try {
			HttpConn conn = new HttpConn();
			conn.createConnection("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			conn.addFile("one".getBytes(), "a.txt");
			conn.addFile("two".getBytes(), "b.txt");
			conn.finishUpload();
		} finally {
			// Stopped in finally so that a failed upload does not leave the port bound.
			server.stop(0);
		}
		// Expected wire format for each file: the fixed boundary, a form-data header with field
		// name file and the file name, an octet-stream type, a blank line, the bytes and CRLF. The
		// body ends with the boundary plus "--" and no CRLF.
		String part = "Content-Type: application/octet-stream\r\n\r\n";
		String boundary = "-----------------------------ABCD";
		assertEquals(boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n" + part + "one\r\n"
				+ boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"b.txt\"\r\n" + part + "two\r\n"
				+ boundary + "--", body.toString());
	}

	@Test
	public void nfsLogTakesItsLevelFromTheSettings() throws Exception {
		// Writes NFSClient-log.properties, with valve 1, a log file and level FINE, into a temp
		// directory.
		File dir = Files.createTempDirectory("nfslog").toFile();
		Properties settings = new Properties();
		settings.setProperty("NFSClient.log.valve", "1");
		settings.setProperty("NFSClient.log.file", new File(dir, "nfs.log").getPath());
		settings.setProperty("NFSClient.log.level", "FINE");
		FileOutputStream out = new FileOutputStream(new File(dir, "NFSClient-log.properties"));
		settings.store(out, null);
		out.close();
		URL classes = ServiceLocater.class.getProtectionDomain().getCodeSource().getLocation();
		// A fresh loader with the temp directory first, the compiled classes next and the platform
		// loader as parent. LogFactory is loaded anew from it, so it finds this properties file as
		// a resource.
		URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL(), classes }, ClassLoader.getPlatformClassLoader());
		// Called reflectively because the LogFactory of this loader is a different class from the
		// one on the test classpath. Logger itself comes from java.util.logging through the
		// parent, so the cast holds.
		Logger logger = (Logger) loader.loadClass("com.pingan.im.nfs.client.log.LogFactory").getMethod("getLogger").invoke(null);
		try {
			assertTrue(logger.isLoggable(Level.FINE));
		} finally {
			// Turns the logger off and closes its handlers, so the temp log file is released and
			// nothing more is written to it.
			logger.setLevel(Level.OFF);
			Handler[] handlers = logger.getHandlers();
			for (int i = 0; i < handlers.length; i++) {
				logger.removeHandler(handlers[i]);
				handlers[i].close();
			}
		}
	}

	@Test
	public void serviceLocaterFindsTheUploadAndQueryServices() throws Exception {
		// The first upload service resolves to StandIn's NFS upload path.
		assertEquals("http://127.0.0.1:18080/nfsUpload", ServiceLocater.getUploadService(0));
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			ServiceLocater.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// main prints one upload line and one query line, compared exactly.
		assertEquals("upload:http://127.0.0.1:18080/nfsUpload\nquery:http://127.0.0.1:18080/queryServer\n", out.toString());
	}

	@Test
	public void nfsQueryClientFetchesFromTheQueryServer() throws Exception {
		long id = upload("nfs client");
		IQueryClient queryClient = QueryClientFactory.getInstance().getQueryClient();
		// The arguments here differ from the IM calls ("tester" fourth, "car" seventh), and the
		// URL is expected to carry appName, combineIndex and fileIndex.
		assertTrue(queryClient.queryURL("EPCIS", id, 1, "tester", 0, "", "car", 0, 0)
				.startsWith("http://127.0.0.1:18080/queryServer?appName=EPCIS&combineIndex=" + id + "&fileIndex=1&"));
		assertEquals("nfs client", new String(queryClient.query("EPCIS", id, 1, "tester", 0, "", "car", 0, 0)));
		try {
			// No document 999999 is stored, so StandIn answers 404, and the NFS client is expected
			// to throw ClientServiceException 300:0003.
			queryClient.query("EPCIS", 999999, 1, "tester", 0, "", "car", 0, 0);
			fail();
		} catch (ClientServiceException e) {
			assertEquals("300:0003", e.getErrorCode());
		}
	}
}

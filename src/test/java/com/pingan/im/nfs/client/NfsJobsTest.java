package com.pingan.im.nfs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static standin.TestFiles.content;
import static standin.TestFiles.file;

import com.garnonia.im.digestservice.dto.TokenRequestDTO;
import com.garnonia.im.nfs.client.service.impl.QueryClientBase;
import com.pingan.cm.uploadclient.FileMatter;
import com.pingan.cm.uploadclient.IMClient;
import com.pingan.cm.uploadclient.IMClientFactory;
import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.service.IQueryClient;
import com.pingan.im.nfs.client.service.IUploadClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/** The switch-off jobs: NFS upload, query server, service locator, NFS query client. */
public class NfsJobsTest {

	private static IMClient client;

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
		client = IMClientFactory.getInstance().getIMClient();
	}

	@After
	public void switchOn() {
		client.setSwitch(true);
	}

	/** A document numbered by the upload centre, then read with the switch off. */
	private static long upload(String text) throws Exception {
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
		bean.setIsSwitch("false");
		assertEquals(url, bean.queryURL("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0));
		assertEquals("queried", new String(bean.query("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0)));
		FileMatter fileMatter = bean.queryFileFromURL(url + "&docname=q.txt&end=1");
		assertEquals("queried", new String(fileMatter.getFileContent()));
		assertEquals("q.txt", fileMatter.getMetaData().get("fileName"));
	}

	@Test
	public void digestPutsTheUserBeforeTheIp() throws Exception {
		long id = upload("digest");
		TokenRequestDTO request = new TokenRequestDTO("EPCIS", id, 1, "");
		request.setAppUser("tester");
		request.setAppUserIP("127.0.0.1");
		String url = client.queryURL("EPCIS", id, 1, "", 0, "127.0.0.1", "tester", 0, 0);
		String digest = url.substring(url.indexOf('?') + 1);
		assertEquals(digest, client.requestDigest(request.toParamString()));
		assertEquals(Arrays.asList(new Object[] { digest }), client.requestDigestList(Arrays.asList(new Object[] { request })));
	}

	@Test
	public void nfsUploadReturnsUrlsThatServeTheFiles() throws Exception {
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
			uploader.uploadFile("EPCIS", "car", file("", "no name"));
			fail();
		} catch (ClientServiceException e) {
			assertEquals("400:0006", e.getErrorCode());
		}
		try {
			uploader.uploadFiles("EPCIS", "car", Arrays.asList(new Object[] { file("empty.txt", "") }));
			fail();
		} catch (ClientServiceException e) {
			assertEquals("400:0006", e.getErrorCode());
			assertTrue(e.getMessage(), e.getMessage().startsWith("Server Exception:"));
		}
	}

	@Test
	public void serviceLocaterFindsTheUploadAndQueryServices() throws Exception {
		assertEquals("http://127.0.0.1:18080/nfsUpload", ServiceLocater.getUploadService(0));
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			ServiceLocater.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertEquals("upload:http://127.0.0.1:18080/nfsUpload\nquery:http://127.0.0.1:18080/queryServer\n", out.toString());
	}

	@Test
	public void nfsQueryClientFetchesFromTheQueryServer() throws Exception {
		long id = upload("nfs client");
		IQueryClient queryClient = QueryClientFactory.getInstance().getQueryClient();
		assertTrue(queryClient.queryURL("EPCIS", id, 1, "tester", 0, "", "car", 0, 0)
				.startsWith("http://127.0.0.1:18080/queryServer?appName=EPCIS&combineIndex=" + id + "&fileIndex=1&"));
		assertEquals("nfs client", new String(queryClient.query("EPCIS", id, 1, "tester", 0, "", "car", 0, 0)));
		try {
			queryClient.query("EPCIS", 999999, 1, "tester", 0, "", "car", 0, 0);
			fail();
		} catch (ClientServiceException e) {
			assertEquals("300:0003", e.getErrorCode());
		}
	}
}

/*
 * Runs the client's IM-centre paths (switch on) end to end against the StandIn servers, which
 * StandIn.start() brings up on the addresses from the shipped settings. A single IMClient from
 * IMClientFactory is held in a static field and shared by every test. Tests that change its
 * password or cyberark password therefore restore it in finally blocks, or later tests would fail.
 * Most tests upload through a factory or the client, then read the bytes back with query or a URL.
 * That only works because StandIn keeps one store that maps each returned id to its pages. The
 * failure cases check the error code carried by IMClientException.
 */
package com.pingan.cm.uploadclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static standin.TestFiles.content;
import static standin.TestFiles.file;

import com.garnonia.im.digestservice.dto.TokenRequestDTO;
import com.garnonia.im.nfs.client.QueryClientFactory;
import com.garnonia.im.nfs.client.UploadClientFactory;
import com.garnonia.im.nfs.client.service.IQueryClient;
import com.garnonia.im.nfs.client.service.IUploadClient;
import com.garnonia.im.nfs.client.service.impl.QueryClientBase;
import com.pingan.cm.CMFileIndexDTO;
import com.pingan.cm.exception.IMClientException;
import com.pingan.cm.exception.UploadException;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/** The IM centre jobs (im.switch=true), through the factories, against the stand-in. */
public class IMCentreJobsTest {

	/**
	 * Shared by all tests; its password settings can be changed, so every change must be undone
	 * before the test ends.
	 */
	private static IMClient client;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// start() returns at once when its servers are already up, so each test class can call it
		// without binding the ports twice.
		StandIn.start();
		client = IMClientFactory.getInstance().getIMClient();
	}

	/**
	 * The string id is parsed as a long, so a non-numeric id fails before any request is made. The
	 * page bytes come back decoded with the platform charset.
	 */
	private static String query(String id, int page) throws IMClientException {
		return new String(client.query("EPCIS", Long.parseLong(id), page, "", 0, "127.0.0.1", "tester", 0, 0));
	}

	@Test
	public void uploadFileAndUploadReturnTheNewDocumentsId() throws Exception {
		IUploadClient uploader = UploadClientFactory.getFileUpload();
		// Through the factory, uploadFile returns the new document number as a string, which query
		// parses back.
		String id = uploader.uploadFile("EPCIS", "car", file("a.txt", "first"));
		assertEquals("first", query(id, 1));
		// upload takes a CMFileContentDTO whose file list becomes the pages; content() builds a
		// single page here.
		String id2 = client.upload(content(new String[] { "second" }));
		assertEquals("second", query(id2, 1));
	}

	@Test
	public void aFactoryWhoseSettingsFailedIsNotKept() throws Exception {
		// Reflection clears the cached singleton so the next getInstance has to load its settings
		// again; the old instance is kept for the comparison at the end.
		Field instance = IMClientFactory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		IMClientFactory kept = (IMClientFactory) instance.get(null);
		instance.set(null, null);
		String name = IMClientFactory.CONIFIG_FILE_NAME;
		// CONIFIG_FILE_NAME is a writable static; pointing it at a resource that is not on the
		// classpath makes loading fail with UploadException.
		IMClientFactory.CONIFIG_FILE_NAME = "missing.properties";
		try {
			IMClientFactory.getInstance();
			fail();
		} catch (UploadException e) {
		} finally {
			// Restored in finally, because every later test reads this same static.
			IMClientFactory.CONIFIG_FILE_NAME = name;
		}
		// The singleton was still unset after the failed load, so this call builds a fresh factory
		// from the real file, and its upload centre must equal the kept one.
		assertEquals(kept.getUploadcenter(), IMClientFactory.getInstance().getUploadcenter());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aFileWithNoContentIsRefused() throws Exception {
		client.uploadFile("EPCIS", "car", file("empty.txt", ""));
	}

	@Test
	public void uploadFilesReturnOneIdForEachFileInOrder() throws Exception {
		List ids = UploadClientFactory.getFileUpload().uploadFiles("EPCIS", "car",
				Arrays.asList(new Object[] { file("a.txt", "one"), file("b.txt", "two") }));
		assertEquals("one", query((String) ids.get(0), 1));
		assertEquals("two", query((String) ids.get(1), 1));
		// The same check through IMClient.uploadFiles, which takes CMFileContentDTO items instead
		// of FileMatter; the ids come back in list order.
		ids = client.uploadFiles(Arrays.asList(new Object[] { content(new String[] { "three" }), content(new String[] { "four" }) }));
		assertEquals("three", query((String) ids.get(0), 1));
		assertEquals("four", query((String) ids.get(1), 1));
	}

	@Test
	public void downloadUrlServesTheFileWithItsName() throws Exception {
		String id = client.upload(content(new String[] { "named" }));
		IQueryClient queryClient = QueryClientFactory.getInstance().getQueryClient();
		// queryURL of the query client must point at the download service with queryType=download
		// first.
		assertTrue(queryClient.queryURL("EPCIS", Long.parseLong(id), 1, "", 0, "127.0.0.1", "tester", 0, 0)
				.startsWith("http://127.0.0.1:18080/downloadService?queryType=download&"));
		CMFileIndexDTO index = new CMFileIndexDTO();
		index.setUniqueFileId(id);
		index.setDocName("named.txt");
		// download appends docname and download to the URL, so a name of named.txt and the value
		// attachment end it as shown below.
		index.setAttachment("attachment");
		String url = client.download(index);
		assertTrue(url, url.endsWith("&docname=named.txt&download=attachment"));
		// Reading the URL back also recovers the docname into metaData under fileName.
		FileMatter fileMatter = queryClient.queryFileFromURL(url);
		assertEquals("named", new String(fileMatter.getFileContent()));
		assertEquals("named.txt", fileMatter.getMetaData().get("fileName"));
	}

	@Test
	public void aWrongPasswordOrAnUnknownDocumentIsRefused() throws Exception {
		String id = client.upload(content(new String[] { "secret" }));
		String password = client.getPassword();
		// With a wrong password, StandIn's download centre grants an empty token; the test expects
		// queryURL itself to fail with 1000:0002.
		client.setPassword("wrong");
		try {
			client.queryURL("EPCIS", Long.parseLong(id), 1, "", 0, "127.0.0.1", "tester", 0, 0);
			fail();
		} catch (IMClientException e) {
			assertEquals("1000:0002", e.getErrorCode());
		} finally {
			client.setPassword(password);
		}
		try {
			// No document 999999 exists in StandIn's store, so once more no token is granted and
			// the same code is expected.
			client.queryURL("EPCIS", 999999, 1, "", 0, "127.0.0.1", "tester", 0, 0);
			fail();
		} catch (IMClientException e) {
			assertEquals("1000:0002", e.getErrorCode());
		}
	}

	@Test
	public void bytesComeBackPageByPage() throws Exception {
		// Each string becomes its own page, numbered from 1, so page 2 is "page two".
		String id = client.upload(content(new String[] { "page one", "page two" }));
		assertEquals("page two", query(id, 2));
		CMFileIndexDTO index = new CMFileIndexDTO();
		index.setUniqueFileId(id);
		// pageid 1 selects the first page, whose bytes downloadbybyte returns.
		index.setPageid(1);
		assertEquals("page one", new String(client.downloadbybyte(index)));
	}

	@Test(expected = IMClientException.class)
	public void aUrlThatServesNothingFails() throws Exception {
		// combineIndex 999999 holds no document, so StandIn's query server answers 404 "not
		// stored"; the client must surface this as IMClientException.
		client.queryFileFromURL("http://127.0.0.1:18080/queryServer?combineIndex=999999&fileIndex=1");
	}

	@Test
	public void digestIsTheQueryStringOfTheDownloadUrl() throws Exception {
		String id = client.upload(content(new String[] { "digest" }));
		// toParamString gives the string that requestDigest signs, built from app name, id 1..n,
		// page 1 and an empty fourth value.
		TokenRequestDTO request = new TokenRequestDTO("EPCIS", Long.parseLong(id), 1, "");
		String digest = client.requestDigest(request.toParamString());
		// In IM mode the digest is the download-service query string: queryType=download, then
		// uniqueFileId, pageid and a token.
		assertTrue(digest, digest.startsWith("queryType=download&uniqueFileId=" + id + "&pageid=1&token="));
		// requestDigestList accepts both a TokenRequestDTO and its param string, and gives one URL
		// for each, in order.
		List urls = client.requestDigestList(Arrays.asList(new Object[] { request, request.toParamString() }));
		assertEquals(2, urls.size());
		assertEquals("digest", new String(client.queryFileFromURL((String) urls.get(1)).getFileContent()));
		try {
			// The test expects the constructor to refuse the app name EPCIS-2.
			new TokenRequestDTO("EPCIS-2", 1, 1, "");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void cyberarkPasswordIsCarriedToTheCentreAndBroughtBack() throws Exception {
		String id = client.upload(content(new String[] { "cyberark" }));
		String password = client.getPassword();
		try {
			// A wrong cyberark password must be refused at the centre just like a wrong plain
			// password.
			client.setcyberarkpassword("wrong");
			try {
				query(id, 1);
				fail();
			} catch (IMClientException e) {
				assertEquals("1000:0002", e.getErrorCode());
			}
			// Sequence: right cyberark password, wrong plain password, then null. The read must
			// still succeed, so the value given through setcyberarkpassword must stay in effect
			// instead of "other".
			client.setcyberarkpassword(password);
			client.setPassword("other");
			client.setcyberarkpassword(null);
			assertEquals("cyberark", query(id, 1));
		} finally {
			client.setPassword(password);
		}
		// A bare QueryClientBase configured only by setters must behave the same way: the right
		// password works, and a wrong cyberark password gives 1000:0002.
		QueryClientBase bean = new QueryClientBase();
		bean.setDowloadcenter(client.getDowloadcenterURL());
		bean.setVuser(client.getVuser());
		bean.setPassword(password);
		bean.queryURL("EPCIS", Long.parseLong(id), 1, "", 0, "127.0.0.1", "tester", 0, 0);
		bean.setcyberarkpassword("wrong");
		try {
			bean.queryURL("EPCIS", Long.parseLong(id), 1, "", 0, "127.0.0.1", "tester", 0, 0);
			fail();
		} catch (IMClientException e) {
			assertEquals("1000:0002", e.getErrorCode());
		}
	}
}

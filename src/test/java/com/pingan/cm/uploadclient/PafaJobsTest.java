/*
 * Drives the PAFA-style beans, IMClientPafaFactory and the pingan QueryClientBase, by calling
 * their setters and afterPropertiesSet by hand, in the order the container would. The IMClient
 * they produce is then used against the StandIn servers. ClientTest.main and ClientExample.main
 * are also run. ClientExample's output to System.out is captured and its first and last lines are
 * checked.
 */
package com.pingan.cm.uploadclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static standin.TestFiles.file;

import com.pingan.cm.exception.IMRunTimeException;
import com.pingan.im.nfs.client.service.impl.QueryClientBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/** The PAFA factory beans, ClientTest and the example (which does the container's part for IMClientPafaFactory). */
public class PafaJobsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandIn.start();
	}

	@Test
	public void afterPropertiesSetRefusesAMissingProperty() throws Exception {
		// Every property except uploadcenter is set, so afterPropertiesSet must throw. The exact
		// message, trailing space included, is compared.
		IMClientPafaFactory factory = new IMClientPafaFactory();
		factory.setPassword("secret");
		factory.setVuser("user");
		factory.setDowloadcenter("http://127.0.0.1:18080/downloadCenter");
		try {
			factory.afterPropertiesSet();
			fail();
		} catch (IMRunTimeException e) {
			assertEquals("uploadcenter is null please set uploadcenter ! ", e.getMessage());
		}
		// With only a password set, the test expects vuser to be the property named in the
		// message.
		QueryClientBase bean = new QueryClientBase();
		bean.setPassword("secret");
		try {
			bean.afterPropertiesSet();
			fail();
		} catch (IMRunTimeException e) {
			assertEquals("vuser is null please set vuser ! ", e.getMessage());
		}
	}

	@Test
	public void pafaClientUploadsTheNfsWay() throws Exception {
		// The settings come from the singleton factory so the bean targets the same centres that
		// StandIn serves.
		IMClientFactory settings = IMClientFactory.getInstance();
		QueryClientBase bean = new QueryClientBase();
		bean.setUploadcenter(settings.getUploadcenter());
		bean.setDowloadcenter(settings.getDowloadcenter());
		bean.setVuser(settings.getVuser());
		bean.setPassword(settings.getPassword());
		bean.afterPropertiesSet();
		// getObject is called after afterPropertiesSet, as the container would do. Here uploadFile
		// returns a URL, which is fetched back directly.
		IMClient client = (IMClient) bean.getObject();
		String url = client.uploadFile("EPCIS", "car", file("pafa.txt", "pafa"));
		assertEquals("pafa", new String(client.queryFileFromURL(url).getFileContent()));
		ClientTest.main(new String[0]);
	}

	@Test
	public void exampleUploadsFilesAndReadsThemBack() throws Exception {
		File file = File.createTempFile("example", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "example bytes".getBytes());
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so output from other tests
		// is not affected.
		System.setOut(new PrintStream(out));
		try {
			ClientExample.main(new String[] { file.getPath() });
		} finally {
			System.setOut(stdout);
		}
		// The 13 in the pattern below is the length of "example bytes" (7 + 1 + 5).
		String[] lines = out.toString().split("\n");
		assertTrue(lines[0], lines[0].matches(".* id=\\d+ queryURL=http://127.0.0.1:18080/downloadService\\?.* bytes=13"));
		assertTrue(lines[lines.length - 1], lines[lines.length - 1].contains(" PAFA url=http://127.0.0.1:18080/queryServer?"));
	}
}

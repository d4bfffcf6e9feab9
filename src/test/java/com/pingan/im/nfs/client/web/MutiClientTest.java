/*
 * Deploys src/main/webapp in an embedded Jetty on a free port and posts multipart forms to its
 * MutiClient path. The servlet uploads each posted file, and the test checks that the answer lists
 * one fetchable URL per file, in order. StandIn starts first, so the uploads have somewhere to
 * land and can be read back.
 */
package com.pingan.im.nfs.client.web;

import static org.junit.Assert.assertEquals;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/** MutiClient deployed from src/main/webapp in a real Jetty, uploading to the stand-in. */
public class MutiClientTest {

	private static Server server;
	private static String url;

	@BeforeClass
	public static void startJetty() throws Exception {
		StandIn.start();
		// Port 0 lets Jetty pick a free port; the actual port is read from the first connector
		// once the server has started.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading, so the webapp uses the classes already on the test classpath.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/MutiClient";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	private static String post(Part[] parts) throws Exception {
		PostMethod post = new PostMethod(url);
		// commons-httpclient builds the multipart body and its boundary from the parts.
		post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
		new HttpClient().executeMethod(post);
		return post.getResponseBodyAsString();
	}

	private static String get(String fileUrl) throws Exception {
		// The URLs in the answer are HTML-escaped, so "&amp;" is turned back into "&" before
		// fetching.
		GetMethod get = new GetMethod(fileUrl.replaceAll("&amp;", "&"));
		new HttpClient().executeMethod(get);
		return get.getResponseBodyAsString();
	}

	@Test
	public void postedFilesAreStoredAndTheirUrlsAnswered() throws Exception {
		String answer = post(new Part[] { new FilePart("file1", new ByteArrayPartSource("a.txt", "first".getBytes())),
				new FilePart("file2", new ByteArrayPartSource("b.txt", "second".getBytes())) });
		// The answer is "some file:" followed by "\r\n<p>" and a URL for each file, so two files
		// give three pieces.
		String[] lines = answer.split("\r\n<p>");
		assertEquals(answer, 3, lines.length);
		assertEquals("some file:", lines[0]);
		assertEquals("first", get(lines[1]));
		assertEquals("second", get(lines[2]));
		// A form with no file part: the servlet is expected to echo the NFS code and the server's
		// message after "Exception:".
		assertEquals("Exception:400:0006-----Server Exception:upload request has no file",
				post(new Part[] { new StringPart("note", "no file") }));
	}
}

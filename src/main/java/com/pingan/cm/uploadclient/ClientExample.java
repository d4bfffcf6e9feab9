/*
 * Command-line demo that treats each argument as a file path. It reads the file into a FileMatter,
 * uploads it, parses the returned string as a numeric document id, then builds the query URL and
 * downloads the bytes back. A second pass configures IMClientPafaFactory from the first factory's
 * settings, initialises it, and uploads every file again, printing only the returned string.
 */
package com.pingan.cm.uploadclient;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * 示例：上传文件并读回
 * 参数：文件路径
 */
public class ClientExample
{
  public static void main(String[] args) throws Exception {
	  IMClientFactory factory = IMClientFactory.getInstance();
	  IMClient client = factory.getIMClient();
	  for (int i = 0; i < args.length; i++) {
		  com.garnonia.im.nfs.client.model.FileMatter fileMatter = readFile(args[i]);
		  // Long.parseLong throws NumberFormatException, ending the run, if the upload result is
		  // not a decimal number.
		  long docId = Long.parseLong(client.uploadFile("EXAMPLE", "example", fileMatter));
		  String url = client.queryURL("EXAMPLE", docId, 1, "", 0, "", "example", 0, 0);
		  // Same arguments as queryURL, so the downloaded bytes come from exactly the URL printed
		  // above.
		  byte[] data = client.query("EXAMPLE", docId, 1, "", 0, "", "example", 0, 0);
		  System.out.println(new StringBuffer().append(args[i]).append(" id=").append(docId)
				  .append(" queryURL=").append(url).append(" bytes=").append(data.length).toString());
	  }

	  // the PAFA container's part: set the properties, check them, get the client (switch off: NFS upload)
	  IMClientPafaFactory pafaFactory = new IMClientPafaFactory();
	  pafaFactory.setUploadcenter(factory.getUploadcenter());
	  pafaFactory.setDowloadcenter(factory.getDowloadcenter());
	  pafaFactory.setVuser(factory.getVuser());
	  pafaFactory.setPassword(factory.getPassword());
	  // Must run after all setters and before getObject, which returns the configured client.
	  pafaFactory.afterPropertiesSet();
	  IMClient pafaClient = (IMClient) pafaFactory.getObject();
	  for (int i = 0; i < args.length; i++) {
		  String url = pafaClient.uploadFile("EXAMPLE", "example", readFile(args[i]));
		  System.out.println(new StringBuffer().append(args[i]).append(" PAFA url=").append(url).toString());
	  }
  }

  /**
   * Loads the whole file into memory; metadata holds only the bare name, e.g. /tmp/a.pdf becomes
   * a.pdf.
   */
  private static com.garnonia.im.nfs.client.model.FileMatter readFile(String path) throws Exception {
	  File file = new File(path);
	  com.garnonia.im.nfs.client.model.FileMatter fileMatter = new com.garnonia.im.nfs.client.model.FileMatter();
	  fileMatter.setFileContent(Files.readAllBytes(file.toPath()));
	  HashMap metaData = new HashMap();
	  metaData.put("fileName", file.getName());
	  fileMatter.setMetaData(metaData);
	  return fileMatter;
  }
}

package standin;

import com.garnonia.im.nfs.client.model.FileMatter;

import java.util.HashMap;

/** Test helper: a file to upload, named in its metaData. */
public class TestFiles {

	public static FileMatter file(String name, String content) {
		FileMatter fileMatter = new FileMatter();
		fileMatter.setFileContent(content.getBytes());
		HashMap metaData = new HashMap();
		metaData.put("fileName", name);
		fileMatter.setMetaData(metaData);
		return fileMatter;
	}
}

package standin;

import com.garnonia.im.nfs.client.model.FileMatter;
import com.pingan.cm.CMFileContentDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Test helper: files to upload, named in their metaData. */
public class TestFiles {

	/**
	 * The name goes in metaData under "fileName". The content is encoded with the platform default
	 * charset.
	 */
	public static FileMatter file(String name, String content) {
		FileMatter fileMatter = new FileMatter();
		fileMatter.setFileContent(content.getBytes());
		HashMap metaData = new HashMap();
		metaData.put("fileName", name);
		fileMatter.setMetaData(metaData);
		return fileMatter;
	}

	/** A document for IMClient.upload, one page for each string. */
	public static CMFileContentDTO content(String[] pages) {
		// Page i+1 of the document holds pages[i], stored as file "page" + i + ".txt". The
		// business type is always "car".
		CMFileContentDTO dto = new CMFileContentDTO();
		dto.setBusinessType("car");
		List fileList = new ArrayList();
		for (int i = 0; i < pages.length; i++)
			fileList.add(file("page" + i + ".txt", pages[i]));
		dto.setFileList(fileList);
		return dto;
	}
}

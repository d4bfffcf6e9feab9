/*
 * Handles multipart POST uploads. commons-fileupload parses the request, and each file part
 * becomes a FileMatter holding its bytes plus a metadata map with the file name and an empty
 * rename policy. The whole batch is sent through one IUploadClient from UploadClientFactory, and
 * the returned strings are written back HTML-escaped, one per line. Client and parsing errors are
 * written to the same response instead of being thrown.
 */
package com.pingan.im.nfs.client.web;

import com.garnonia.im.nfs.client.model.FileMatter;
import com.pingan.im.nfs.client.UploadClientFactory;
import com.pingan.im.nfs.client.common.Constants;
import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.service.IUploadClient;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class MutiClient extends HttpServlet{
	
	private static final long serialVersionUID = -8549014650962227552L;

	public void init(ServletConfig config) throws ServletException{
	    	super.init(config);
    }
	public void doPost(HttpServletRequest request,HttpServletResponse response)throws ServletException,IOException{
    	
    	PrintWriter out = response.getWriter();
    	
    	try{
    		DiskFileItemFactory factory = new DiskFileItemFactory();
        	// Parts larger than 10240000 bytes are written to the repository directory rather than
        	// held in memory. The size cap on the next lines rejects any request over that same
        	// total with a FileUploadException, which is caught below.
        	factory.setSizeThreshold(10240000);
        	factory.setRepository(new File("d:/share/"));
        	ServletFileUpload upload = new ServletFileUpload(factory);
        	upload.setSizeMax(10240000L);
        	List items = upload.parseRequest(request);
			Iterator it = items.iterator();
			ArrayList list = new ArrayList();
			while(it.hasNext()){
				FileItem fi = (FileItem)it.next();
				// Plain form fields are skipped, so only file parts reach the upload list.
				if(!fi.isFormField()){
					FileMatter fileMatter = new FileMatter();
					HashMap fileMap = new HashMap();
					fileMap.put("fileName",fi.getName());
					fileMap.put("fileRenamePolicy", "");
					// get() returns the whole part content as a byte array, so every file is in
					// memory at once before the batch upload.
					fileMatter.setFileContent(fi.get());
					fileMatter.setMetaData(fileMap);
					list.add(fileMatter);
				}
			}
			IUploadClient fileUpload = UploadClientFactory.getFileUpload();
			fileUpload.getServiceAddress();
    		// The value in the userCode position is Constants.EPCIS_CAR_TYPE, matching the
    		// interface order appName, userCode, fileMatterList.
    		List return_list = fileUpload.uploadFiles(Constants.EPCIS_APP,Constants.EPCIS_CAR_TYPE,list);
			// A null result writes nothing. An empty list still writes the header line.
			if(return_list != null){
				out.write("some file:\r\n<p>");
				Iterator iterator = return_list.iterator();
				while(iterator.hasNext()){
					out.write(escapeHtml((String)iterator.next()) + "\r\n<p>");
				}
			} 	
    	}catch(ClientServiceException e){
    		// String.valueOf lets the error code be escaped whatever its type.
    		out.write("Exception:" + escapeHtml(String.valueOf(e.getErrorCode())) + "-----" + escapeHtml(e.getMessage()));
    	}catch(FileUploadException e){
    		out.write("Exception:" + escapeHtml(e.getMessage()));
    		e.printStackTrace();
    	}
    	
    }

	/**
	 * Replaces the five characters < > & " ' with entities and copies the rest. For example "a<b"
	 * becomes "a&lt;b".
	 */
	private static String escapeHtml(String s) {
		// A null argument becomes the text "null" here, so a null exception message prints as that
		// word instead of throwing.
		String text = String.valueOf(s);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}

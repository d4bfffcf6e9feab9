/*
 * Streams a multipart/form-data POST upload straight into the connection's output stream and
 * parses the server's text reply. Callers run createConnection first, then addParam, then addFile
 * for each file, and finally finishUpload. finishUpload ends the body, checks the HTTP status and
 * the reply lines, and always closes the stream and the connection. The catchFile flag records
 * whether the last write ended with a boundary, so the next file part does not repeat it. Failures
 * are logged and rethrown as ClientServiceException with a code.
 */
package com.pingan.im.nfs.client.http;

import com.pingan.im.nfs.client.exception.ClientServiceException;
import com.pingan.im.nfs.client.log.LogFactory;
import com.pingan.im.nfs.common.ReturnCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpConn {

	private String BOUNDARY = "---------------------------ABCD";

	private HttpURLConnection http_connection = null;

	private OutputStream out = null;

	private Logger logger = LogFactory.getLogger();

	/**
	 * This becomes true once a file part has been written. That part's trailing boundary then
	 * serves as the opening delimiter of the next part.
	 */
	private boolean catchFile = false;

	/**
	 * 创建短链接
	 * @param url
	 * @throws ClientServiceException
	 */
	public void createConnection(String url) throws ClientServiceException {
		try {
			URL file_url = new URL(url);
			http_connection = (HttpURLConnection) file_url.openConnection();
			http_connection.setDoOutput(true);
			http_connection.setRequestMethod("POST");
			http_connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
			http_connection.setRequestProperty("Accept", "*/*");
			http_connection.setRequestProperty("Connection", "Keep-Alive");
			http_connection.setRequestProperty("User-Agent", "Mozilla-4.7");
			// Getting the output stream opens the connection, so all the headers above have to be
			// set before this line.
			out = http_connection.getOutputStream();
		} catch (MalformedURLException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.CREATE_CONNECTION_EXCEPTION, "create http connection with '"+url+"' fail");
		}catch (ProtocolException e){
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.SET_REQUEST_METHOD_EXCEPTION,"set request method fail");
		}catch (IOException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException(ReturnCode.CREATE_CONNECTION_EXCEPTION, "create http connection with '"+url+"' fail");
		}
	}
	
	/**
	 * 新增参数
	 * @param appName
	 * @param busType
	 * @throws ClientServiceException 
	 */
	public void addParam(String appName,String busType) throws ClientServiceException{
		StringBuffer sb = new StringBuffer();
		try {
		// A null or empty value produces no part. The bus type is sent under the field name
		// "busiType".
		if(appName!=null && !appName.equals("")){
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"appName\"\r\n\r\n");
		    sb.append(appName);
		    sb.append("\r\n");
		}
		if (busType != null && !busType.equals("")) {
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"busiType\"\r\n\r\n");
		    sb.append(busType);
		    sb.append("\r\n");
		}
	    // The values are encoded with the platform default charset.
	    out.write(sb.toString().getBytes());
		} catch (IOException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException("401:0003", "upload file error");
		}
	}

	/**
	 * 将上传文件的内容写入长连接中
	 * 
	 * @param fileContents
	 * @param fileName
	 */
	public void addFile(byte[] fileContents, String fileName) throws ClientServiceException {
		try {
		StringBuffer sb = new StringBuffer();
		if(isCatchFile()){
			//the last file ended with the boundary
			sb.append("\r\n");
		}else{
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
		}
		
		// Every file uses the same field name, "file". fileName goes into the header as given and
		// is encoded with the platform default charset.
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
	    sb.append(fileName+"\"\r\n");
	    sb.append("Content-Type: application/octet-stream\r\n\r\n");
	    out.write(sb.toString().getBytes());
		out.write(fileContents);
		// Each file part ends with CRLF and the boundary but no line break. The next write
		// completes it with \r\n for another file or with -- in finishUpload. For example, after
		// two files the body ends "\r\n--BOUNDARY--".
		final String file_end = "\r\n--"+BOUNDARY;
		out.write(file_end.getBytes());
		setCatchFile(true);
		} catch (IOException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException("401:0003", "upload file error");
		}
	}

	/**
	 * 接收response返回信息
	 * 
	 * @return message
	 */
	public List finishUpload() throws ClientServiceException {
		int return_value = 0;
		ArrayList list = new ArrayList<>();
		try {
			// Appending "--" to the open boundary turns it into the closing delimiter.
			final String file_end = "--";
			out.write(file_end.getBytes());
			out.flush();
			// A status other than 200 becomes code 401:0004 without the body being read. The
			// finally block still closes the stream and the connection.
			return_value = http_connection.getResponseCode();
			if(return_value != 200){
				throw new ClientServiceException("401:0004", "http error code :"+ return_value);
			}
			InputStreamReader isr = new InputStreamReader(http_connection.getInputStream());
			BufferedReader in = new BufferedReader(isr);
			StringBuffer resultBuffer = new StringBuffer();
			String inputLine;
			boolean isSucceed = false;
			// The upload succeeds if any line starts with "200". That line and the lines before it
			// go into resultBuffer. The inner loop consumes every later line and keeps the text
			// after its last "--". For example, "a--b--id1" yields "id1", and a line without "--"
			// is dropped.
			while ((inputLine = in.readLine()) != null){
				resultBuffer.append(inputLine);
				if(inputLine.startsWith("200")){
					isSucceed = true;
					while ((inputLine = in.readLine()) != null){
						String[] return_list = inputLine.split("--");
						if(return_list.length > 1 ){
							list.add(return_list[return_list.length-1]);
						}
					}
				}else{
					isSucceed=false;
				}
			}
			in.close();
			if(!isSucceed){
				// resultBuffer joins the collected lines with no separator before they are parsed.
				throw parseServerException(resultBuffer.toString());
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new ClientServiceException("401:0004", e.getMessage());
		}finally{
			// Errors while closing are swallowed, so they do not replace the list being returned
			// or an exception already thrown.
			try{
				if(out!=null){
					out.close();
				}
			}catch(Exception e){}
			try{
				if(http_connection!=null){
					http_connection.disconnect();
				}
			}catch(Exception e){}
		}
		return list;
	}

	private ClientServiceException parseServerException(String respLine) {
		//check the  exception
		int dashIndex = respLine.indexOf("-");
		String errorCode = null;
		String errorMsg = null;
		if(dashIndex == -1){
			errorCode="";
			errorMsg =respLine;
		}else{
			errorCode=respLine.substring(0, dashIndex);
			errorMsg =respLine.substring(dashIndex+1, respLine.length());
		}
		return new ClientServiceException(errorCode,"Server Exception:"+errorMsg);
	}

	public boolean isCatchFile() {
		return catchFile;
	}

	public void setCatchFile(boolean catchFile) {
		this.catchFile = catchFile;
	}
}

/*
 * Builds a single HTTP GET or POST request and reads its reply. The constructor opens the
 * connection and sets the headers. addParameter and addFile then add to the body in dataBuffer,
 * and executeMethod writes it and returns the status. getResponseBodyAsString reads the reply once
 * and caches it. For POST the buffer holds multipart/form-data parts separated by BOUNDARY, and
 * for GET it holds key=value& pairs. Calls must follow that order, and each instance serves one
 * request.
 */
package com.pingan.im.nfs.client.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpClient {
	/**
	 *保存POST类型的常量
	 */
	public static final String POST_METHOD = "POST";
	
	/**
	 *保存GET类型的常量
	 */
	public static final String GET_METHOD = "GET";
	/**
	 * This separator marks the multipart parts and also goes into the POST Content-Type header, so
	 * the two must match.
	 */
	private String BOUNDARY = "---------------------------ABCD";
	
	/**
	 *保存http连接
	 */
	private HttpURLConnection httpConn = null;
	
	/**
	 *保存http请求类型(GET/POST)
	 */
	private String method = "";
	
	/**
	 *保存输出流
	 */
	private OutputStream out = null;
	
	/**
	 *保存数据
	 */
	private StringBuffer dataBuffer = new StringBuffer();
	
	/**
	 *保存响应
	 */
	private StringBuffer respBuffer = null;
	
	/**
	 *保存文件数量
	 */
	private int fileCount = 0;
	
    private int status;
    
    private boolean closed = false;
	
	/**
	 *添加参数
	 *@param key 参数名
	 *@param value 参数值
	 */
	public void addParameter(String key,String value)throws UnsupportedEncodingException{
		
		// The constructor upper-cases method, so this exact comparison also matches a client built
		// with "get". Only values are URL-encoded, as GBK. For example, addParameter("a", "x y")
		// adds "a=x+y&".
		if(method.equals(GET_METHOD)){
			dataBuffer.append(key);
			dataBuffer.append("=");
			dataBuffer.append(URLEncoder.encode(value,"GBK"));
			dataBuffer.append("&");
		}else{
			dataBuffer.append("--"+BOUNDARY);
			dataBuffer.append("\r\n");
			// The key's bytes in the platform charset are widened to one char per byte, so the
			// ISO-8859-1 encoding in executeMethod writes those same bytes back.
			dataBuffer.append("Content-Disposition: form-data; name=\"" + new String(key.getBytes(), StandardCharsets.ISO_8859_1) + "\"\r\n\r\n");
			dataBuffer.append(URLEncoder.encode(value,"GBK"));
			dataBuffer.append("\r\n");
		}
	}
	
	/**
	 *添加文件
	 *@param fileName 文件名
	 *@param data 文件流
	 */
	public void addFile(String fileName,byte[] data){
		if(method.equals(GET_METHOD)){
			throw new IllegalArgumentException(method+" method  does not surpport this operation.");
		}
		dataBuffer.append("--"+BOUNDARY);
		dataBuffer.append("\r\n");
		// fileCount gives each file its own field name: file0, file1 and so on.
		dataBuffer.append("Content-Disposition: form-data; name=\"file" + fileCount + "\"; filename=\"");
		dataBuffer.append(new String(fileName.getBytes(), StandardCharsets.ISO_8859_1)+"\"\r\n");
		dataBuffer.append("Content-Type: application/octet-stream\r\n\r\n");
		//one char a byte (ISO-8859-1), so that the file goes out unchanged
		dataBuffer.append(data != null ? new String(data, StandardCharsets.ISO_8859_1) : "");
		final String file_end = "\r\n";
		dataBuffer.append(file_end);
		fileCount++;
	}
	
	/**
	 * 执行请求
	 * @return response status
	 */
	public int executeMethod()throws IOException{
		// The closing delimiter is added only when at least one part exists, so an empty POST
		// sends no body.
		if(method.equals(POST_METHOD)&& dataBuffer.length()>0){
			dataBuffer.append("--"+BOUNDARY+"--\r\n");
		}
		// The parameter string keeps the trailing '&' from the last parameter when it goes into
		// the URL.
		if(method.equals(GET_METHOD)&& dataBuffer.length()>0){
			// GET sends the parameters as the query string
			httpConn = (HttpURLConnection) new URL(httpConn.getURL() + "?" + dataBuffer).openConnection();
		}
		// ISO-8859-1 turns each char back into a single byte. This undoes the widening done in
		// addParameter and addFile. For GET, out is the ByteArrayOutputStream created in the
		// constructor.
		out.write(dataBuffer.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		// getResponseCode sends the request if it has not gone yet and waits for the status line.
		// The value is also kept in status.
		status = httpConn.getResponseCode();
		return status;
	}
	
	
	/**
	 *创建http请求
	 */
	public HttpClient(String url,String method){
		
		try {
			// The check ignores case. For example, "post" passes and is stored as "POST".
			if (!GET_METHOD.equalsIgnoreCase(method) && !POST_METHOD.equalsIgnoreCase(method)){
				throw new IllegalArgumentException("not surpport the method "+method);
			}
			this.method = method.toUpperCase();
			URL file_url = new URL(url);
			httpConn = (HttpURLConnection) file_url.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod(this.method);
			if(this.method.equals(POST_METHOD)){
				httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
			}
			httpConn.setRequestProperty("Accept", "*/*");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("User-Agent", "Mozilla-4.7");
			// For POST, getOutputStream connects at this point, so every request property must be
			// set above this line.
			if(this.method.equals(POST_METHOD))
				out = httpConn.getOutputStream();
			if(this.method.equals(GET_METHOD))
				out = new ByteArrayOutputStream();
		    
		} catch (MalformedURLException e) {
			throw new RuntimeException("create http connection with '"+url+"' fail");
		}catch (ProtocolException e){
		    throw new RuntimeException("set request method fail");
		
		}catch (IOException e) {
			throw new RuntimeException("create http connection with '"+url+"' fail");
		}
	}
	
	/**
	 * 获取消息主体内容
	 */
	public String getResponseBodyAsString()throws IOException{
		// The reply is read only once, and later calls return the cached text without touching the
		// connection.
		if(respBuffer!=null) return respBuffer.toString();
		// Decoding uses the platform default charset. Each line loses its terminator and gets "\n"
		// instead, so a non-empty reply always ends with a newline.
		InputStreamReader isr = new InputStreamReader(httpConn.getInputStream());
		BufferedReader in = new BufferedReader(isr);
		respBuffer = new StringBuffer();
		String inputLine;
		while ((inputLine = in.readLine()) != null){
			respBuffer.append(inputLine);
			respBuffer.append("\n");
		}
		in.close();
		return respBuffer.toString();
	}
	/**
	 * The connection is released here, so read the response before calling this unless it is
	 * already cached.
	 */
	public void close(){
		closed = true;
		httpConn.disconnect();
	}

}

/*
 * Carries the parameters that identify one page of a stored document for a digest request, checks
 * them when built, and renders them as one colon-separated string. Only the constructor validates
 * appName, path and the two ids; the setters store values as given, with a null user, IP or path
 * turned into "". toParamString writes the fields in a fixed order, and the path check keeps ':'
 * out of the path so that field cannot split.
 */
package com.garnonia.im.digestservice.dto;

import java.io.Serializable;

public class TokenRequestDTO implements Serializable{

	private static final long serialVersionUID = 1957347057286250592L;
	
	private String appName;
	private long docId=0;
	private int pageId=0;
	private long docNo=0;
	private String path="";
	private String appUserIP="";
	private String appUser="";

	private long createdMS=0;
	private long expiredTime=0;
	private String digest;

	private static final char seperator = ':';

	/**
	 * A null path becomes "" before the check, so an empty path is accepted. A bad appName or
	 * path, or a negative docId or pageId, throws IllegalArgumentException before any field is
	 * set.
	 */
	public TokenRequestDTO(String appName,long docId, int pageId, String path) {
		if(path==null) path="";
		if (!isValidAppName(appName)){
			throw new IllegalArgumentException(new StringBuffer().append("The appName is not Valid:").append(appName).toString());
		}
		if (!isValidPath(path)){
			throw new IllegalArgumentException(new StringBuffer().append("The path contains invalid character:").append(path).toString());
		}
		if(docId<0 || pageId<0){
			throw new IllegalArgumentException("docId and pageId can't be less than zero!");
		}
		this.appName = appName;
		this.docId = docId;
		this.pageId = pageId;
		this.path = path;
	} 
	/**
	 * 检测文件路径是否包含非法字符
	 * @param path
	 * @return
	 */
	 public static boolean isValidPath(String path){
		char c;
		if (path!=null){ 
			for (int i=0;i<path.length();i++){
				c= path.charAt(i);
			  // Rejects backslash, colon, asterisk, question mark, ampersand, pipe and angle
			  // brackets; forward slash and spaces pass, and a null path returns false.
			  if (
			      c== '\\' || c== ':' 
			       ||c== '*' ||c== '?' 
			        ||c== '&' 
			        || c=='|' 
			        ||c== '<' || c== '>'
			      ) return false;
			}
			return true;			
		}
		return false;
	}
	 /**appName 是否合法 只能为字母或下划线
	  * 
	  * @param appName
	  * @return
	  */
	 
	 public static boolean isValidAppName(String appName){
		 char c;
		 if(appName!=null && appName.length()>0){
			 for(int index=0;index<appName.length();index++){
				 c=appName.charAt(index);
				 // Character.isLetter accepts letters of any script, so digits, hyphens or spaces
				 // make the name invalid, while a name made only of underscores passes.
				 if(!Character.isLetter(c) && c!='_'){
					 return false;
				 }
			 }
			 return true;
		 }
		 return false;
	 }
	
	public String getAppName() {
		return appName;
	}
	public void setApp(String app) {
		this.appName = app;
	}
	public String getAppUser() {
		return appUser;
	}
	public void setAppUser(String appUser) {
		if(appUser==null) appUser="";
		this.appUser = appUser;
	}
	public long getCreatedMS() {
		return createdMS;
	}
	public void setCreatedMS(long createdMS) {
		this.createdMS = createdMS;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	
	public long getDocId() {
		return docId;
	}

	public void setDocId(long docId) {
		this.docId = docId;
	}

	public long getExpiredTime() {
		return expiredTime;
	}
	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}
	public int getPageId() {
		return pageId;
	}
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}	

	public String getAppUserIP() {
		return appUserIP;
	}

	public String toString(){
		return toParamString();
	}

	/**
	 * 参数不encode, 参数之间用':'分隔.
	 * @return
	 */
	public String toParamString() {
		// Each of the nine fields is followed by ':', the last one too, and the digest is left
		// out. For appName "abc", docId 5, pageId 1, path "/a" and all else at defaults, the
		// result is "abc:5:1:/a:0:::0:0:".
		StringBuffer buf = new StringBuffer();
		buf.append(appName).append(seperator);
		buf.append(docId).append(seperator);
		buf.append(pageId).append(seperator);
		buf.append(path).append(seperator);
		buf.append(docNo).append(seperator);
		buf.append(appUser).append(seperator);
		buf.append(appUserIP).append(seperator);
		buf.append(createdMS).append(seperator);
		buf.append(expiredTime).append(seperator);
		return buf.toString();
	}
	
	public void parseParamString(){
		
	}

	private String encodeString(String string) {
		return null;
	}
	public void setAppUserIP(String appUserIP) {
		if(appUserIP==null) appUserIP="";
		this.appUserIP = appUserIP;
	}

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		if(path==null) path="";
		this.path = path;
	}
	public long getDocNo() {
		return docNo;
	}
	public void setDocNo(long docNo) {
		this.docNo = docNo;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
}

/*
 * Builds a signed query parameter string. It joins the fields with colons after param_string= and
 * appends &token_type=2. It then appends &digest= with the MD5 of that text followed by the secret
 * from JIMQueryClient.properties. The one-string overload splits a colon-joined request and
 * forwards its fields to the main builder.
 */
package com.pingan.cm.util;

import com.pingan.im.nfs.client.common.PropertiesLoaderUtils;

import java.util.Properties;

public class UrlUtil  {

	//the app secret is the query server's setting IM.QueryServer.digest.key
	private static final Properties settings = PropertiesLoaderUtils.loadProperties("JIMQueryClient.properties");

	//generate url: param_string=Car:25726:0:sh1063248286318040433:ts_1063248286318040433:demo-user:127.0.0.1:1063248283070:1063248286070&token_type=2&digest=
	public static String generateUrl(String appName, long id, int page ,String docPath,String docNO,
			String uploadIP, String user, long createMs, long expireTime) {
		String seperator = ":";
		if( user!= null ) {
			// Inside brackets '(', '|', '.', ')' are literal, so every character other than word
			// characters, '.', ':', '|', '(' and ')' becomes '_'; "demo user@x" turns into
			// "demo_user_x".
			user = user.replaceAll("[^(\\w|.|:)]", "_");
		}
		StringBuffer sb = new StringBuffer();
		
		// user comes before uploadIP here, the same order in which the one-string overload reads
		// them back.
		sb.append("param_string=").append(appName).append(seperator)
		.append(id).append(seperator)
		.append(page).append(seperator)
		.append(docPath).append(seperator)
		.append(docNO).append(seperator)
		.append(user).append(seperator)
		.append(uploadIP).append(seperator)
		.append(createMs).append(seperator)
		.append(expireTime)
		.append("&token_type=2");
		String securityDigest = null;
		
		try {
			MD5EncryptionAlgorithm md5Alg = new MD5EncryptionAlgorithm();
			 //the digest is the MD5 of the parameter string followed by the app secret
			 
			 securityDigest = md5Alg.encrypt( new StringBuffer().append(sb.toString()).append(settings.getProperty("IM.QueryServer.digest.key")).toString() );
			 sb.append("&digest=").append(securityDigest);
		}catch(Exception ex){
        }
		return sb.toString();
		 
	}


	public static String generateUrl(String request){
		String[] tempStrs = request.split(":");
		// Needs at least nine colon-separated fields, with fields 1, 2, 7 and 8 numeric; fewer
		// fields throw ArrayIndexOutOfBoundsException, and a docPath containing ':' shifts every
		// later field.
		return UrlUtil.generateUrl(tempStrs[0], Long.parseLong(tempStrs[1]), Integer.parseInt(tempStrs[2]), tempStrs[3],tempStrs[4],tempStrs[6],tempStrs[5], Long.parseLong(tempStrs[7]), Long.parseLong(tempStrs[8]));//(appName, id, page, docPath, docNo, uploadIP, user, createMs, expireTime )
	}
	
}

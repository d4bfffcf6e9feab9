/*
 * Computes an MD5 digest of an object's toString() text and passes the digest bytes to the
 * inherited toHex for the returned string.
 */
package com.pingan.cm.util;

import java.security.MessageDigest;

public class MD5EncryptionAlgorithm extends EncryptionAlgorithm{

	
	public String encrypt (Object object) throws Exception{
		try{
			   MessageDigest md5 = MessageDigest.getInstance("MD5");
		       // getBytes() with no charset argument uses the platform default encoding, so
		       // non-ASCII text can digest differently on hosts set up differently.
		       md5.update (object.toString().getBytes());
		       byte[] b = md5.digest();
		       return toHex(b);
		    }catch (Exception e) {
           throw new Exception(e.toString());
       }
	  
	}
	
	public static void main(String args[]) {
		try {
			MD5EncryptionAlgorithm md5 = new MD5EncryptionAlgorithm();
			
		}catch (Exception e) {
		}
		
	}
}

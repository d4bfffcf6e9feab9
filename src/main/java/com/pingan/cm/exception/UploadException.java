/*
 * Upload-specific subtype of IMClientException whose constructors pass an error code and message,
 * or a cause, straight to the parent.
 */
package com.pingan.cm.exception;

public class UploadException extends IMClientException {
	
	private static final long serialVersionUID = -2517463096314485215L;

	public UploadException(String errorCode, String message){
		super(errorCode, message);
	}
	
	public UploadException(Exception e){
		super(e);
	}
}

/*
 * Unchecked counterpart of IMClientException that carries a mutable error code starting as
 * IMErrorCode.UNKNOW_EXCEPTION. The constructors that take only a message or only an exception
 * keep that default, and IMClientException and SecurityException copy the code out of it when they
 * wrap one.
 */
package com.pingan.cm.exception;

public class IMRunTimeException extends RuntimeException {
	
	private static final long serialVersionUID = -7989465270847098395L;
	protected String errorCode = IMErrorCode.UNKNOW_EXCEPTION;
	
	public IMRunTimeException(String message){
		super(message);
	}
	
	public IMRunTimeException(Exception e){
		super(e);
	}
	
	public IMRunTimeException(String errorCode,Exception e){
		super(e);
		this.errorCode = errorCode;
	}
	
	public IMRunTimeException(String errorCode, String message){
		super(message);
		this.errorCode = errorCode;
	}
	
	public IMRunTimeException(String errorCode, String message, Throwable cause){
		super(message, cause);
		this.errorCode = errorCode;		
	}
	
	public IMRunTimeException(String errorCode, String message, Exception e){
		super(message, e);
		this.errorCode = errorCode;		
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}

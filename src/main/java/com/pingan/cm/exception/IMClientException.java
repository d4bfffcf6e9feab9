/*
 * Checked exception that carries one of the IMErrorCode strings alongside the usual message and
 * cause. The code defaults to UNKNOW_EXCEPTION, and each constructor that takes a code overwrites
 * it.
 */
package com.pingan.cm.exception;

public class IMClientException extends Exception {
	
	private static final long serialVersionUID = 7581055813374435587L;
	protected String errorCode = IMErrorCode.UNKNOW_EXCEPTION;
	
	public IMClientException() {
		super();
	}

	public IMClientException(String errorCode){
		super();
		this.errorCode = errorCode;		
	}
	
	public IMClientException(String errorCode, String message){
		super(message);
		this.errorCode = errorCode;		
	}
	
	public IMClientException(String errorCode, String message, Throwable cause){
		super(message, cause);
		this.errorCode = errorCode;		
	}
	
	public IMClientException(String errorCode, Throwable cause){
		super(cause);
		this.errorCode = errorCode;		
	}
	
	/**
	 * Keeps the code of a wrapped IMRunTimeException; any other exception leaves the default.
	 */
	public IMClientException(Exception e){
		super(e);
		if(e instanceof IMRunTimeException){
			IMRunTimeException imr = (IMRunTimeException) e;
			this.errorCode = imr.getErrorCode();
		}
	}
	
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}

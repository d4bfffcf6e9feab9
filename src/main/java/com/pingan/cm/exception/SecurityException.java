/*
 * Unchecked exception in the IMRunTimeException family; the constructors taking only an exception,
 * or a message and an exception, inherit the code of a wrapped IMRunTimeException and otherwise
 * report UNKNOW_EXCEPTION. Its simple name matches java.lang.SecurityException, so code outside
 * this package must import it explicitly.
 */
package com.pingan.cm.exception;

public class SecurityException extends IMRunTimeException {
	private static final long serialVersionUID = -798946567677098395L;

	public SecurityException(String errorCode, String message, Exception cause) {
		super(errorCode, message, cause);
	}

	public SecurityException(String message) {
		super(message);
	}
	
	public SecurityException(Exception e){
		super(e);
		if(null != e && e instanceof IMRunTimeException){
			IMRunTimeException imr = (IMRunTimeException) e;
			this.errorCode = imr.getErrorCode();
		}
	}
	
	public SecurityException(String message, Exception cause) {
		super(IMErrorCode.UNKNOW_EXCEPTION, message, cause);
		if(null != cause && cause instanceof IMRunTimeException){
			IMRunTimeException imr = (IMRunTimeException) cause;
			this.errorCode = imr.getErrorCode();
		}
	}

}

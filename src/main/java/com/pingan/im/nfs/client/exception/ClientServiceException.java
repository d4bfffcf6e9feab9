/*
 * Checked exception for client failures that carries a string error code beside the message.
 * Constructors that take no code keep ReturnCode.UNKNOW_EXCEPTION, and those that take one replace
 * it.
 */
package com.pingan.im.nfs.client.exception;

import com.pingan.im.nfs.common.ReturnCode;

/**
 * 客户端异常
 *
 */
public class ClientServiceException extends Exception {
    private static final long serialVersionUID = -4029074048554527997L;
    /**
     * This default stays for constructors without an errorCode argument, and setReturnCode can
     * change it afterwards.
     */
    private String errorCode =ReturnCode.UNKNOW_EXCEPTION;

    public ClientServiceException(String message) {
        super(message);
    }

    public ClientServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClientServiceException(Exception e){
        super(e);
    }
    
    public ClientServiceException(String message, Exception e){
        super(message, e);
    }

    /**
     * A call with two String arguments resolves to this overload, so the first string becomes the
     * code and not the message.
     */
    public ClientServiceException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ClientServiceException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ClientServiceException(String errorCode, String message, Exception e){
        super(message, e);
        this.errorCode = errorCode;
    }
    public String getErrorCode() {
        return errorCode;
    }

    public void setReturnCode(String errorCode) {
        this.errorCode = errorCode;
    }

}

package com.pingan.im.nfs.client.exception;

/**
 * 客户端异常
 *
 */
public class ClientServiceException extends Exception {
    private static final long serialVersionUID = -4029074048554527997L;
    private String errorCode ="9999:0000";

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

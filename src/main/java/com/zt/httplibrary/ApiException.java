package com.zt.httplibrary;

/**
 * A reply the server refused: the HTTP status code and the text of the reply body.
 */
public class ApiException extends RuntimeException {
    private final String errorCode;
    private final String errBody;

    public ApiException(String errorCode, String errBody) {
        super(errorCode + " " + errBody);
        this.errorCode = errorCode;
        this.errBody = errBody;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrBody() {
        return errBody;
    }
}

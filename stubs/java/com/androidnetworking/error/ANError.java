// Stand-in for Fast Android Networking (com.androidnetworking.error.ANError): a failed request.
// errorCode is the HTTP status (0 when there was none), errorDetail one of "connectionError",
// "responseFromServerError", "parseError".
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorDetail;
    private final String errorBody;

    public ANError(String message, int errorCode, String errorDetail, String errorBody, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    @Override
    public String toString() {
        return "ANError{errorCode=" + errorCode + ", errorDetail=" + errorDetail
                + ", message=" + getMessage() + ", errorBody=" + errorBody + "}";
    }
}

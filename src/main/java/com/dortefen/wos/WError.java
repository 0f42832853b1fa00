/*
 * An immutable result code with its message; callers test isSuccess or isFail instead of comparing
 * codes themselves.
 */
package com.dortefen.wos;

/**
 * Result of a WOS call: code 0 is success, any other code a failure with its message.
 */
public class WError {

    private final int errorCode;
    private final String errorMsg;

    public WError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Returns a new object on each call, so results are compared by code, not by identity.
     */
    public static WError Success() {
        return new WError(0, "success");
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isFail() {
        return !isSuccess();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // new WError(-2000, "x") prints as WError{code=-2000, msg=x}.
        return "WError{code=" + errorCode + ", msg=" + errorMsg + "}";
    }
}

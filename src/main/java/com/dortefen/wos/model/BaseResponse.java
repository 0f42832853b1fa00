package com.dortefen.wos.model;

/**
 * The {code, msg} envelope of every WOS reply; code 0 is success.
 */
public class BaseResponse {

    public int code = -1;
    public String msg;

    public boolean isSuccess() {
        return code == 0;
    }
}

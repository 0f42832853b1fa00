/*
 * Tracks one operation's status, data and error. It starts in Create; loading clears data and
 * error, success stores data and clears error, and complete changes only the status, so data from
 * success stays readable.
 */
package com.valmevio.basekit.lib.model;

public final class DataWrapper<T> {
    private Status status= Create.CREATE_INSTANCE;
    private T data=null;
    private Throwable error=null;

    public void loading(){
        status= LOADING.LOADING_INSTANCE;
        data=null;
        error=null;
    }

    public void success(T source){
        status= SUCCESS.SUCCESS_INSTANCE;
        this.data=source;
        error=null;
    }

    public void complete(){
        status= COMPLETE.COMPLETE_INSTANCE;
    }

    public Status getStatus(){
        return status==null?Create.CREATE_INSTANCE:status;
    }

    public T getData(){
        return data;
    }

    public Throwable getError(){
        // With no stored error, each call builds a new Exception, so the result is never null.
        return  error==null?new Exception("执行错误"):error;
    }
}

package com.valmevio.wbnetwork.interfaces;

import com.valmevio.wbnetwork.exception.IExceptionHandler;
import com.valmevio.wbnetwork.request.BaseRequest;

import kotlin.reflect.KClass;

/**
 * 统一的请求引擎接口
 */
public interface IHttpEngine {
    /**
     * 请求引擎的错误处理器
     */
    IExceptionHandler getExceptionHandler();

    /**
     * get请求
     */
    <T> void get(String url, BaseRequest request, KClass<T> retType, IHttpObserver observer);

    /**
     * post 请求
     */
    <T> void post(String url, BaseRequest request, KClass<T> retType, IHttpObserver observer);

    /**
     * 根据tag取消请求
     */
    void cancelByTag(Object tag);

    /**
     * 取消所有请求
     */
    void cancelAll();
}

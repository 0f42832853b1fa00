package com.valmevio.wbnetwork.exception;

/**
 * 异常处理接口
 */
public interface IExceptionHandler {
    /**
     * 包装异常
     */
    RuntimeException wrapOrThrow(Throwable throwable);

    /**
     * 处理网络请求返回的异常code
     */
    void throwIfFatal(NetError error);
}

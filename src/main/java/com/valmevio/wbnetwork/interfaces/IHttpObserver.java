package com.valmevio.wbnetwork.interfaces;

import com.valmevio.wbnetwork.response.BaseResponse;

/**
 * 回调接口
 */
public interface IHttpObserver {
    /**
     * 正常返回
     *
     * @param response 响应内容
     * @param <T>      泛型内容的类型
     */
    <T> void onSuccess(BaseResponse<T> response);

    /**
     * 请求失败
     *
     * @param msg 错误信息
     */
    void onFailed(String msg);
}

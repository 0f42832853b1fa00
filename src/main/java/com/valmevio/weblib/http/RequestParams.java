/*
 * Holds one parameter key and a value of any type, as ParamsArrayList stores them.
 */
package com.valmevio.weblib.http;

public class RequestParams<T> {

    public String key;
    public T value;

    /**
     * 请求参数
     * @param key
     * @param value
     */
    public RequestParams(String key, T value) {
        this.key = key;
        this.value = value;
    }

}

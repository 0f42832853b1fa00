/*
 * Collects form parameters as RequestParams entries for RequestBuilder. addString drops a null key
 * or value and URL-encodes the value with the given charset, or with mEncodeType (UTF-8 unless
 * setDefaultEncodeType changes it). RequestBuilder adds String values with addEncoded, so they are
 * not encoded twice. addObject stores any value unencoded.
 */
package com.valmevio.weblib.http;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 用户存储键值对的ArrayList
 */

public class ParamsArrayList extends ArrayList<RequestParams>{

    public String mEncodeType;

    public ParamsArrayList() {

        mEncodeType = "UTF-8";

    }

    /**
     * 添加键值对参数
     * @param key
     * @param value
     */
    public void addString(String key,String value) {

        addString(key,value,mEncodeType);

    }

    /**
     * 设置默认编码格式
     * @param encodeType
     */
    public void setDefaultEncodeType(String encodeType) {

        mEncodeType = encodeType;

    }

    /**
     * 添加键值对参数
     * @param key
     * @param value
     * @param encodeType
     */
    public void addString(String key,String value,String encodeType) {

        if (key == null || value == null) {
            return ;
        }

        // If encoding throws, for example on an unknown charset name, the raw value is still
        // added.
        try {
            value =  URLEncoder.encode(value,encodeType);
        } catch (Exception e) {

        }

        add(new RequestParams(key, value));

    }

    /**
     * 添加一个通用对象
     * @param key
     * @param object
     */
    public void addObject(String key,Object object) {

        add(new RequestParams(key, object));

    }

}

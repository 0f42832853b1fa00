/*
 * Push message model holding an app id, a module and arbitrary data; getDataString returns null,
 * not the text "null", when data is unset.
 */
package com.dortefen.androidcomponent.push.model;

/**
 * Description 应用通知消息模型
 */
public class PushAppModel {
    /**
     * 应用唯一标识
     */
    public String appId;

    /**
     * 模块的唯一标识
     */
    public String module;

    /**
     * 消息附带携带的额外数据
     */
    public Object data;

    public String getDataString() {
        if (data == null) {
            return null;
        }
        return data.toString();
    }
}

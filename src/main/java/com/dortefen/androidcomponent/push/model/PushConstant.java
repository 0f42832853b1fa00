/*
 * Integer codes for push message kind and dispatch mode; PushModel.toString prints messageType 0
 * as Notify and any other value as PassThrough.
 */
package com.dortefen.androidcomponent.push.model;

/**
 * Description 推送通用处理常量
 */
public class PushConstant {
    public static final int TYPE_NOTIFY = 0;// 通知栏消息
    public static final int TYPE_PASS_THROUGH = 1;// 透传消息

    public static final int DISPATCH_MESSAGE = 0;// 当消息透传和通知栏消息(非应用在前台显示通知栏消息)是分发消息
    public static final int DISPATCH_CLICK = 1;// 当应用在前台显示通知栏消息时，接受到消息是分发点击消息
}

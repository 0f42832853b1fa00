package com.dortefen.androidcomponent.push.model;

import java.util.Map;

/**
 * Plain mutable holder with public fields. Fields left unset stay null or 0.
 */
public class PushModel {
	/**
	 * 消息的唯一标识
	 */
	public String messageId;

	/**
	 * 消息内容文本
	 */
	public String messageContent;

	/**
	 * 消息的类型{@link PushConstant#TYPE_NOTIFY} 或者 {@link PushConstant#TYPE_PASS_THROUGH}
	 */
	public int messageType;

	/**
	 * 通知栏抬头 仅仅通知栏消息有效
	 */
	public String alert;

	/**
	 * 角标 仅仅通知栏消息有效
	 */
	public int badge;

	/**
	 * 消息声音（资源文件名）
	 */
	public String sound;

	/**
	 * 消息附带信息
	 */
	public Map<String, String> messageInfo;

	/**
	 * 消息体中的消息内容的类型 0为自定义文本 1为跳转页 2为富媒体 3为html页面
	 */
	public int messageContentType;

	/**
	 * 推送类型
	 * 本字段来区别消息是那个推送SDK提供的
	 */
	public String pushType;


	//透传消息中的下面字段
	/**
	 * 跳转链接，客户端做原生页面跳转
	 */
	public String intentUri;

	/**
	 * 跳转链接, 客户端做H5页面跳转
	 */
	public String webUri;

	/**
	 * 渠道id
	 */
	public String channelId;

	/**
	 * 渠道name
	 */
	public String channelName;

	/**
	 * 消息对应的用户
	 */
	public String user;

	/**
	 * 消息来源，点对点还是全局
	 */
	public String source;


	/**
	 * app唯一标识
	 */
	public String appId;

	/**
	 * 模块
	 */
	public String module;


	/**
	 * notification 数据
	 */
	public Object messageData;

	/**
	 * 创建推送模型
	 * @param appId  app唯一标识
	 * @param module 模块名称
	 * @param messageContent 消息内容文本
	 * @return 返回PushModel实例
	 */
	public static PushModel obtain(String appId, String module, String messageContent) {
		// Only appId, module and messageContent are set here. messageType stays 0, which is
		// TYPE_NOTIFY.
		PushModel pushModel = new PushModel();
		pushModel.appId = appId;
		pushModel.module = module;
		pushModel.messageContent = messageContent;
		return pushModel;
	}

	@Override
	public String toString() {
		// messageType prints Notify only for 0. Any other value, not just 1, prints PassThrough.
		return "PushModel{" +
				"messageId='" + messageId + '\'' +
				", messageContent='" + messageContent + '\'' +
				", messageType=" + (messageType == 0 ? "Notify" : "PassThrough") +
				", alert='" + alert + '\'' +
				", badge=" + badge +
				", sound='" + sound + '\'' +
				", messageInfo=" + messageInfo +
				", messageContentType=" + messageContentType +
				", pushType='" + pushType + '\'' +
				", intentUri='" + intentUri + '\'' +
				", webUri='" + webUri + '\'' +
				", channelId='" + channelId + '\'' +
				", channelName='" + channelName + '\'' +
				", user='" + user + '\'' +
				", source='" + source + '\'' +
				", appId='" + appId + '\'' +
				", module='" + module + '\'' +
				", messageData=" + messageData +
				'}';
	}
}

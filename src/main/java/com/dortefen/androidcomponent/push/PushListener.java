package com.dortefen.androidcomponent.push;

import com.dortefen.androidcomponent.push.model.PushModel;

/**
 * Returning true from either method marks the message as consumed.
 */
public interface PushListener {
    /**
     * 消息到达
     *
     * @param model 消息模型
     * @return 是否消费该消息 状态消费后续处理不再触发 通知类消息返回true会处理点击事件, 透传消息不起作用
     */
    boolean onMessage(PushModel model);

    /**
     * 通知点击
     *
     * @param model 消息模型
     * @return 是否消费该消息
     */
    boolean onNotificationClicked(PushModel model);
}

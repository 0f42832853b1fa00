/*
 * Replay parameters that LiveRePlayServiceProvider parses from its request data with Gson.
 */
package com.valmevio.liveimpl.lib.model;

/**
 * @Description: 回放数据模型
 */
public class LiveReplayModel {

    public String userId;

    public String roomId;

    public String recordId;

    public String viewerName;

    public String viewerToken;

    public String groupId;
}

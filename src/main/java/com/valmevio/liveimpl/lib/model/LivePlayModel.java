/*
 * Live-room parameters that LivePlayServiceProvider parses from its request data with Gson.
 */
package com.valmevio.liveimpl.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 直播参数
 */
public class LivePlayModel {

    /**
     * Gson also fills this field from a JSON key named user.
     */
    @SerializedName(value = "userId", alternate = "user")
    public String userId;

    public String roomId;

    public String sessionKey;

    public String sessionSecret;

    public String viewerName;

    public String viewerToken;

    public String groupId;

}

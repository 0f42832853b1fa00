/*
 * DWLive here reads only room, user, viewer name and group; token and custom fields reach no
 * server, unlike in the SDK.
 */
package com.bokecc.sdk.mobile.live.pojo;

/** Stand-in for the CC (bokecc) live SDK's login parameters of a live room. */
public class LoginInfo {

    private String roomId;
    private String userId;
    private String viewerName;
    private String viewerToken;
    private String groupId;
    private String viewerCustomUa;
    private String viewerCustomInfo;

    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getViewerName() { return viewerName; }
    public void setViewerName(String viewerName) { this.viewerName = viewerName; }
    public String getViewerToken() { return viewerToken; }
    public void setViewerToken(String viewerToken) { this.viewerToken = viewerToken; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getViewerCustomUa() { return viewerCustomUa; }
    public void setViewerCustomUa(String viewerCustomUa) { this.viewerCustomUa = viewerCustomUa; }
    public String getViewerCustomInfo() { return viewerCustomInfo; }
    public void setViewerCustomInfo(String viewerCustomInfo) { this.viewerCustomInfo = viewerCustomInfo; }
}

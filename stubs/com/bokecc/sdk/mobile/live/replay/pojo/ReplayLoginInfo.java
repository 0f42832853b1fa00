/*
 * Here only room, user, viewer name and record id are checked; token and group id go unused.
 */
package com.bokecc.sdk.mobile.live.replay.pojo;

/** Stand-in for the CC (bokecc) live SDK's login parameters of a recorded live (replay). */
public class ReplayLoginInfo {

    private String roomId;
    private String userId;
    private String viewerName;
    private String viewerToken;
    private String groupId;
    private String recordId;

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
    public String getRecordId() { return recordId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
}

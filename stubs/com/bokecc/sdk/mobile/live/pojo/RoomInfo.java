package com.bokecc.sdk.mobile.live.pojo;

/** Stand-in for the CC (bokecc) live SDK's room description. */
public class RoomInfo {

    private final String id;

    public RoomInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

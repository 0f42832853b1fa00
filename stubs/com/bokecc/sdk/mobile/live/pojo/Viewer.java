package com.bokecc.sdk.mobile.live.pojo;

/** Stand-in for the CC (bokecc) live SDK's logged-in viewer of a live room. */
public class Viewer {

    private final String id;
    private final String name;
    private final String groupId;
    private final Marquee marquee;

    public Viewer(String id, String name, String groupId, Marquee marquee) {
        this.id = id;
        this.name = name;
        this.groupId = groupId;
        this.marquee = marquee;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    public Marquee getMarquee() {
        return marquee;
    }
}

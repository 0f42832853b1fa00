package com.bokecc.sdk.mobile.live.pojo;

/** Stand-in for the CC (bokecc) live SDK's PublishInfo; the app reads nothing from it. */
public class PublishInfo {
}

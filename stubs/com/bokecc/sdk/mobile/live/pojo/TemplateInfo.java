package com.bokecc.sdk.mobile.live.pojo;

/** Stand-in for the CC (bokecc) live SDK's TemplateInfo; the app reads nothing from it. */
public class TemplateInfo {
}

package com.bokecc.sdk.mobile.live.pojo;

import java.io.Serializable;

/** Stand-in for the CC (bokecc) live SDK's marquee: the text that runs over the player. */
public class Marquee implements Serializable {

    private final String text;

    public Marquee(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

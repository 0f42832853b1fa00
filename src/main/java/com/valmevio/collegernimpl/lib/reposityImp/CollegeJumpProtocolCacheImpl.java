/*
 * Keeps up to ten jump-protocol JSON strings in one shared instance, newest first: add pushes to
 * the front, and getContent reads the newest, which CollegeRNInitParamsImpl uses as a fallback.
 */
package com.valmevio.collegernimpl.lib.reposityImp;

import android.text.TextUtils;

import java.util.LinkedList;

public class CollegeJumpProtocolCacheImpl {

    private LinkedList<String> protocolCache = new LinkedList<>();

    private int maxSize = 10;

    public static CollegeJumpProtocolCacheImpl getInstance() {
        return Holder.instance;
    }

    public void add(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // This is only a shape check that the text begins with { and ends with }; the content is
        // not parsed.
        if (!content.startsWith("{") || !content.endsWith("}")) {
            throw new IllegalArgumentException("跳转协议必须是json字符串格式");
        }
        // With ten entries held, index 9 is the oldest, so dropping it keeps the size at ten after
        // addFirst.
        if (protocolCache.size() >= maxSize) {
            protocolCache.remove(maxSize - 1);
        }
        protocolCache.addFirst(content);
    }

    public String getContent() {
        if (protocolCache.isEmpty()) {
            return null;
        }
        return protocolCache.getFirst();
    }

    private static class Holder {
        private static CollegeJumpProtocolCacheImpl instance = new CollegeJumpProtocolCacheImpl();
    }
}

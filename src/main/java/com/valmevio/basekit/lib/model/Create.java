/*
 * Singleton initial status; the private constructor leaves CREATE_INSTANCE as the only instance
 * created here.
 */
package com.valmevio.basekit.lib.model;

/**
 * 数据状态相关
 */
public final class Create extends Status {
    public static final Create CREATE_INSTANCE = new Create();

    private Create() {
        super();
    }
}

/*
 * Pairs a hook interface with a factory for its implementation; the provider is only stored here,
 * so no implementation exists until whoever holds the spec calls get.
 */
package com.dortefen.rn.supportor.pointcuts.base;

/**
 * A hook type and the provider of its implementation.
 */
public class PointcutSpec {
    private final Class<? extends IBasePointcut> type;
    private final Provider<? extends IBasePointcut> provider;

    public PointcutSpec(Class<? extends IBasePointcut> type, Provider<? extends IBasePointcut> provider) {
        this.type = type;
        this.provider = provider;
    }

    public Class<? extends IBasePointcut> type() {
        return type;
    }

    public Provider<? extends IBasePointcut> provider() {
        return provider;
    }
}

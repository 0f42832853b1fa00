/*
 * clearCache returns false on every call, whichever engine is going away.
 */
package com.dortefen.rn.hack.pointcut;

import com.dortefen.rn.supportor.pointcuts.IFrescoModuleAspect;

/**
 * The image cache is shared with the app's native pages, so React Native's image module must not
 * clear it when an engine goes away.
 */
public class FrescoModulePointcut implements IFrescoModuleAspect {
    @Override
    public boolean clearCache() {
        return false;
    }
}

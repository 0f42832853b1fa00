/*
 * A hook asked a yes-or-no question; unlike the others, it gets no join point.
 */
package com.dortefen.rn.supportor.pointcuts;

import com.dortefen.rn.supportor.pointcuts.base.IBasePointcut;

/** Whether React Native's image module may clear the image cache. */
public interface IFrescoModuleAspect extends IBasePointcut {
    boolean clearCache();
}

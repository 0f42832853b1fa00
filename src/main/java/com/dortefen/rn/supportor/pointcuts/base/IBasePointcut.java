package com.dortefen.rn.supportor.pointcuts.base;

/**
 * Marker of the hook implementations registered in WubaRNSupportor.
 */
public interface IBasePointcut {
}

/*
 * Supplies an object on demand; PointcutSpec uses it to defer making hook implementations.
 */
package com.dortefen.rn.supportor.pointcuts.base;

public interface Provider<T> {
    T get();
}

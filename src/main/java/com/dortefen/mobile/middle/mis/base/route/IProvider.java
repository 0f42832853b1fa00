/*
 * Marks a type as a service provider. init is its only required method.
 */
package com.dortefen.mobile.middle.mis.base.route;

/**
 * 服务提供者。每次路由都会新建实例并先调用 init。
 */
public interface IProvider {

    void init();
}

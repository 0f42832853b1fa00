/*
 * Fills this service's interceptor list by reflectively instantiating each class registered in
 * Warehouse.interceptors, in that map's iteration order.
 */
package com.dortefen.mobile.middle.mis.base.route;

import java.util.List;
import java.util.Map;

public class InterceptServiceImp extends InterceptService<IInterceptor> {

    @Override
    public void init(List<IInterceptor> interceptors) {
        if (Warehouse.interceptors.size() > 0) {
            try {
                for (Map.Entry<Integer, Class<? extends IInterceptor>> entry : Warehouse.interceptors.entrySet()) {
                    Class<? extends IInterceptor> klass = entry.getValue();
                    // TODO : 这里创建出来的拦截器，如何增加 ContextWrapper?
                    IInterceptor interceptor = klass.newInstance();
                    this.interceptors.add(interceptor);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}

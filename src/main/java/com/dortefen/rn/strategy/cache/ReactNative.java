/*
 * Holds a bundle's BundleInfo together with its WubaRN instance; the instance can be swapped
 * through updateWubaRN while the bundle info, and so getBundleID, stays fixed.
 */
package com.dortefen.rn.strategy.cache;

import com.dortefen.rn.WubaRN;
import com.dortefen.rn.common.bean.BundleInfo;

public class ReactNative {
    private WubaRN wubaRN;
    private BundleInfo bundleInfo;

    public ReactNative(BundleInfo bundleInfo, WubaRN wubaRN) {
        this.wubaRN = wubaRN;
        this.bundleInfo = bundleInfo;
    }

    public WubaRN getWubaRN() {
        return wubaRN;
    }

    public BundleInfo getBundleInfo() {
        return bundleInfo;
    }

    public String getBundleID() {
        return bundleInfo.getBundleID();
    }

    public void updateWubaRN(WubaRN wubaRN) {
        this.wubaRN = wubaRN;
    }
}

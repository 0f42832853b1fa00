package com.dortefen.rn.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * config.json of the bundles shipped with the app: {"commonVer":N,"data":[{"bundleId":..,"ver":..}]}.
 */
public class OriginalBundleInfo {
    private int commonVer;
    private List<DataEntity> data;

    public int getCommonVer() {
        return commonVer;
    }

    public List<DataEntity> getData() {
        return data == null ? new ArrayList<DataEntity>() : data;
    }

    public static class DataEntity {
        private int bundleId;
        private int ver;

        public int getBundleId() {
            return bundleId;
        }

        public int getVer() {
            return ver;
        }
    }
}

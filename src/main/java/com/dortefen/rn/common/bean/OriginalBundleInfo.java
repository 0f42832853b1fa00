package com.dortefen.rn.common.bean;

/**
 * config.json of the bundles shipped with the app, read under the name WubaRNManager uses.
 */
public class OriginalBundleInfo extends ConfigJson {
}

/*
 * Shares its start key with APIResponseSSOperation and its end key with EngineInitSSOperation, so
 * it spans both and is reported as total.
 */
package com.dortefen.rn.strategy.statistics.operations;

/**
 * Time from the hot-update request to the component started.
 */
public class RNTotalTimeSSOperation extends BaseSSOperation {
    @Override
    public String startKey() {
        return "RN_fetch_bundle_start";
    }

    @Override
    public String finishKey() {
        return "RN_ready";
    }

    @Override
    public String actionType() {
        return "total";
    }
}

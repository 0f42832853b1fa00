/*
 * Times the span between the RN_fetch_bundle_start and RN_fetch_bundle_end stamps and reports it
 * as api_response.
 */
package com.dortefen.rn.strategy.statistics.operations;

/**
 * Time of the hot-update request.
 */
public class APIResponseSSOperation extends BaseSSOperation {
    @Override
    public String startKey() {
        return "RN_fetch_bundle_start";
    }

    @Override
    public String finishKey() {
        return "RN_fetch_bundle_end";
    }

    @Override
    public String actionType() {
        return "api_response";
    }
}

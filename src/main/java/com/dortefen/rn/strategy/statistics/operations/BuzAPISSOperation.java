/*
 * Pairs the RN_buz_api_start and RN_buz_api_end stamps into one buz_api duration, reported with
 * the bundle id.
 */
package com.dortefen.rn.strategy.statistics.operations;

/**
 * Time of the page's first business request, as the page reports it.
 */
public class BuzAPISSOperation extends BaseSSOperation {
    @Override
    public String startKey() {
        return "RN_buz_api_start";
    }

    @Override
    public String finishKey() {
        return "RN_buz_api_end";
    }

    @Override
    public String actionType() {
        return "buz_api";
    }
}

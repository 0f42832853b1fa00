/*
 * Starts on the RN_ready stamp, which also ends EngineInitSSOperation and RNTotalTimeSSOperation,
 * and ends on RN_render_finish, reported as buz_render.
 */
package com.dortefen.rn.strategy.statistics.operations;

/**
 * Time from the component's start to its first render, as the page reports it.
 */
public class BuzRenderTimeSSOperation extends BaseSSOperation {
    @Override
    public String startKey() {
        return "RN_ready";
    }

    @Override
    public String finishKey() {
        return "RN_render_finish";
    }

    @Override
    public String actionType() {
        return "buz_render";
    }
}

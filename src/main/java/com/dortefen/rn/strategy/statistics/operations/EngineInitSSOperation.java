/*
 * Measures RN_start to RN_ready as engine_init; RN_ready also ends the total timing and starts the
 * render timing.
 */
package com.dortefen.rn.strategy.statistics.operations;

/**
 * Time from the engine being ready to the component started.
 */
public class EngineInitSSOperation extends BaseSSOperation {
    @Override
    public String startKey() {
        return "RN_start";
    }

    @Override
    public String finishKey() {
        return "RN_ready";
    }

    @Override
    public String actionType() {
        return "engine_init";
    }
}

/*
 * Stamps arrive by key through recordTimeStamp, and subclasses only name the two keys and the
 * action type. A start key stores the start, and a later finish key stores the finish and tells
 * the listener, which can then read extraData.
 */
package com.dortefen.rn.strategy.statistics.operations;

/**
 * One timed step of an RN page: it starts at the timestamp recorded under startKey() and finishes
 * at the one under finishKey(), and is then reported with its bundle id and duration.
 */
public abstract class BaseSSOperation {

    public interface OperationFinishListener {
        void onOperationFinish(BaseSSOperation operation);
    }

    private String bundleId;
    private long startTime;
    private long finishTime;
    private OperationFinishListener listener;

    public abstract String startKey();

    public abstract String finishKey();

    public abstract String actionType();

    public String pageType() {
        return "RNPerformance";
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setOperationFinishListener(OperationFinishListener listener) {
        this.listener = listener;
    }

    /**
     * A finish without a start before it is ignored.
     */
    public void recordTimeStamp(String key, Long timeStamp) {
        // A null stamp is ignored; it neither starts nor finishes.
        if (timeStamp == null) {
            return;
        }
        if (startKey().equals(key)) {
            startTime = timeStamp;
        } else if (finishKey().equals(key) && startTime > 0) {
            finishTime = timeStamp;
            if (listener != null) {
                listener.onOperationFinish(this);
            }
        }
    }

    /**
     * bundle id, then the duration in ms.
     */
    public String[] extraData() {
        // With start 1000 and finish 1350 this gives [bundleId, "350"]; a null bundleId becomes
        // "null".
        return new String[]{String.valueOf(bundleId), String.valueOf(finishTime - startTime)};
    }

    public void resetData() {
        startTime = 0;
        finishTime = 0;
    }
}

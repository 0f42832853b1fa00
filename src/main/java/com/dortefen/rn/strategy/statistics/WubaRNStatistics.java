/*
 * Routes timestamps for one bundle's statistics operations by uid. Builder collects operations,
 * and build indexes each one under both its startKey and its finishKey, stamps it with the bundle
 * ID and gives it a shared listener. recordTimeStamp then forwards a uid and time to every
 * operation registered under that uid; when an operation reports it has finished, the listener
 * sends its page type, action type and extra data to WubaRNManager.statistics and resets it.
 */
package com.dortefen.rn.strategy.statistics;

import android.text.TextUtils;

import com.facebook.react.common.MapBuilder;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.strategy.statistics.operations.BaseSSOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收集与某个业务相关的打点信息，每个打点完成后传递给统计层。
 */

public class WubaRNStatistics {

    /**
     * key:uid
     * value:打点业务列表
     */
    private Map<String/*uid*/, List<BaseSSOperation>> operationsByKey = MapBuilder.newHashMap();


    /**
     * 用于生命周期监听
     */
    private OperationLifeCircleListener lifeCircleListener;

    private String bundleId;

    /**
     * An operation whose start and finish keys are equal is added twice to the same list, so
     * recordTimeStamp calls it twice for that uid.
     */
    private WubaRNStatistics(List<BaseSSOperation> operations, String bundleId) {
        this.bundleId = bundleId;
        for (BaseSSOperation operation : operations) {
            List<BaseSSOperation> startOperations = operationsByKey.get(operation.startKey());
            if (startOperations == null) {
                startOperations = new ArrayList<>();
            }
            startOperations.add(operation);
            operationsByKey.put(operation.startKey(), startOperations);

            List<BaseSSOperation> finishOperations = operationsByKey.get(operation.finishKey());
            if (finishOperations == null) {
                finishOperations = new ArrayList<>();
            }
            finishOperations.add(operation);
            operationsByKey.put(operation.finishKey(), finishOperations);

            operation.setBundleId(this.bundleId);

            // One listener is created lazily and shared by all operations; with no operations none
            // is created.
            if (lifeCircleListener == null) {
                lifeCircleListener = new OperationLifeCircleListener();
            }
            operation.setOperationFinishListener(lifeCircleListener);
        }
    }

    /**
     * 根据uid找到对应的打点业务，并为它们记录时间戳。
     *
     * @param uid       打点节点的uid
     * @param timeStamp 时间戳
     */
    public void recordTimeStamp(String uid, Long timeStamp) {
        // Empty or null uids, and uids under which no operation is registered, are ignored.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        List<BaseSSOperation> operations = operationsByKey.get(uid);
        if (operations != null) {
            for (BaseSSOperation operation : operations) {
                operation.recordTimeStamp(uid, timeStamp);
            }
        }
    }


    private static class OperationLifeCircleListener implements BaseSSOperation.OperationFinishListener {
        public OperationLifeCircleListener() {
        }

        /**
         * Data is reset only after statistics has been called with it, so the next round starts
         * from reset data.
         */
        @Override
        public void onOperationFinish(BaseSSOperation operation) {
            //在此处各业务实现完成后，调用 WubaRNManager#statistics
            WubaRNManager.getInstance().statistics(operation.pageType(),operation.actionType(),operation.extraData());
            //资源重置
            operation.resetData();
        }
    }

    public static class Builder{

        List<BaseSSOperation> operations = new ArrayList<>();

        public Builder assemble(BaseSSOperation operation) {
            operations.add(operation);
            return this;
        }

        /**
         * The builder's list is read once here and the instance keeps only its own index, so later
         * assemble calls do not affect it.
         */
        public WubaRNStatistics build(String bundleId) {
            return new WubaRNStatistics(operations,bundleId);
        }

    }

}

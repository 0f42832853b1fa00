/*
 * Keeps one process-wide reporter for the response size checks. OOMReporter.with must run first to
 * create the singleton. After that, getInstance hands it to ResponseSizeChecker, which reads the
 * size limit and free heap from it and sends finished ReportLog records back through
 * dispatchReport to the IReport callback.
 */
package com.dortefen.commoncode.network.monitor;

/**
 * 内存超标上报
 */
public class OOMReporter {

    private IReport reporter;
    private long sizeLimit;

    private static volatile OOMReporter instance;
    /**
     * Throws IllegalStateException until with has created the instance.
     */
    static OOMReporter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must Initialize OOMReporter before using singleton()");
        }
        return instance;
    }

    /**
     * Uses double-checked locking, so only the first call creates the instance; a reporter passed
     * on any later call is ignored and the first one stays.
     */
    public static OOMReporter with(IReport reporter) {
        if (instance == null) {
            synchronized (OOMReporter.class) {
                if (instance == null) {
                    instance = new OOMReporter(reporter);
                }
            }
        }
        return instance;
    }

    private OOMReporter(IReport reporter) {
        this.reporter = reporter;
        if (reporter != null) sizeLimit = reporter.customResponseSize();
    }

    /**
     * 这个方法只能当作参考。
     * @return 当前可申请的空闲内存，返回值是一个比较宽松的上限。
     */
    protected long getAvailableMemory() {
        Runtime rt = Runtime.getRuntime();
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
    }

    protected long getSizeLimit() {
        // For example, a reporter returning 0 or -1 gives 10 * 1024 * 1024 = 10485760 bytes.
        return sizeLimit > 0 ? sizeLimit : 10 * 1024 * 1024;
    }

    protected void dispatchReport(ReportLog rl) {
        if (reporter != null) {
            try { reporter.onSizeLimitHit(rl); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    // 上报接口
    public interface IReport {
        // 当发生内存超限时上报回调
        void onSizeLimitHit(ReportLog rl);
        // 自定义最大尺寸，未设置或取值 <=0 时，将默认为 10M。
        long customResponseSize();
    }
}

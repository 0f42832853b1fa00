/*
 * Decides whether a response of a given length may be read into memory by comparing it with the
 * smaller of the configured limit and the free heap. report then sends the ReportLog through
 * OOMReporter, optionally refined from an OutOfMemoryError message.
 */
package com.dortefen.commoncode.network.monitor;

import java.util.Map;

public class ResponseSizeChecker {
    private long limit;
    private boolean outOfLimit;
    private ReportLog reportLog;

    /**
     * Reads the limit once through OOMReporter.getInstance, so OOMReporter.with must already have
     * run or this throws IllegalStateException.
     */
    public ResponseSizeChecker(String url, Map<String, String> params) {
        reportLog = new ReportLog(url);
        reportLog.setParams(params);
        limit = OOMReporter.getInstance().getSizeLimit();
    }

    public boolean checkBytesLimit(long bytes2Allocate) {
        long availableMemory = OOMReporter.getInstance().getAvailableMemory();
        // Example: with a 10 MB limit, 4 MB free heap and 5 MB to allocate, 5 MB exceeds min(10,
        // 4) = 4 MB, so the sizes are recorded and true is returned.
        outOfLimit = bytes2Allocate > Math.min(limit, availableMemory);
        if (outOfLimit) {
            reportLog.setMemorySizes(bytes2Allocate, availableMemory);
            reportLog.sizeLimit = limit;
        }
        return outOfLimit;
    }

    // OOM 消息中待分配字节数与空闲字节数的截取位置
    private static int allocateStart = 21;
    private static int allocateEnd = 30;
    private static int availableStart = 52;
    private static int availableEnd = 60;
    public boolean isOutOfLimit() {
        return outOfLimit;
    }

    public Throwable throwable() {
        return new Throwable("Response length out of limit: " + reportLog.url);
    }

    public void dump(long length) {

    }

    public void report(OutOfMemoryError... err) {
        ReportLog rl = this.reportLog;
        if (err != null && err.length > 0) {
            // 尝试解析部分真实内存数据
            String msg = err[0].getMessage();
            // Only messages at least availableEnd characters long are parsed, so both substrings
            // stay in range; otherwise the sizes recorded by checkBytesLimit are sent.
            if (msg != null && msg.length() >= availableEnd) {
                rl.parseSizes(msg.substring(allocateStart, allocateEnd),
                        msg.substring(availableStart, availableEnd));
            }
        }
        OOMReporter.getInstance().dispatchReport(rl);
    }
}

/*
 * Thread factory whose thread names carry a pool number and a thread number. The pool number comes
 * from a static counter, once per factory; the thread number comes from a per-factory counter.
 * Names therefore stay distinct across factories. Each thread is forced to non-daemon and normal
 * priority, and it logs uncaught exceptions through RLog.
 */
package com.dortefen.mobile.middle.mis.base.route.thread;

import com.dortefen.mobile.middle.mis.base.route.util.RLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂：线程名为 "Router-pool-{池序号}-thread-{线程序号}"，非守护、普通优先级。
 */
public class DefaultThreadFactory implements ThreadFactory {

    private static final AtomicInteger poolNumber = new AtomicInteger(1);

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final String namePrefix;

    public DefaultThreadFactory() {
        namePrefix = "Router-pool-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String threadName = namePrefix + threadNumber.getAndIncrement();
        Thread thread = new Thread(runnable, threadName);
        // A new Thread inherits daemon status and priority from the thread that creates it, so
        // both are reset whichever thread calls newThread.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                RLog.e("Uncaught exception in thread " + t.getName(), e);
            }
        });
        return thread;
    }
}

/*
 * Process-wide thread pool reached through getInstance, which builds one instance lazily under a
 * lock on the class. Core and maximum sizes are both the processor count plus one, so the pool
 * never adds threads beyond its core. Tasks that find every thread busy wait in a queue bounded at
 * 64. Anything submitted once that queue is full is discarded by a no-op rejection handler instead
 * of raising RejectedExecutionException. afterExecute reads each finished Future so its outcome is
 * collected.
 */
package com.dortefen.mobile.middle.mis.base.route.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 默认线程池
 */
public class DefaultPoolExecutor extends ThreadPoolExecutor {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 8 processors give 9 core and 9 maximum threads.
     */
    private static final int coreThreadCount = cpuCount + 1;
    private static final int maxThreadCount = coreThreadCount;

    private static DefaultPoolExecutor instance;

    public static DefaultPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (DefaultPoolExecutor.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a pool.
                if (instance == null) {
                    instance = new DefaultPoolExecutor(coreThreadCount, maxThreadCount, 30, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(64), new DefaultThreadFactory());
                }
            }
        }
        return instance;
    }


    /**
     * 构造方法
     * @param corePoolSize 核心线程数
     * @param maximumPoolSize 最大线程数
     * @param keepAliveTime 空闲线程保留时间
     * @param unit 空闲线程保留时间的单位
     * @param workQueue 任务队列
     * @param threadFactory 线程工厂
     */
    private DefaultPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                  TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                  ThreadFactory threadFactory) {
        // The empty handler means a rejected task neither runs nor throws to the submitter.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                //被拒绝的任务直接丢弃
            }
        });
    }

    /**
     * 读取任务结果，取出执行中的异常
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Tasks given to submit catch their own exceptions, so t is null here; calling get
        // surfaces them as ExecutionException, and it does not block because the task has already
        // run.
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                future.get();
            } catch (CancellationException ce) {
            } catch (ExecutionException ee) {
                ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag that catching InterruptedException cleared, so the
                // worker thread keeps its interrupted status.
                Thread.currentThread().interrupt();
            }
        }
    }

}

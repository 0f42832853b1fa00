/*
 * Runs as a background thread that drains the cache queue one request at a time and decides
 * whether each can be answered from cache. Cancelled requests are finished, and requests with a
 * custom cache go through processCustomCache. The rest look up the Cache: misses and expired
 * entries move to the network queue, fresh entries are parsed and posted, and entries past their
 * soft TTL are posted as intermediate responses and then re-queued for the network. quit() stops
 * the loop by setting a flag and interrupting the blocking take.
 */
package com.dortefen.commoncode.network;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public class CacheDispatcher extends Thread {

    private static final boolean DEBUG = VolleyLog.DEBUG;

    private final BlockingQueue<Request<?>> cacheQueue;

    private final BlockingQueue<Request<?>> networkQueue;

    private final Cache cache;

    private final ResponseDelivery delivery;

    /**
     * Volatile so the dispatcher thread sees the flag that quit() sets from another thread.
     */
    private volatile boolean quitting = false;

    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue, Cache cache, ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    public void quit() {
        // The flag is set before interrupting, so the catch block in run() finds it true and
        // returns; an interrupt without the flag is ignored.
        quitting = true;
        interrupt();
    }

    @Override
    public void run() {
        if (DEBUG)
            VolleyLog.v("start new dispatcher");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Runs on the dispatcher thread before any request is taken, so every lookup below sees an
        // initialized cache.
        cache.initialize();
        while (true) {
            try {
                final Request<?> request = cacheQueue.take();
                request.addMarker("cache-queue-take");

                if (request.isCanceled()) {
                    request.finish("cache-discard-canceled");
                    continue;
                }

                if (request.getCustomCache() != null) {
                    processCustomCache(request);
                    continue;
                }

                Cache.Entry entry = cache.get(request.getCacheKey());
                if (entry == null) {
                    request.addMarker("cache-miss");
                    networkQueue.put(request);
                    continue;
                }

                if (entry.isExpired()) {
                    request.addMarker("cache-hit-expired");
                    // The stale entry is attached to the request so the network stage has it.
                    request.setCacheEntry(entry);
                    networkQueue.put(request);
                    continue;
                }

                request.addMarker("cache-hit");
                Response<?> response = request.parseNetworkResponse(new NetworkResponse(entry.data, entry.responseHeaders));
                request.addMarker("cache-hit-parsed");

                if (!entry.refreshNeeded()) {
                    delivery.postResponse(request, response);
                } else {
                    request.addMarker("cache-hit-refresh-needed");
                    request.setCacheEntry(entry);

                    // The cached response is delivered as intermediate, and the Runnable re-queues
                    // the request only after that delivery, so the caller gets cached data first
                    // and the network result later.
                    response.intermediate = true;

                    delivery.postResponse(request, response, new Runnable() {

                        @Override
                        public void run() {
                            try {
                                networkQueue.put(request);
                            } catch (InterruptedException e) {
                            }
                        }
                    });
                }

            } catch (InterruptedException e) {
                if (quitting) {
                    return;
                }
                continue;
            }
        }
    }

    private void processCustomCache(final Request<?> request) throws InterruptedException {
        ICustomCache customCache = request.getCustomCache();
        if (customCache != null) {
            Object cachedData = null;
            try {
                cachedData = customCache.getCache();
            } catch (VolleyError ex) {
                // A VolleyError is posted as an error, yet cachedData stays null, so the same
                // request then falls into the cache-miss branch and is also sent to the network.
                delivery.postError(request, ex);
            }
            if (cachedData != null) {
                request.addMarker("cache-hit");
                delivery.postUsedCache(request);
                final Response response = Response.success(cachedData, null);
                if (!customCache.isNeedRefresh()) {
                    delivery.postResponse(request, response);
                } else {
                    request.addMarker("cache-hit-refresh-needed");
                    response.intermediate = true;
                    delivery.postResponse(request, response, new Runnable() {

                        @Override
                        public void run() {
                            try {
                                networkQueue.put(request);
                            } catch (InterruptedException e) {
                            }
                        }
                    });
                }
            } else {
                request.addMarker("cache-miss");
                networkQueue.put(request);
            }
        }
    }

}

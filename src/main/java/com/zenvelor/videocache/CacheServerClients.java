/*
 * Shares one HttpProxyCache per source URL among concurrent player requests. The cache is created
 * on the first request and shut down when the last active request finishes. Each processRequest
 * call increments a client counter and delegates to the shared cache. On any failure it shuts down
 * and closes the socket, then passes the exception to the request's exception callback. Cache
 * progress events from the proxy are posted onto the main looper by an inner handler, which hands
 * them to the registered listeners.
 */
package com.zenvelor.videocache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenvelor.videocache.log.Logger2;
import com.zenvelor.videocache.file.FileCache;
import com.zenvelor.videocache.internalinterface.CacheAvailableListener;
import com.zenvelor.videocache.internalinterface.CacheInfo;
import com.zenvelor.videocache.internalinterface.ExceptionCallback;
import com.zenvelor.videocache.internalinterface.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * caller of {@link HttpProxyCache}.
 *
 */
final class CacheServerClients {
  private final String url;
  /**
   * Created under the instance lock by ensureHttpProxyCache and cleared by releaseProxy. It is
   * volatile so the unlocked null check in releaseProxy and the read in processRequest see the
   * latest reference.
   */
  private volatile HttpProxyCache httpProxyCache;
  /**
   * Number of requests currently inside processRequest; when it reaches zero or below, the shared
   * proxy is released.
   */
  private final AtomicInteger clientsCount = new AtomicInteger(0);
  /**
   * Copy-on-write, so the handler can iterate on the main thread while other threads register or
   * unregister listeners.
   */
  private final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
  private final ProxyConfig config;
  private final CacheListener handler;


  public CacheServerClients(String url, ProxyConfig config) {
    this.url = Preconditions.checkNotNull(url);
    this.config = Preconditions.checkNotNull(config);
    // The handler is given this same list instance, so later register and unregister calls affect
    // what it delivers to.
    this.handler = new ListenerHandler(url, listeners);
  }


  public void processRequest(HttpRequest request, Socket socket, RequestCallback callback) throws ProxyCacheException, IOException {
    // Runs before the counter is incremented; if creation throws, processRequest exits without
    // touching the counter or releasing anything.
    ensureHttpProxyCache(request);
    try {
      clientsCount.incrementAndGet();
      httpProxyCache.processRequest(request, socket, callback);
    } catch (Exception e) {
      // Each half of the socket is shut down only if it is still open, then the socket is closed
      // so the player sees the connection end; errors here are only logged.
      if (socket != null) {
        try {
          if (!socket.isInputShutdown()) {
            socket.shutdownInput();
          }
          if (!socket.isOutputShutdown()) {
            socket.shutdownOutput();
          }
          if (!socket.isClosed()) {
            socket.close();
          }
        } catch (Exception e1) {
          Logger2.warn("CacheServerClients", "processRequest release error.");
        }
      }
      e.printStackTrace();
      Logger2.info("CacheServerClients", "processRequest uri : " + request.uri +
              " excepton:" + e.toString());
      // The exception is not rethrown, so the caller learns of the failure only through the
      // callback.
      reportException(callback, e);
    } finally {
      // Runs on success and failure alike, so every finished request frees its slot and the last
      // one tears down the shared proxy.
      releaseClient();
    }
  }

  /**
   * 通过回调函数回调异常
   */
  private void reportException(RequestCallback callback, Exception e) {
    if (callback == null) return;
    ExceptionCallback exceptionCallback = callback.getExceptionCallback();
    if (exceptionCallback == null) return;
    exceptionCallback.throwExcepiton(e);
  }


  private synchronized void ensureHttpProxyCache(HttpRequest request) throws ProxyCacheException {
    // Synchronized so that two first requests arriving together build only one proxy.
    httpProxyCache = (httpProxyCache == null) ? createHttpProxyCache(request) : httpProxyCache;
  }

  private void releaseClient() {
    int clients = clientsCount.decrementAndGet();
    if (clients <= 0) {
      releaseProxy();
    }
  }

  public void registerCacheListener(CacheListener cacheListener) {
    listeners.add(cacheListener);
  }

  public void unregisterCacheListener(CacheListener cacheListener) {
    listeners.remove(cacheListener);
  }

  public void shutdown() {
    listeners.clear();
    releaseProxy();
    clientsCount.set(0);
  }

  /**
   * Double-checked: the outer read avoids locking when there is no proxy, and the inner one keeps
   * two releasing threads from both shutting it down. The listener is detached before shutdown so
   * no further progress reaches the handler.
   */
  private void releaseProxy() {
    if (httpProxyCache != null) {
      synchronized (this) {
        if (httpProxyCache != null) {
          httpProxyCache.setCacheListener(null);
          httpProxyCache.shutdown();
          httpProxyCache = null;
        }
      }
    }
  }


  public int getClientsCount() {
    return clientsCount.get();
  }

  private HttpProxyCache createHttpProxyCache(HttpRequest request) throws ProxyCacheException {
    // The source keeps the first request's headers; later requests sharing this proxy reuse them.
    HttpSource source = new HttpSource(url, request.getHeaders(), config.sourceInfoStorage, config.headerInjector, config.sourceLimit, null);
    FileCache cache = null;
    // With caching off, the FileCache stays null, which makes HttpProxyCache buffer bytes in
    // memory instead.
    if (config.cacheEnabled) {
      cache = new FileCache(config.generateCacheFile(url), config.diskUsage);
    }
    HttpProxyCache proxyCache = new HttpProxyCache(source, cache, config.sourceLimit, config.cacheEnabled, config.isLive);
    proxyCache.setCacheListener(handler);
    return proxyCache;
  }

  /**
   * 删除这个视频的缓存文件
   */
  public boolean deleteCacheFile() {
    try {
      // A fresh FileCache is built only to resolve this URL's file, so this works whether or not a
      // proxy is running; it returns false when there is no file, deletion fails, or anything
      // throws.
      FileCache cache = new FileCache(config.generateCacheFile(url), config.diskUsage);
      File file = cache.getFile();
      if (file == null) {
        return false;
      }
      return file.delete();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Moves proxy callbacks, which arrive on the serving thread, to the main thread:
   * onCacheAvailable(CacheInfo) posts a message and handleMessage delivers it to every listener.
   */
  private static final class ListenerHandler extends Handler implements CacheAvailableListener {

    private final List<CacheListener> listeners;
    private final String url;
    private boolean on = true;

    public ListenerHandler(String url, List<CacheListener> listeners) {
      super(Looper.getMainLooper());
      this.url = url;
      this.listeners = listeners;
    }

    @Override
    public void handleMessage(Message msg) {
      CacheInfo cacheInfo = (CacheInfo) msg.obj;
      // Listeners implementing CacheAvailableListener get the whole CacheInfo; the others get only
      // the file, URL and percentage.
      for (CacheListener listener : listeners) {
        if (listener instanceof CacheAvailableListener) {
          ((CacheAvailableListener) listener).onCacheAvailable(cacheInfo);
        } else if (listener instanceof CacheListener) {
          listener.onCacheAvailable(cacheInfo.getFile(), url, cacheInfo.getPercentsAvailable());
        }
      }
    }

    /**
     * The proxy calls the CacheInfo overload because this handler is a CacheAvailableListener, so
     * this overload has nothing to do.
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
      // no op
    }

    @Override
    public void onCacheAvailable(CacheInfo cacheInfo) {
      Message message = obtainMessage();
      message.obj = cacheInfo;
      sendMessage(message);
    }
  }
}

/*
 * Streams one media source to a player socket, writing its own HTTP response header and then the
 * body from a disk-backed cache or from an in-memory queue. With caching on, one loop reads ranges
 * recorded in the cache index from the file and fetches missing ranges from the network, passing
 * the cache to the source and recording each fetched range. With caching off, a background thread
 * reads the network into a bounded list of byte arrays while the request thread drains it to the
 * socket. The two threads coordinate through wait/notify on that list and the readError and
 * writeError flags. Shutdown sets stopped, stops both sources and wakes any waiting thread.
 */
package com.zenvelor.videocache;

import android.text.TextUtils;

import com.zenvelor.videocache.log.Logger2;
import com.zenvelor.videocache.downloadJson.CacheElement;
import com.zenvelor.videocache.downloadJson.ConfigManager;
import com.zenvelor.videocache.file.FileCache;
import com.zenvelor.videocache.internalinterface.CacheAvailableListener;
import com.zenvelor.videocache.internalinterface.CacheInfo;
import com.zenvelor.videocache.internalinterface.ExceptionCallback;
import com.zenvelor.videocache.internalinterface.RequestCallback;
import com.dortefen.wplayer.statistics.videocache.StatisticsCacheManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Serves proxied requests to the player, either through a file cache or directly from the network.
 */
class HttpProxyCache implements HttpSource.SourceListener {

  private static final String TAG = "HttpProxyCache";
  private static final int DEFAULT_BUFFER_SIZE = 81920;
  private final FileCache cache;
  private final HttpSource source;
  /**
   * Index of byte ranges already stored in the cache file; it is created only when a FileCache is
   * given, so it is null in the in-memory mode.
   */
  public ConfigManager cacheIndex;
  /**
   * Connection for the current request; it is replaced on each serve call, and notifyProgress
   * takes the total length from it in the in-memory mode.
   */
  private HttpSource activeSource;
  private long startOffset = -1;
  /**
   * Position where the next network open starts; readData moves it to the end of a cached range so
   * the following miss reconnects just after it.
   */
  public long seekOffset;
  private CacheListener cacheListener;
  /**
   * Last percentage reported, used to suppress repeats; starting at -1 makes the first real
   * percentage count as changed.
   */
  private volatile int lastPercent = -1;

  /**
   * Set by shutdown and checked by every read and write loop and by the open retry loop as the
   * signal to exit.
   */
  public volatile boolean stopped;
  /**
   * While true, openSource does nothing; it is cleared whenever the next network read must
   * reconnect at seekOffset.
   */
  public boolean sourceOpened = false;
  private long sourceLimit;
  private boolean cacheEnabled;

  // 直播的一个标志
  private boolean isLive = false;

  // 点播用 在没有缓存时，所有的数据储存在此
  private volatile boolean writeError = false;
  private volatile boolean readError = false;
  /**
   * In-memory mode only: a queue between the reader thread and the writer, and also the monitor
   * both threads lock and wait on, so the same instance must stay in place while serving.
   */
  private volatile LinkedList<byte[]> byteList = null;

  public HttpProxyCache(HttpSource source, FileCache cache, long sourceLimit, boolean isCache, boolean isLive) {
    // Exactly one of byteList and cacheIndex is created, depending on whether a file cache is
    // given.
    if (cache == null) {
      // 点播用
      byteList = new LinkedList<>();
      writeError = false;
      readError = false;
    } else {
      cacheIndex = new ConfigManager(cache, source);
    }
    this.cache = cache;
    this.source = source;
    this.sourceLimit = sourceLimit;
    this.cacheEnabled = isCache;
    this.isLive = isLive;
    // Records for statistics whether a non-empty cache file already exists for the encoded URL.
    StatisticsCacheManager.getInstance().statisticsHasLocalCache(UrlEncoder.encode(this.source.getUrl()), !isCacheMissing());
  }

  public void setCacheListener(CacheListener cacheListener) {
    this.cacheListener = cacheListener;
  }


  public void processRequest(HttpRequest request, Socket socket, RequestCallback callback) throws IOException,
          ProxyCacheException {
    OutputStream out = null;
    if (socket != null) {
      // The header goes out before any body byte; with a null socket the body is still produced
      // but nothing is written.
      out = new BufferedOutputStream(socket.getOutputStream());
      String newResponseHeaders = buildResponseHeaders(request);
      out.write(newResponseHeaders.getBytes("UTF-8"));
    }

    if (cacheEnabled) {
      // An absent or empty file cannot hold any recorded range, so its index is deleted before
      // serving to keep readData from reading ranges that are not on disk.
      if (isCacheMissing()) {
        cacheIndex.deleteTable();
      }
      serveWithCache(out, request, callback);
    } else {
      serveWithoutCache(out, request, callback);
    }
  }


  /**
   * True when there is no file cache, or when its file is missing or zero length.
   */
  private boolean isCacheMissing() {
    if (cache == null) {
      return true;
    }
    if (!cache.getFile().exists() || cache.getFile().length() == 0) {
      return true;
    }
    return false;
  }


  /**
   * 生成新的响应头，修改到中间contentLength
   */
  private String buildResponseHeaders(HttpRequest request) throws IOException, ProxyCacheException {
    String mimeType = source.getMime();
    boolean addMime = !TextUtils.isEmpty(mimeType);
    long contentLength ;

    // A completed cache file supplies the length locally; otherwise the source length is used,
    // which may be negative when unknown.
    if (null != cache && cache.isCompleted()){
      contentLength = cache.available();
    }else {
      contentLength = source.length();
    }

    // Live streams and unknown lengths get neither Content-Length nor Content-Range. Example:
    // total 1000 and a range from 200 give Content-Length 800 and Content-Range bytes
    // 200-999/1000.
    boolean useChunkedEncoding = (isLive || contentLength < 0);
    boolean addContentLength = !useChunkedEncoding;
    long totalLength = contentLength;
    if (request.partial){
      contentLength -= request.rangeOffset;
    }
    boolean addContentRange = addContentLength && request.partial;
    String newResponseHeaders = (request.partial
            ? "HTTP/1.1 206 PARTIAL CONTENT\n"
            : "HTTP/1.1 200 OK\n")
            + "Accept-Ranges: bytes\n"
            + (addContentLength ? format("Content-Length: %d\n", contentLength) : "")
            + (addContentRange ? format("Content-Range: bytes %d-%d/%d\n", totalLength - contentLength, totalLength - 1, totalLength) : "")
            + (addMime ? format("Content-Type: %s\n", mimeType) : "")
            + "\n";
    Logger2.info(TAG, "newResponseHeaders, isLive:" + isLive
            + ", write to c player, headerString:" + newResponseHeaders);

    return newResponseHeaders;
  }

  /**
   * Returns how many bytes were placed in buffer for the offset, or -1 at the end of the source or
   * on any error. A hit in the cache index reads from the file, clipped to the end of the cached
   * range. A miss opens the network if needed and reads from it.
   */
  private int readData(HttpSource stream, byte[] buffer, long offset, int length, RequestCallback callback) throws ProxyCacheException, IOException {
    /** first judge find in dbCache
     * If insertion point cache is not found, from the network to read, if it is in the network read ,to read
     * from the network and writes to the local */
    Logger2.info(TAG, "readOffset\uff0coffset:" + offset);
    try {
      long sourceLength = source.length();
      // Offsets at or past the end stop the serving loop; a negative length means the size is
      // unknown, so any non-negative offset counts as past the end and is reported as an error.
      if (offset >= sourceLength) {
        Logger2.info(TAG, "readOffset -1");
        if (sourceLength < 0) {
          reportException(callback, new Exception());
        }
        return -1;
      }
      CacheElement cacheElement = cacheIndex.getCacheElement(offset);
      Logger2.info(TAG, "element:" + cacheElement);
      if (cacheElement != null) {
        if (cacheIndex.isDownloadComplete()) {
          cache.complete();
        }
        Logger2.info(TAG, "cache read:" + offset);
        Logger2.info(TAG, "cache end:" + cacheElement.endOffset);
        long readLength = 0;
        // Example: a cached range ends at 5000, the offset is 4000 and the length 81920; since
        // 4000+81920 >= 5000, only 1000 bytes are read, and the network is marked for reopening at
        // 5000.
        if (offset + length >= cacheElement.endOffset &&
                cacheElement.endOffset <= sourceLength) {
          // 当前所在位置，大于等于缓存中某段数据的结束位置，并且数据的结束位置不超过整个文件的长度
          seekOffset = cacheElement.endOffset;
          startOffset = cacheElement.endOffset;
          sourceOpened = false;
          readLength = cacheElement.endOffset - offset;
          Logger2.info(TAG, "seekOffset:" + seekOffset);
        } else if (offset + length < cacheElement.endOffset &&
                cacheElement.endOffset <= sourceLength) {
          // 读取范围完全落在缓存中这段数据之内
          readLength = length;
        }
        int ret = cache.read(buffer, offset, (int) readLength);
        Logger2.info(TAG, "ret:" + ret);
        return ret;
      } else {
        // Opening is skipped while the connection is already positioned; after a cache hit it
        // reopens at the end of that cached range.
        openSource(stream, callback);
        int bytesRead;
        try {
          bytesRead = stream.read(buffer, cache, offset, length, callback);
        } catch (Exception e) {
          Logger2.warn(TAG, "newSourceNoCache.read, error. stopped:" + stopped);
          if (stopped) {
            return -1;
          }
          // 读取失败时重新打开连接再读一次
          sourceOpened = false;
          // There is one retry on a fresh connection at seekOffset; if that also fails, the outer
          // catch returns -1.
          openSource(stream, callback);
          bytesRead = stream.read(buffer, cache, offset, length, callback);
        }
        // Only bytes actually read are recorded in the index, as the range
        // [offset, offset + bytesRead).
        boolean isRead = (bytesRead != -1 && offset != -1);
        Logger2.info(TAG, "bt:" + bytesRead);
        // 如果序号出现负数，应该是不正常的
        if (isRead) {
          // Example: offset 5000 with 3000 bytes read records the range [5000, 8000).
          cacheIndex.insertElement(offset, offset + bytesRead);
        }
        return bytesRead;
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger2.info(TAG, "readOffset erorr:" + e.getMessage() + " file name :" + cache.getFileName());
    } finally {
      Logger2.info(TAG, "readOffset offset:" + offset + " length:" + length + " end");
    }
    return -1;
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

  /**
   * Retries opening at seekOffset up to 100 times with 200 ms pauses, about 20 seconds in all, and
   * stops early on success or shutdown. Nothing is opened when seekOffset is at or past the source
   * length.
   */
  private void openSource(HttpSource stream, RequestCallback callback) throws ProxyCacheException, InterruptedException {
    if (sourceOpened || stopped) return;
    Logger2.info(TAG, "seekOffset:" + seekOffset);
    Logger2.info(TAG, "newSourceNoCache:" + stream);
    if (seekOffset < source.length()) {
      int total = 0;
      boolean success;
      do {
        total++;
        success = true;
        try {
          stream.open(seekOffset);
          sourceOpened = true;
        } catch (Exception e) {
          success = false;
          Thread.sleep(200);
        }
      }
      while (total < 100 && !success && !stopped);
      if (total >= 100) {
        throw new ProxyCacheException("Error opening connection for ");
      }
    }
  }

  /**
   * Writes the body from the requested offset, one buffer at a time through readData, until it
   * returns -1 or shutdown. sourceOpened starts true, and the network is opened up front only when
   * the first offset is not already cached, so a cached start does not connect.
   */
  private void serveWithCache(OutputStream out, HttpRequest request, RequestCallback callback) throws ProxyCacheException, IOException {
    long offset = request.rangeOffset;
    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    long readBytes;
    sourceOpened = true;
    startOffset = offset;
    seekOffset = offset;
    // This object is passed to the new source as its listener, so the source's updates reach
    // onSourceUpdate.
    activeSource = new HttpSource(source, request.getHeaders(), sourceLimit, this);
    try {
      if (!cacheIndex.isDownloadOffset(offset)) {
        activeSource.open(seekOffset);
      }
      while ((readBytes = readData(activeSource, buffer, offset, buffer.length, callback)) != -1 && !stopped) {
        Logger2.info(TAG, "responseForOffset, readBytes:" + readBytes + "-- pre offset:" + offset);
        if (out != null) {
          out.write(buffer, 0, (int) readBytes);
        }
        offset += readBytes;
        // Once the index covers the whole file, every later step reports 100 percent whatever the
        // offset.
        if (cacheIndex.isDownloadComplete()) {
          notifyCacheAvailable(offset, source.length(), 100);
        } else {
          notifyProgress(offset, source.length());
        }
      }
    } finally {
      // Closes the connection and the index and flushes the socket even when a read or write
      // throws.
      activeSource.close();
      cacheIndex.close();
      if (out != null) {
        out.flush();
      }
    }
  }

  /**
   * Converts bytes to a percentage, e.g. 3000 of 12000 gives 25. A zero total counts as 100, and a
   * negative total reports nothing. A CacheAvailableListener gets every update; other listeners
   * only get changes in the percentage.
   */
  protected void notifyProgress(long current, long total) {
    boolean zeroLengthMedia = total == 0;
    int percentsAvailable = zeroLengthMedia ? 100 : (int) (((float) current / total) * 100);
    boolean percentsChanged = percentsAvailable != lastPercent;
    boolean sourceLengthKnown = total >= 0;
    if (sourceLengthKnown && (percentsChanged || hasCacheAwareListener())) {
      notifyCacheAvailable(current, total, percentsAvailable);
    }
    lastPercent = percentsAvailable;
  }

  private boolean hasCacheAwareListener() {
    return cacheListener instanceof CacheAvailableListener;
  }

  // ------------------ 点播 ---------------------------------
  private void serveWithoutCache(OutputStream out, HttpRequest request, RequestCallback callback) throws ProxyCacheException, IOException {
    // The reader thread starts first; this thread then blocks while writing until the queue is
    // drained and the reader has finished, or until shutdown.
    startNetworkReader(request, callback);
    writeBytesToPlayer(out, request);
  }


  /**
   * 创建读线程
   */
  private void startNetworkReader(final HttpRequest request, final RequestCallback callback) {
    // However the reader ends, its finally block sets readError and wakes the writer, so the
    // writer stops once the queue is empty instead of waiting forever.
    Runnable readBytesFromNetRunnable = new Runnable() {
      @Override
      public void run() {
        long offset = request.rangeOffset;
        try {
          Logger2.info(TAG, "readBytesFromNetWithoutCache 0, offset:" + offset + ", start.");
          activeSource = new HttpSource(source, request.getHeaders(), sourceLimit, null);
          activeSource.open(offset);
          readBytesFromNet(offset, callback);
        } catch (Exception e) {
          Logger2.warn(TAG, "readBytesFromNetWithoutCache 88, offset:" + offset + ", e:" + e);
          e.printStackTrace();
        } finally {
          readError = true;
          try {
            activeSource.close();
          } catch (Exception e) {
          }
          synchronized (byteList) {
            byteList.notifyAll();
          }
          Logger2.warn(TAG, "readBytesFromNetWithoutCache 99, offset:" + offset + ", finally.");
        }
      }
    };
    Thread th = new Thread(readBytesFromNetRunnable);
    // Only logs, since the runnable already catches exceptions and signals the writer in its
    // finally block.
    th.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread t, Throwable e) {
        Logger2.warn(TAG, "readBytesFromNetWithoutCache 1010, readBytesFromNetWithoutCache, e:" + e);
      }
    });
    th.start();
  }

  /**
   * Consumer side: takes arrays from the front of the queue under its lock, writes them outside
   * the lock and reports progress against the active source's length.
   */
  private void writeBytesToPlayer(OutputStream out, HttpRequest request) throws RuntimeException {
    long offset = request.rangeOffset;
    Logger2.info(TAG, "writeBytesToPlayerWithoutCache 1, offset:" + offset + ", start.");
    long allOffset = offset;
    while (!stopped) {
      byte[] buffer = null;

      synchronized (byteList) {
        // Waits only when the queue is empty; an empty queue with readError set means the reader
        // is done, so the loop ends.
        if (byteList.size() <= 0) { // 数据有可能正好在这时候够用
          if (readError) {
            Logger2.warn(TAG, "writeBytesToPlayerWithoutCache 2, offset:" + offset
                    + ", size <= 0 && mRequestByteErrorWithoutCache, break.");
            break;// 预防出现死循环
          } else {
            try {
              // 一开始数据没到一直等到数据准备好后在进入循环
              byteList.wait();
            } catch (InterruptedException e) {
              e.printStackTrace();
              Logger2.warn(TAG, "writeBytesToPlayerWithoutCache 3, offset:" + offset
                      + ", lastOffset:" + allOffset + ", mByteList.wait() error.");
            }
          }
        }
        // A wake-up can leave the queue empty, for example after shutdown clears it, so the loop
        // checks stopped again before waiting.
        if (byteList.size() <= 0) {
          Logger2.warn(TAG, "writeBytesToPlayerWithoutCache 4, offset:" + offset
                  + ", lastOffset:" + allOffset + ", mByteList.size() <= 0, continue.");
          continue;
        }
        buffer = byteList.remove(0);
        // Wakes a reader that is blocked because the queue was full.
        byteList.notifyAll();
      }

      if (buffer != null) {
        try {
          if (out != null) {
            out.write(buffer, 0, buffer.length);
            out.flush();
          }
          allOffset += buffer.length;
          notifyProgress(allOffset, activeSource.length());
        } catch (Exception e) {
          e.printStackTrace();
          // 非正常退出
          Logger2.warn(TAG, "writeBytesToPlayerWithoutCache 5, offset:" + offset + ", throw excetion, end 1. allOffset\uff1a"
                  + allOffset);
          // A failed write does not end this loop by itself; the flag stops the reader, which then
          // clears the queue and sets readError, so this loop ends.
          writeError = true;
        }
      }
    }
    Logger2.info(TAG, "writeBytesToPlayerWithoutCache 6, offset:" + offset + ", end 2. allOffset\uff1a"
            + allOffset);
  }

  /**
   * 从网络读取数据
   */
  private void readBytesFromNet(long offset, RequestCallback callback) throws ProxyCacheException {
    // Producer side: each read is copied into an array of exact size and queued, then the writer
    // is woken.
    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    int readBytes;
    Logger2.info(TAG, "readBytesFromNetWithoutCache 1, offset:" + offset + ", start.");
    long lastOffset = offset;
    while (!writeError && !stopped) {
      readBytes = activeSource.read(buffer, lastOffset, callback);
      synchronized (byteList) {
        // A negative count ends the stream: readError is set and the writer woken, so the writer
        // exits after draining what is left.
        if (readBytes >= 0) {
          lastOffset += readBytes;
          Logger2.info(TAG, "readBytesFromNetWithoutCache 2-1, offset:" + offset
                  + ", lastOffset:" + lastOffset + ", readByteCount:" + readBytes
                  + ", break.");
          // The copy is needed because buffer is reused by the next read.
          byte[] newBuffer = Arrays.copyOf(buffer, readBytes);
          byteList.add(newBuffer);
          byteList.notifyAll();

          // The queue's bytes are summed after each add; at 81920 × 128 = 10,485,760 bytes or
          // more, the reader waits until the writer removes an entry.
          int totalByteSize = 0;
          int listSize = byteList.size();
          for (int i = 0; i < listSize; i++) {
            byte[] bs = byteList.get(i);
            totalByteSize += bs.length;
          }
          final int MAX_CACHE_SIZE = DEFAULT_BUFFER_SIZE * 128;// 10M
          if (totalByteSize >= MAX_CACHE_SIZE) {
            Logger2.warn(TAG, "readBytesFromNetWithoutCache 3, offset:" + offset
                    + ", lastOffset:" + lastOffset + ", totalByteSize:"
                    + totalByteSize + ",totalByteSize >= MAX_CACHE_SIZE wait.");
            try {
              // 数据缓存满了
              byteList.wait();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          continue;
        } else {
          readError = true;
          byteList.notifyAll();
          Logger2.warn(TAG, "readBytesFromNetWithoutCache 2, offset:" + offset
                  + ", lastOffset:" + lastOffset + ", readByteCount:" + readBytes
                  + ", break.");
          break;
        }
      }
    }
    Logger2.info(TAG, "readBytesFromNetWithoutCache 4, offset:" + offset + ", end."
            + "  ,mWriteByteErrorWithoutCache:" + writeError + ", stopped:"
            + stopped);
    // After a write failure or shutdown, queued data is discarded because nothing will write it.
    if (writeError || stopped) {// 预防潜在的可能性
      if (null != byteList) {
        synchronized (byteList) {
          if (null != byteList) {
            byteList.clear();
          }
        }
      }
    }
  }

  /**
   * Called from shutdown: setting both flags, clearing the queue and notifying it makes both
   * threads leave their loops; it does nothing in cache mode, where the queue is null.
   */
  private void resetByteList() {
    Logger2.info(TAG, "HttpProxyCache shutdown \uff0cresetByteListWithoutCache, mByteList == null\uff1a"
            + (byteList == null));
    if (null == byteList) {
      Logger2.warn(TAG, "resetByteListWithoutCache, mByteList == null, return.");
      return;
    }
    writeError = true;
    readError = true;
    if (byteList != null) {
      synchronized (byteList) {
        if (byteList != null) {
          byteList.clear();
          byteList.notifyAll();
        }
      }
    }
  }


  /**
   * Locale.US keeps the numbers in the header in ASCII digits whatever the device locale.
   */
  private String format(String pattern, Object... args) {
    return String.format(Locale.US, pattern, args);
  }

  /**
   * Builds a CacheInfo from a new File on the cache file's absolute path, the indexed cached byte
   * count (-1 without an index), the current position and the total.
   */
  protected void notifyCacheAvailable(long cachePos, long totalLength, int percentsAvailable) {
    if (cacheListener == null) {
      return;
    }
    File file = null;
    File cacheFile = cache != null ? cache.file : null;
    if (cacheFile != null) {
      file = new File(cacheFile.getAbsolutePath());
    }
    long locallyAvailableBytes = cacheIndex == null ? -1 : cacheIndex.getCachedLength();
    String sourceUrl = source.getUrl();
    CacheInfo cacheInfo = new CacheInfo(file, sourceUrl, locallyAvailableBytes, cachePos, totalLength, percentsAvailable);

    if (hasCacheAwareListener()) {
      ((CacheAvailableListener) cacheListener).onCacheAvailable(cacheInfo);
    } else if (cacheListener != null) {
      cacheListener.onCacheAvailable(file, sourceUrl, percentsAvailable);
    }
  }


  /**
   * Called by the source while cached serving runs; it marks the cache file complete once the
   * index reports the whole download, so later headers can take the length from the file.
   */
  @Override
  public void onSourceUpdate(long currentOffset, long contentLength) {
    try {
      if (cacheIndex != null && cacheIndex.isDownloadComplete()) {
        cache.complete();
      }
    } catch (ProxyCacheException e) {
      e.printStackTrace();
    }
  }


  /**
   * Sets stopped first so the loops see it, stops both sources, wakes the in-memory threads, then
   * closes the file cache if there is one; a close failure is only logged through onError.
   */
  public void shutdown() {

    Logger2.info(TAG, "HttpProxyCache shutdown ");

    try {
      this.stopped = true;
      if (activeSource != null) {
        activeSource.stop();
      }
      if (source != null) {
        source.stop();
      }
      resetByteList();
      if (null == cache) {
        Logger2.info(TAG, "shutdown\uff0ccache == null.");
        return;
      }
      cache.close();
    } catch (ProxyCacheException e1) {
      onError(e1);
    }
  }


  /**
   * Interruptions are logged at info level; any other error is logged at error level with the
   * throwable.
   */
  protected final void onError(final Throwable e) {
    boolean interruption = e instanceof ProxyInterruptedException;
    if (interruption) {
      Logger2.info(TAG, "PHttproxyCache is interrupted");
    } else {
      Logger2.error(TAG, "PHttproxyCache error", e);
    }
  }


}

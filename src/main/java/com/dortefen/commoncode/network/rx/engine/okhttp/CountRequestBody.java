/*
 * Wraps another RequestBody so that every chunk written to the network sink is also reported to an
 * RxCountListener as upload progress. The content type and length come from the wrapped body, and
 * writeTo routes the wrapped body's output through a CountingSink that keeps a running byte total.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import com.dortefen.commoncode.network.rx.RxCountListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 计数器
 */
public class CountRequestBody extends RequestBody {

    private RequestBody mRequestBody;
    private RxCountListener countListener;

    public CountRequestBody(RequestBody requestBody, RxCountListener countListener) {
        this.mRequestBody = requestBody;
        this.countListener = countListener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        this.mRequestBody.writeTo(bufferedSink);
        bufferedSink.flush(); // 必须调用flush，否则最后一部分数据可能不会被写入


    }

    /**
     * Counts a chunk only after the underlying write returns, so a write that throws is never
     * reported as progress.
     */
    private class CountingSink extends ForwardingSink {

        //当前写入字节数
        private long bytesWritten = 0;
        private long contentLength = 0;

        public CountingSink(Sink sink) {
            super(sink);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            //计算，回调
            if (contentLength == 0) {
                contentLength = contentLength();
            }
            bytesWritten += byteCount;
            if (countListener != null) {
                countListener.onUploadChange(bytesWritten, contentLength);
            }
        }

    }
}

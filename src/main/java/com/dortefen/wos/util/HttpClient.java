/*
 * Blocking POST helpers built on one shared OkHttp client with fixed timeouts. post sends a
 * url-encoded form. postFile sends a multipart form whose "filecontent" part streams a byte range
 * of a file through FileRangeBody, which reports progress and aborts on cancel. Both end in
 * execute, which turns any reply or failure into an HttpResult instead of throwing, so callers
 * read status and httpCode rather than catching exceptions.
 */
package com.dortefen.wos.util;

import android.content.Context;

import com.dortefen.wos.api.ProgressCallback;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Blocking HTTP calls of the WOS SDK. Plain calls POST their parameters as a url-encoded form;
 * uploads POST a multipart form with the parameters and the bytes as the part "filecontent".
 * A 2xx reply is SUCCESS; anything else, or no reply, is FAILURE with whatever body came back.
 */
public class HttpClient {

    /** Pseudo-header: when present, the body is streamed (chunked) in pieces of this many bytes. */
    private static final String CHUNKED_STREAMING_MODE = "ChunkedStreamingMode";
    /**
     * Piece size for reading and writing the file range when the headers give no usable
     * ChunkedStreamingMode value.
     */
    private static final int DEFAULT_CHUNK = 64 * 1024;
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Shared by every call so connections are pooled. Calls block the calling thread, so they
     * belong off the main thread, where Android forbids network access.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /** Tells a running upload to stop sending. */
    public interface CancelSignal {
        boolean isCanceled();
    }

    public static HttpResult post(Context context, String url, Map<String, String> params, Map<String, String> headers) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null parameter values are sent as empty strings.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return execute(url, headers, form.build());
    }

    /**
     * Uploads the bytes [offset, offset + length) of the file at path.
     */
    public static HttpResult postFile(Context context, String url, Map<String, String> params, Map<String, String> headers,
                                      String path, long offset, long length, ProgressCallback callback, CancelSignal signal) {
        // The headers are copied so that removing the pseudo-header leaves the caller's map
        // untouched; the pseudo-header itself is not sent to the server.
        Map<String, String> sendHeaders = new HashMap<>(headers);
        String chunk = sendHeaders.remove(CHUNKED_STREAMING_MODE);
        int chunkSize = DEFAULT_CHUNK;
        boolean chunked = false;
        // A number such as "32768" switches to chunked streaming with 32 KB pieces. Text that is
        // not a number keeps 64 KB pieces and a known content length.
        if (chunk != null) {
            try {
                chunkSize = Integer.parseInt(chunk);
                chunked = true;
            } catch (NumberFormatException ignored) {
                // keep the default piece size and a known length
            }
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // The file part is named "filecontent" with the file name "blob". Its bytes come from the
        // range body and are read only when OkHttp writes the request.
        multipart.addFormDataPart("filecontent", "blob",
                new FileRangeBody(path, offset, length, chunkSize, chunked, callback, signal));
        return execute(url, sendHeaders, multipart.build());
    }

    private static HttpResult execute(String url, Map<String, String> headers, RequestBody body) {
        Request request;
        try {
            // A malformed url makes the builder throw IllegalArgumentException, which becomes a
            // FAILURE with code -1 and the url in the message.
            request = new Request.Builder().url(url).headers(Headers.of(headers)).post(body).build();
        } catch (IllegalArgumentException e) {
            return new HttpResult(HttpResult.HttpStatus.FAILURE, -1, null, "bad url: " + url);
        }
        // try-with-resources closes the response and its connection, and the body is read fully as
        // a string before that. Any 2xx code counts as SUCCESS, and the body is kept for the
        // caller to parse.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? null : responseBody.string();
            HttpResult.HttpStatus status = response.isSuccessful() ? HttpResult.HttpStatus.SUCCESS : HttpResult.HttpStatus.FAILURE;
            return new HttpResult(status, response.code(), text, response.message());
        } catch (IOException e) {
            // Network errors, timeouts and a cancelled upload (the IOException thrown from
            // FileRangeBody.writeTo) all end here, with httpCode -1 and no body.
            return new HttpResult(HttpResult.HttpStatus.FAILURE, -1, null, e.toString());
        }
    }

    /**
     * Streams a byte range of a file, reporting the bytes written after each piece and stopping
     * with an IOException once the task is cancelled.
     */
    private static class FileRangeBody extends RequestBody {
        private final String path;
        private final long offset;
        private final long length;
        private final int chunkSize;
        private final boolean chunked;
        private final ProgressCallback callback;
        private final CancelSignal signal;

        FileRangeBody(String path, long offset, long length, int chunkSize, boolean chunked,
                      ProgressCallback callback, CancelSignal signal) {
            this.path = path;
            this.offset = offset;
            this.length = length;
            this.chunkSize = chunkSize;
            this.chunked = chunked;
            this.callback = callback;
            this.signal = signal;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        /**
         * An unknown part length leaves the whole multipart body's length unknown, so OkHttp
         * streams it chunked. Otherwise the exact range length is declared.
         */
        @Override
        public long contentLength() {
            return chunked ? -1 : length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Example: a length of 150000 with 65536-byte pieces reads 65536, 65536 and 18928
            // bytes, and reports progress of 65536, 131072 and 150000 out of 150000.
            byte[] buffer = new byte[chunkSize];
            long written = 0;
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                // Positions the file at the range start; progress counts only this range, not the
                // whole file.
                file.seek(offset);
                while (written < length) {
                    // Checked before each piece, so a cancel stops the body within one piece. The
                    // IOException aborts the call, and execute then returns FAILURE.
                    if (signal != null && signal.isCanceled()) {
                        throw new IOException("upload canceled");
                    }
                    // Never asks for more than the bytes left in the range, so the last piece is
                    // trimmed to fit.
                    int read = file.read(buffer, 0, (int) Math.min(buffer.length, length - written));
                    // A file shorter than offset + length fails the upload rather than sending a
                    // short body.
                    if (read < 0) {
                        throw new IOException("file ended before " + (offset + length));
                    }
                    sink.write(buffer, 0, read);
                    // Flushing each piece pushes it on before progress is reported, so progress
                    // follows bytes handed onward rather than bytes held in the buffer.
                    sink.flush();
                    written += read;
                    if (callback != null) {
                        callback.onProgress(written, length);
                    }
                }
            }
        }
    }

    public static class HttpResult {
        public enum HttpStatus { SUCCESS, FAILURE }

        public final HttpStatus status;
        /**
         * The HTTP status code, or -1 when no response was received.
         */
        public final int httpCode;
        /**
         * The raw reply text, kept on non-2xx replies too so the server's error body can be
         * parsed; null when no response was received.
         */
        public final String body;
        /**
         * The reason phrase, or the exception or bad-url text; it is shown only through toString.
         */
        private final String message;

        HttpResult(HttpStatus status, int httpCode, String body, String message) {
            this.status = status;
            this.httpCode = httpCode;
            this.body = body;
            this.message = message;
        }

        @Override
        public String toString() {
            return "HttpResult{status=" + status + ", httpCode=" + httpCode + ", message=" + message + ", body=" + body + "}";
        }
    }
}

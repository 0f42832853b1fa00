/*
 * Translates between the library's RxRequest and OkHttp. It builds an OkHttp Request with the URL,
 * merged headers, method and body, and later parses the OkHttp response back into the request's
 * result type. Header building also prepares resumable downloads, and updateRequest reuses a built
 * request while refreshing only its headers. Upload progress goes through CountRequestBody when a
 * listener is set, and the response stream is read through RxCountInputStream.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import android.text.TextUtils;

import com.dortefen.commoncode.network.monitor.ResponseSizeChecker;
import com.dortefen.commoncode.network.rx.RxFormItem;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commoncode.network.rx.utils.RxCountInputStream;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;
import com.dortefen.commoncode.network.rx.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Internal;

public class RequestAdapter<T> {

    /**
     * Wraps the response as an RxResponse, lets the request's parser (or an RxStringParser by
     * default) fill rxResponse.result, and closes the stream in finally. A null response throws.
     * An OutOfMemoryError during parsing is reported with the URL and params, and the method then
     * returns null instead of failing.
     */
    public static <T> T parseResponse(RxRequest<T> request, BaseOkHttpEntity entity) throws Throwable {
        T result = null;

        Response res = entity.getResponse();
        if (res == null) {
            throw new Throwable("response is null");
        }

        // OkHttp gives a content length of -1 when the server sends none, and that value is passed
        // through unchanged.
        RxResponse<T> rxResponse = new RxResponse<T>(res.code(), RxIoUtils.headersToMap(res.headers()), res.body().byteStream(), res.body().contentLength());

        try {
            if (rxResponse.in != null) {
                RxParser parser = request.getParser();
                if (parser == null) {
                    parser = new RxStringParser();
                }

                // For a 206 partial response, the first number in the request's Range header
                // becomes the starting offset; for example, "bytes=5000-" gives 5000. Otherwise
                // the offset stays 0.
                long offset = 0;
                // 如果是断点续传
                if (rxResponse.statusCode == 206 && request.getHeaders() != null) {
                    String range = request.getHeaders().get("Range");
                    if (!TextUtils.isEmpty(range)) {
                        Pattern pattern = Pattern.compile("\\d+");
                        Matcher matcher = pattern.matcher(range);
                        if (matcher.find()) {
                            offset = Long.parseLong(matcher.group(0));
                        }
                    }
                }

                // The parser reads through this wrapper, which receives the offset, the body
                // length and the request's count listener, and the finally block closes the
                // wrapper.
                rxResponse.in = new RxCountInputStream(rxResponse.in, offset, rxResponse.contentLength,
                        request.getCountListener());

                try {
                    parser.parse(request, rxResponse);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    new ResponseSizeChecker(request.getUrl(), request.getParams()).report(e);
                    return null;
                }
                result = rxResponse.result;

            }
        } finally {
            try {
                if (rxResponse.in != null) {
                    rxResponse.in.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public static Request getOkhttpRequest(RxRequest<?> request, Map<String, String> globalHeader) {
        Request.Builder builder = new Request.Builder();
        if (request == null) {
            return builder.build();
        }
        // The encoded URL is computed once and cached on the request, so a rebuilt request reuses
        // it. For GET (method 0) the params are appended to the URL; other methods send them in
        // the body.
        if (TextUtils.isEmpty(request.getEncodeUrl())) {
            // 0: GET
            request.setEncodeUrl(request.getMethod() == 0
                    ? StringUtil.newUrl(request.getUrl(), request.getParams())
                    : request.getUrl());
        }
        builder.url(request.getEncodeUrl());
        builder.headers(buildHeaders(request, globalHeader));
        applyMethod(builder, request);
        return builder.build();
    }

    private static Headers buildHeaders(RxRequest<?> request, Map<String, String> globalHeader) {
        // For resumable downloads, Range starts at the existing file's length so the server sends
        // only the remainder. For example, a 5000-byte file gives "bytes=5000-". An empty or
        // missing file sends no Range. The body is asked for uncompressed, so the file holds the
        // same bytes that Range counts.
        if (request.isContinuinglyTransferring()) {
            request.addHeader("Accept-Encoding", "identity");
            File downloadFile = request.getDownloadFile();
            if (downloadFile != null && downloadFile.exists() && downloadFile.isFile()) {
                long fileLength = downloadFile.length();
                if (fileLength > 0) {
                    request.addHeader("Range", "bytes=" + fileLength + "-");
                }
            }
        }

        // Headers are rebuilt from scratch each time: request headers first, then the global
        // headers for the URL. They are added leniently, so values skip OkHttp's strict checks. A
        // global header with the same name adds a second value instead of replacing the first,
        // empty keys are skipped, and empty or null values become "".
        Headers.Builder builder = new Headers.Builder();
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = headers.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Internal.instance.addLenient(builder, key, value);
            }
        }
        if (globalHeader != null) {
            for (String key : globalHeader.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = globalHeader.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Internal.instance.addLenient(builder, key, value);
            }
        }
        return builder.build();
    }

    /**
     * Used when the entity already holds a built request. Outside resumable mode the request is
     * returned as is. Otherwise only its headers are rebuilt, so Range follows the file's current
     * length; for example, if the file has reached 12000 bytes, the retry asks for "bytes=12000-".
     */
    public static Request updateRequest(RxRequest request, Request rq, Map<String, String> globalHeader) {
        if (!request.isContinuinglyTransferring()) {
            return rq;
        }
        return rq.newBuilder()
                .headers(buildHeaders(request, globalHeader))
                .build();

    }

    /**
     * Maps the integer method code to an OkHttp verb. Only POST, PUT, PATCH and -1 build a body,
     * and any other unlisted code throws IllegalStateException.
     */
    private static void applyMethod(Request.Builder builder, RxRequest<?> request) {
        switch (request.getMethod()) {
            case 0: // GET
                builder.get();
                break;
            case 1: // POST
                builder.post(buildRequestBody(request));
                break;
            case 2: // PUT
                builder.put(buildRequestBody(request));
                break;
            case 3: // DELETE
                builder.delete();
                break;
            case 4: // HEAD
                builder.head();
                break;
            case 5: // OPTIONS
                builder.method("OPTIONS", null);
                break;
            case 6: // TRACE
                builder.method("TRACE", null);
                break;
            case 7: // PATCH
                builder.patch(buildRequestBody(request));
                break;
            case -1: // deprecated GET or POST
                builder.post(buildRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Picks the body in priority order: a raw file sent as octet-stream, else a multipart form of
     * params and file parts, else a URL-encoded form of params.
     */
    private static RequestBody buildRequestBody(RxRequest<?> request) {
        RequestBody requestBody = null;
        int method = request.getMethod();
        // 只有POST(1)、PUT(2)、PATCH(7)和按POST发送的-1带请求体
        if (!(method == 1
                || method == 2
                || method == 7
                || method == -1)) {
            return requestBody;
        }
        if (request.getRawFile() != null) {
            requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), request.getRawFile());
        } else if (request.isMultipart()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            Map<String, String> params = request.getParams();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are written back into the request's params map as "", so the map
                    // itself is changed.
                    if (entry.getValue() == null) {
                        entry.setValue("");
                    }
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            List<RxFormItem> fileParts = request.getFileParts();
            if (fileParts != null && !fileParts.isEmpty()) {
                for (RxFormItem item : fileParts) {
                    // A part with no data of its own is sent from its file; otherwise its data is
                    // sent.
                    if (item.getData() == null) {
                        builder.addFormDataPart(item.getFormName(), item.getFileName(), RequestBody.create(MediaType.parse(item.getContentType()), item.getFile()));
                    } else {
                        builder.addFormDataPart(item.getFormName(), item.getFileName(), RequestBody.create(MediaType.parse(item.getContentType()), item.getData()));
                    }
                }
            }
            requestBody = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            Map<String, String> params = request.getParams();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null value is sent as "", as in the multipart form.
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            requestBody = builder.build();
        }
        requestBody = requestBody == null
                ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "")
                : requestBody;
        // 支持上传的进度条显示
        return request.getCountListener() == null ? requestBody : new CountRequestBody(requestBody, request.getCountListener());
    }

}

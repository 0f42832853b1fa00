package com.valmevio.weblib.http;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 生成RequestBody的封装类
 */

public class RequestBuilder {

    /**
     * 通过POST参数请求
     * @param url
     * @param arrayList
     * @return
     */
    public static Request buildRequest(String url, ParamsArrayList arrayList) {

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // Always a body, even an empty one, because okhttp refuses POST without a body.
        RequestBody requestBody = getFormEncodingBody(arrayList);

        builder.method("POST",requestBody);

        return builder.build();
    }

    /**
     * 通过POST方法
     * @param arrayList
     * @return
     */
    public static RequestBody getFormEncodingBody(ParamsArrayList arrayList) {

        FormBody.Builder builder = new FormBody.Builder();

        // A null or empty list yields an empty form.
        if (arrayList!=null&&arrayList.size()>0) {

            for (RequestParams entry : arrayList) {

                // Only String values are sent, as given: addString has already URL-encoded them.
                // Objects added through addObject are skipped without notice.
                if (entry.value instanceof String) {
                    builder.addEncoded(entry.key, (String)entry.value);
                }

            }

        }

        return builder.build();
    }
}

/*
 * Buffers the whole body in memory, then decodes it with the charset parameter of a Content-Type
 * header, matched by name ignoring case. parse only stores what readString returns. readString is
 * static and accepts any RxResponse, whatever its result type. Header lookup walks the whole map,
 * because names keep the case they arrived with.
 */
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Reads the body as text, in the charset of its Content-Type, else UTF-8.
 */
public class RxStringParser extends RxParser<String> {
    @Override
    public void parse(RxRequest<String> request, RxResponse<String> response) throws Throwable {
        response.result = readString(response);
    }

    public static String readString(RxResponse<?> response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream skips the loop and yields an empty decoded string.
        if (response.in != null) {
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1. The stream is left open here.
            while ((n = response.in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), charset(response.headers));
    }

    private static Charset charset(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if ("content-type".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                    // For text/html; charset="utf-8", the part charset="utf-8" matches ignoring
                    // case. substring(8) drops the eight characters of charset=, and removing
                    // quotes leaves utf-8.
                    for (String part : header.getValue().split(";")) {
                        part = part.trim();
                        if (part.toLowerCase().startsWith("charset=")) {
                            try {
                                // Charset.forName throws on an illegal or unsupported name.
                                // Ignoring that lets the loop try the next part or header.
                                return Charset.forName(part.substring(8).replace("\"", ""));
                            } catch (Exception ignored) {
                                // an unknown charset falls back to UTF-8
                            }
                        }
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}

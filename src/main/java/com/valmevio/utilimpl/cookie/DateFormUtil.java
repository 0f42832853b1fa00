/*
 * Converts cookie dates between Date and text in two fixed patterns. Formatting picks one pattern
 * by the rfc1123 flag, parsing tries both in order, and both go through format(), which builds a
 * new US-locale GMT formatter on every call.
 */
package com.valmevio.utilimpl.cookie;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Cookie dates: ISO 8601 (yyyy-MM-dd'T'HH:mm:ss.SSSZ) for pages, RFC 1123 in GMT for the
 * expires attribute.
 */
public class DateFormUtil {

    private static final String ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String RFC_1123 = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";

    public String formatDate(Date date) {
        return formatDate(date, false);
    }

    public String formatDate(Date date, boolean rfc1123) {
        if (date == null) {
            return null;
        }
        // Z writes the zone as a numeric offset, so ISO output here always ends in +0000.
        return format(rfc1123 ? RFC_1123 : ISO_8601).format(date);
    }

    /**
     * The date of an ISO 8601 or RFC 1123 string, or null.
     */
    public Date parseDate(String dateString) {
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        // ISO is tried first; an RFC 1123 string fails it at the first field and falls through to
        // the second pattern.
        for (String pattern : new String[]{ISO_8601, RFC_1123}) {
            try {
                return format(pattern).parse(dateString);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static SimpleDateFormat format(String pattern) {
        // A new SimpleDateFormat per call, because instances are not thread-safe; Locale.US keeps
        // day and month names in English, and GMT matches the literal 'GMT' in RFC 1123.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}

/*
 * Parses a URL string into scheme, authority, path, an ordered query map and a fragment, lets
 * callers edit those parts, and rebuilds a URL string from them. The constructor first turns
 * backslashes into slashes, finds the first ':' once, and hands that offset to each extract helper
 * in turn; the query and fragment helpers also use it as the start of their '?' and '#' searches.
 * cachedUrl holds the last string form. The constructor seeds it with the normalized input, so
 * toString returns that text unchanged until a setter or query edit clears it; after that,
 * composeUrl rebuilds it from the parts. getEncodedUrl and toStringNoQueryAndFragment compose a
 * fresh string on every call and bypass the cache.
 */
package com.dortefen.commoncode.network.toolbox;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class WubaUri {

	private String scheme;

	private String mAuthority;

	/**
	 * Insertion-ordered so a rebuilt query keeps the parsed order; putting an existing key
	 * replaces its value without moving it.
	 */
	private LinkedHashMap<String, String> queryParams = new LinkedHashMap<String, String>();


	private String path;
	/**
	 * Null means the string form is stale: every setter and query edit nulls it, but setTag does
	 * not, since the tag is not part of the URL.
	 */
	private String cachedUrl;

	private String fragment;

	private String mTag;

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public WubaUri() {

	}

	public WubaUri(String url) {
		// Empty input leaves every part null and the map empty, so toString composes "" because
		// there is no scheme.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		url = removeBackSlantInUri(url);
		cachedUrl = url;
		int schemeOffset = findSchemeSeparator(url);
		scheme = extractScheme(url, schemeOffset);
		mAuthority = extractAuthority(url, schemeOffset);
		path = extractPath(url, schemeOffset);
		queryParams = parseQueryParams(url, schemeOffset);
		fragment = extractFragment(url, schemeOffset);

	}

	/**
	 * 将uri地址中的”\“替换为"/"
	 */
	public static String removeBackSlantInUri(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		char[] ch = url.toCharArray();
		final int length = ch.length;
		for (int i = 0; i < length; i++) {
			if (ch[i] == '#' || ch[i] == '?') {
				break;
			}
			if (ch[i] == '\\') {
				ch[i] = '/';
			}
		}

		return new String(ch);
	}

	public void appendQueryParameter(String key, String value) {
		queryParams.put(key, value);
		cachedUrl = null;
	}

	public String removeQueryParameter(String key) {
		String removed = queryParams.remove(key);
		cachedUrl = null;
		return removed;
	}

	public String getScheme() {
		return nullToEmpty(scheme);
	}

	public String getAuthority() {
		return nullToEmpty(mAuthority);
	}

	public String getPath() {
		return nullToEmpty(path);
	}

	public String getQueryParameter(String key) {
		return queryParams.get(key);
	}

	/**
	 * Unlike the other part getters, this returns null rather than "" when there is no fragment.
	 */
	public String getFragment() {
		return fragment;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
		cachedUrl = null;
	}

	public void setAuthority(String authority) {
		this.mAuthority = authority;
		cachedUrl = null;
	}

	public void setPath(String path) {
		this.path = path;
		cachedUrl = null;
	}

	public void setFragment(String fragmentString) {
		this.fragment = fragmentString;
		cachedUrl = null;
	}

	public boolean containQueryParamer(String key) {
		return queryParams.containsKey(key);
	}

	public String toStringNoQueryAndFragment() {
		return composeUrl(scheme, mAuthority, path, null, null);
	}

	@Override
	public String toString() {
		if (cachedUrl == null) {
			cachedUrl = composeUrl(scheme, mAuthority, path, getQuery(), fragment);
		}
		return cachedUrl;
	}

	public String getEncodedUrl() {
		String query = getEncodedQuery();
		return composeUrl(scheme, mAuthority, path, query, fragment);
	}

	public String getEncodedQuery() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : queryParams.entrySet()) {
			NameValuePair nameValuePair = new BasicNameValuePair(entry.getKey(), entry.getValue());
			pairs.add(nameValuePair);
		}
		// URLEncodedUtils encodes each name and value as UTF-8 form data and joins the pairs with
		// '&'.
		return URLEncodedUtils.format(pairs, "UTF-8");
	}

	/**
	 * Raw, unencoded join in map order: entries with empty keys are skipped, and null or empty
	 * values are written as "k=", e.g. {a→1, b→null} gives "a=1&b=".
	 */
	public String getQuery() {
		if (queryParams == null || queryParams.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : queryParams.entrySet()) {
			if (TextUtils.isEmpty(entry.getKey())) {
				continue;
			}
			if (TextUtils.isEmpty(entry.getValue())) {
				sb.append(entry.getKey()).append("=").append("&");
				continue;
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 *
	 * Indicate whether current WubaUri is image type.
	 *
	 * @return true if it is a image URL, else false.
	 *
	 */
	public boolean isImageUrl() {
		if (path == null) {
			return false;
		}
		// Case-sensitive suffix test on the path alone, so the query never counts.
		return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".gif");
	}

	public static String composeUrl(String scheme, String authority, String path, String query,
					 String fragment) {
		StringBuilder sb = new StringBuilder();
		// Without a scheme nothing is composed, even when the other parts are set.
		if (TextUtils.isEmpty(scheme)) {
			return sb.toString();
		}
		sb.append(scheme).append("://");
		sb.append(authority);
		sb.append(path);
		if (TextUtils.isEmpty(query) && TextUtils.isEmpty(fragment)) {
			return sb.toString();
		}
		if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(fragment)) {
			return sb.append("?#").append(fragment).toString();
		}
		sb.append("?");
		sb.append(query);
		if (TextUtils.isEmpty(fragment)) {
			return sb.toString();
		}
		return sb.append("#").append(fragment).toString();
	}

	private int findSchemeSeparator(String uriString) {
		return uriString.indexOf(':');
	}

	/**
	 * null will return if scheme not exist
	 */
	private String extractScheme(String uriString, int schemeOffset) {
		// Everything before the first ':' in the whole string is the scheme.
		return schemeOffset == -1 ? null : uriString.substring(0, schemeOffset);
	}

	/**
	 * null will return if authority not exist
	 */
	private String extractAuthority(String uriString, int schemeOffset) {
		int length = uriString.length();
		if (length > schemeOffset + 2 && uriString.charAt(schemeOffset + 1) == '/'
				&& uriString.charAt(schemeOffset + 2) == '/') {

			// The authority runs from schemeOffset + 3 up to the first '/', '?' or '#', or to
			// the end of the string.

			int authorityOffset = schemeOffset + 3;
			int end = authorityOffset;

			while (end < length) {
				char ch = uriString.charAt(end);
				if (ch == '/' || ch == '?' || ch == '#') {
					break;
				} else {
					end++;
				}
			}
			return uriString.substring(authorityOffset, end);
		} else {
			return null;
		}
	}

	/**
	 * empty String will return if path not exist
	 */
	private String extractPath(String uriString, int schemeOffset) {
		// With a scheme, a ':' that is last or is not followed by '/' (e.g. "tel:123") yields
		// null, not "".
		if (schemeOffset > -1) {
			if (schemeOffset + 1 == uriString.length()) {
				return null;
			} else if (uriString.charAt(schemeOffset + 1) != '/') {
				return null;
			}
		}
		// Find start of authority part
		int pathStart = 0;
		int length = uriString.length();

		// After "//" the authority is skipped; a '?' or '#' before any '/' means there is no path,
		// and running off the end leaves pathStart at length, giving "".
		if (length > schemeOffset + 2 && uriString.charAt(schemeOffset + 1) == '/'
				&& uriString.charAt(schemeOffset + 2) == '/') {
			pathStart = schemeOffset + 3;
			authorityLoop: while (pathStart < length) {
				switch (uriString.charAt(pathStart)) {
				case '/': {
					break authorityLoop;
				}
				case '?': {
					return "";
				}
				case '#': {
					return "";
				}
				}
				pathStart++;
			}
		} else {
			// Without "//" the path starts right after ':', or at 0 when there is no scheme, e.g.
			// "file:/x" gives "/x".
			pathStart = schemeOffset + 1;
		}

		// Find end of path, query, and fragment
		int pathEnd = pathStart;
		pathLoop: while (pathEnd < length) {
			switch (uriString.charAt(pathEnd)) {
			case '?':
				break pathLoop;
			case '#':
				break pathLoop;
			}
			pathEnd++;
		}

		return uriString.substring(pathStart, pathEnd);
	}

	private String extractRawQuery(String uriString, int pathStart) {
		int queryStart = uriString.indexOf('?', pathStart);
		if (queryStart == -1) {
			return null;
		}
		int fragmentStart = indexOfFragmentSeparator(uriString, pathStart);
		if (fragmentStart == -1) {
			return uriString.substring(queryStart + 1);
		}
		// A '#' before the first '?' puts that '?' inside the fragment, so there is no query:
		// "a#f?x" gives null while "a?x=1#f" gives "x=1".
		if (fragmentStart < queryStart) {
			return null;
		}
		return uriString.substring(queryStart + 1, fragmentStart);
	}

	private int indexOfFragmentSeparator(String uriString, int pathStart) {
		return uriString.indexOf('#', pathStart);
	}

	/**
	 * empty map will return if query not exist
	 */
	private LinkedHashMap<String, String> parseQueryParams(String uriString, int pathStart) {
		String query = extractRawQuery(uriString, pathStart);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) {
			return map;
		}
		String[] querys = query.split("\\&");
		if (querys == null || querys.length == 0) {
			return map;
		}

		for (String que : querys) {
			// String.split drops trailing empty strings, so "k" and "k=" both store k→null. "=v"
			// stores under key "", and an empty token from "&&" stores ""→null. Tokens that split
			// into more than two parts, such as "t=a=b", are dropped, a repeated key keeps its
			// last value, and values are not decoded.
			String[] keyValue = que.split("\\=");
			if (keyValue == null || keyValue.length == 0) {
				continue;
			}
			if (keyValue.length > 2) {
				continue;
			}
			if (keyValue.length == 1) {
				map.put(keyValue[0], null);
			} else {
				map.put(keyValue[0], keyValue[1]);
			}

		}

		return map;
	}

	/**
	 * null will return if fragment not exist
	 */
	private String extractFragment(String uriString, int pathStart) {
		int fragmentSeparator = indexOfFragmentSeparator(uriString, pathStart);
		// Everything after the first '#' is the fragment, including any later '?' or '#'.
		return fragmentSeparator == -1 ? null : uriString.substring(fragmentSeparator + 1);
	}

	private String nullToEmpty(String s) {
		return s == null ? "" : s;
	}


}

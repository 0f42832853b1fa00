/*
 * React Native module that turns a JavaScript error map into a JSException. WBJSErrorReport writes
 * each key with its string value into a multi-line report, then reads message, name and stack. It
 * builds an exception whose stack trace holds two synthetic frames carrying those values.
 */
package com.valmevio.collegernimpl.kit.module;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.dortefen.rn.base.ReactApplicationContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;

public class WBBuglyManager extends WubaReactContextBaseJavaModule {
	public WBBuglyManager(ReactApplicationContextWrapper context) {
		super(context);
	}

	@ReactMethod
	public void WBJSErrorReport(ReadableMap error) {
		ReadableMapKeySetIterator iterator = error.keySetIterator();
		StringBuilder report = new StringBuilder();
		String message = "JSError: can't get message";
		String name = "JSError: can't get name";
		String stack = "JSError: can't get name";

		// If any value cannot be read as a string, the catch keeps the placeholder text for every
		// field not yet read, and the report keeps only the lines added so far.
		try {
			while (iterator.hasNextKey()) {
				String key = iterator.nextKey();
				report.append(key).append(": ").append(error.getString(key)).append("\r\n");
			}

			message = error.getString("message");
			name = error.getString("name");
			stack = error.getString("stack");
		} catch (Exception e) {
			e.printStackTrace();
		}

		new JSException(message).setStackTrace(new StackTraceElement[]{new StackTraceElement(name, stack, "JSError.js", 1), new StackTraceElement("JSError", report.toString(), "JSError.js", 2),});
	}
}

/*
 * Checked exception for JavaScript errors; its constructors only pass message and cause on to
 * Exception, and WBBuglyManager builds one from an error map.
 */
package com.valmevio.collegernimpl.kit.module;

public class JSException extends Exception {
    private static final long serialVersionUID = -6460747213856718744L;

    public JSException() {
        super();
    }

    public JSException(String detailMessage) {
        super(detailMessage);
    }

    public JSException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public JSException(Throwable throwable) {
        super(throwable);
    }
}

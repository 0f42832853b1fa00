/*
 * Describes one part of a multipart upload, backed either by a File or by a byte array. It also
 * holds the form field name, file name and content type, and RxRequest collects these items
 * through addFile and addBytes.
 */
package com.dortefen.commoncode.network.rx;

import android.text.TextUtils;

import java.io.File;

public class RxFormItem {

    private String formName;
    private File file;
    private byte[] data;
    private String fileName;
    private String contentType;

    public RxFormItem(String formName, String fileName, File file, String contentType) {
        this.formName = formName;
        this.fileName = fileName;
        this.file = file;
        this.contentType = contentType;
        // An empty fileName falls back to the file's own name; with a null file this throws
        // NullPointerException.
        if (TextUtils.isEmpty(fileName)) {
            this.fileName = file.getName();
        }
        // Both constructor families default an empty content type to application/octet-stream.
        if (TextUtils.isEmpty(this.contentType)) {
            this.contentType = "application/octet-stream";
        }
    }

    public RxFormItem(String formName, File file, String contentType) {
        this(formName, null, file, contentType);
    }

    public RxFormItem(String formName, File file) {
        this(formName, null, file, null);
    }

    /**
     * Unlike the File constructors, this one derives no file name, so fileName stays whatever was
     * passed, possibly null, and file stays null.
     */
    public RxFormItem(String formName, String fileName, byte[] data, String contentType) {
        this.fileName = fileName;
        this.formName = formName;
        this.data = data;
        this.contentType = contentType;
        if (TextUtils.isEmpty(this.contentType)) {
            this.contentType = "application/octet-stream";
        }
    }

    public RxFormItem(String formName, String fileName, byte[] data) {
        this(formName, fileName, data, null);
    }

    public String getFormName() {
        return formName;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getData() {
        return data;
    }
}

// Stand-in for PictureSelector 2's com.luck.picture.lib.entity.LocalMedia (io.github.lucksiege
// pictureselector, not served by any registry): one picked or captured picture, with the members
// the image picker reads.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String realPath;
    private String androidQToPath;
    private String compressPath;
    private String fileName;
    private String mimeType;
    private long size;
    private boolean isOriginal;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }

    public String getRealPath() { return realPath; }
    public void setRealPath(String realPath) { this.realPath = realPath; }

    /** On Android Q and later: the copy of the picture inside the app's own storage. */
    public String getAndroidQToPath() { return androidQToPath; }
    public void setAndroidQToPath(String androidQToPath) { this.androidQToPath = androidQToPath; }

    /** Never set here: this stand-in does not compress. */
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    public boolean isOriginal() { return isOriginal; }
    public void setOriginal(boolean original) { isOriginal = original; }
}

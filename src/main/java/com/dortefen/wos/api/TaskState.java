/*
 * Tracks an upload task's state in a volatile int that other threads may change, and runs the two
 * long jobs that poll it: hashing the file in slices and posting bytes through HttpClient. The
 * task hands itself to HttpClient as its cancel signal, so setting the cancelled state reaches
 * both jobs. State 0, the field's default, means not started.
 */
package com.dortefen.wos.api;

import android.content.Context;

import com.dortefen.wos.WError;
import com.dortefen.wos.model.ChunkInfo;
import com.dortefen.wos.model.UploadPart;
import com.dortefen.wos.model.UploadTaskInfo;
import com.dortefen.wos.util.FileUtils;
import com.dortefen.wos.util.HttpClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

/**
 * State of one upload task (0 new, 1 running, 2 cancelled, 3 finished, 4 failed), and the work
 * that has to stop when the task is cancelled: hashing the file and sending its bytes.
 */
class TaskState implements HttpClient.CancelSignal {

    static final int STATE_RUNNING = 1;
    static final int STATE_CANCELED = 2;
    static final int STATE_FINISH = 3;
    static final int STATE_FAILED = 4;

    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * volatile, so a cancel set on one thread is seen by the thread that is hashing or sending.
     */
    private volatile int state;

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    boolean isRunning() {
        return state == STATE_RUNNING;
    }

    boolean isFinish() {
        return state == STATE_FINISH;
    }

    @Override
    public boolean isCanceled() {
        return state == STATE_CANCELED;
    }

    boolean isTaskOver() {
        return state == STATE_CANCELED || state == STATE_FINISH || state == STATE_FAILED;
    }

    /**
     * Computes the SHA-1 of the whole file and of each slice (one slice for a single upload) into
     * the task's ChunkInfo. Done once per task; -2000 when the file is gone, -1002 when cancelled.
     */
    WError calculateSlices(UploadTaskInfo taskInfo) throws IOException {
        ChunkInfo chunkInfo = taskInfo.getChunkInfo();
        // A repeated call reuses the stored hashes without reading the file again.
        if (chunkInfo.isCalculated()) {
            return WError.Success();
        }
        String path = taskInfo.getFilePathInfo().getFilePath();
        if (!FileUtils.exists(path)) {
            return new WError(-2000, "文件不存在！path:" + path);
        }
        long fileSize = taskInfo.getFileSize();
        // A single upload makes the whole file one slice; max with 1 keeps the size positive for
        // an empty file.
        long sliceSize = taskInfo.isSingleUpload() ? Math.max(fileSize, 1) : taskInfo.getSliceSize();
        MessageDigest whole = sha1();
        MessageDigest slice = sha1();
        ArrayList<UploadPart> parts = new ArrayList<>();
        byte[] buffer = new byte[BUFFER_SIZE];
        long offset = 0;
        long sliceStart = 0;
        try (InputStream in = new FileInputStream(path)) {
            while (offset < fileSize) {
                // Checked before every read, so a cancel stops the hashing within one 64 KiB read.
                if (isCanceled()) {
                    return WUploader.cancelledError();
                }
                // Never reads past the current slice's end, so the slice boundary is reached
                // exactly; with 1 MiB slices, the last read of the first slice asks only for what
                // remains of that MiB. The cast stays in int range because the value is at most
                // the buffer length.
                int want = (int) Math.min(buffer.length, sliceStart + sliceSize - offset);
                int read = in.read(buffer, 0, want);
                // If the file ends early, for instance because it shrank after sizing, the loop
                // stops and the bytes read so far form the final slice.
                if (read < 0) {
                    break;
                }
                whole.update(buffer, 0, read);
                slice.update(buffer, 0, read);
                offset += read;
                if (offset - sliceStart == sliceSize) {
                    // digest returns the slice's hash and resets it for the next slice, while
                    // whole keeps accumulating. A 2.5 MiB file with 1 MiB slices yields parts at
                    // 0, 1 MiB and 2 MiB, the last 0.5 MiB long.
                    parts.add(new UploadPart(sliceStart, offset - sliceStart, hex(slice.digest())));
                    sliceStart = offset;
                }
            }
        }
        // Adds the trailing partial slice; an empty file has none, so the isEmpty test gives it
        // one zero-length part.
        if (offset > sliceStart || parts.isEmpty()) {
            parts.add(new UploadPart(sliceStart, offset - sliceStart, hex(slice.digest())));
        }
        chunkInfo.setCalculated(hex(whole.digest()), parts);
        return WError.Success();
    }

    /**
     * Sends the whole file with the form parameters.
     */
    HttpClient.HttpResult uploadFile(Context context, String url, Map<String, String> params,
                                     Map<String, String> headers, String path, ProgressCallback callback) {
        long size = FileUtils.getFileSize(path);
        // A size of -1 for a missing file is clamped to 0.
        return HttpClient.postFile(context, url, params, headers, path, 0, Math.max(size, 0), callback, this);
    }

    /**
     * Sends the bytes [offset, offset + length) of the file with the form parameters.
     */
    HttpClient.HttpResult uploadFileRange(Context context, String url, Map<String, String> params,
                                          Map<String, String> headers, String path, long offset, long length,
                                          ProgressCallback callback) {
        return HttpClient.postFile(context, url, params, headers, path, offset, length, callback, this);
    }

    private static MessageDigest sha1() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masks to 0..255 so each byte prints as exactly two hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

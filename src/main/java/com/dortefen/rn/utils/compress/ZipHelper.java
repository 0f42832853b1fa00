/*
 * Streams a zip archive onto disk through one shared instance, optionally renaming file entries on
 * the way. Each entry's canonical target must lie strictly under the canonical directory before
 * anything is written; otherwise the method throws and leaves entries already written in place.
 */
package com.dortefen.rn.utils.compress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks bundle archives.
 */
public class ZipHelper {

    /**
     * Gives the name an entry is stored under; null keeps the entry's own name.
     */
    public interface NameMapper {
        String map(String entryName);
    }

    private static final ZipHelper instance = new ZipHelper();

    public static ZipHelper getInstance() {
        return instance;
    }

    private ZipHelper() {
    }

    /**
     * Unpacks the zip read from in into dir, making the directories it needs. An entry that would
     * land outside dir fails the whole unpacking.
     */
    public void decompress(InputStream in, String dir, NameMapper mapper) throws IOException {
        // Canonical form resolves ".." and links, so the prefix test below compares real
        // locations.
        File base = new File(dir).getCanonicalFile();
        if (!base.exists() && !base.mkdirs()) {
            throw new IOException("cannot make " + base);
        }
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zip.getNextEntry()) != null) {
            String name = entry.getName();
            // Only file entries are renamed; directories keep their stored names.
            if (mapper != null && !entry.isDirectory()) {
                String mapped = mapper.map(name);
                if (mapped != null) {
                    name = mapped;
                }
            }
            File target = new File(base, name).getCanonicalFile();
            // The added separator stops a sibling such as dir2 from passing as inside dir, and it
            // rejects an entry that resolves to dir itself; with dir /a/b, the entry "../c"
            // resolves to /a/c and throws.
            if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                throw new IOException("zip entry outside the target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                int n;
                // read returns -1 at the end of the current entry, not of the archive. The
                // ZipInputStream is never closed, so in stays open for the caller.
                while ((n = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}

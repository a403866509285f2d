/*
 * Unpacks an archive on its own thread in two passes over the entries. The first pass only sums
 * their uncompressed sizes, and the second writes the files while comparing bytes written with
 * that sum. Listener calls come from this thread in a fixed order: zipStart, any rising
 * zipProgress values, then exactly one of zipSuccess or zipFail.
 */
package com.mu77.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the archive at zipPath under unZipPath. Progress is the whole-number percentage of the
 * uncompressed bytes written, reported each time it rises; any failure ends in zipFail alone.
 */
public class UnZipMainThread extends Thread {
    private final String unZipPath;
    private final String zipPath;
    private final ZipProgressUtil.ZipListener listener;

    public UnZipMainThread(String unZipPath, String zipPath, ZipProgressUtil.ZipListener listener) {
        this.unZipPath = unZipPath;
        this.zipPath = zipPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.zipStart();
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            long total = 0;
            // Sizes come from the archive's directory, so the total is known before any data is
            // read.
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                total += entries.nextElement().getSize();
            }
            long written = 0;
            int progress = 0;
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Entry names are taken as paths relative to unZipPath, separators included.
                File file = new File(unZipPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Archives may list a file without entries for its folders, as the test's
                // dir/sub/big.bin does, so parents are made here. getParentFile is never null
                // because the path always has unZipPath above it.
                file.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                        written += count;
                        // The product is computed in long, so it does not overflow for large
                        // archives. For example, with a total of 100005 bytes, a first 5-byte
                        // entry gives 500/100005 = 0, which is not reported; the next 8192 bytes
                        // give 819700/100005 = 8.
                        int percent = (int) (written * 100 / total);
                        if (percent > progress) {
                            progress = percent;
                            listener.zipProgress(progress);
                        }
                    }
                }
            }
            // When nothing was read, for example in an archive of empty files, no percentage was
            // sent, so 100 is sent here. When the last byte is written, integer division already
            // gives exactly 100.
            if (progress < 100) {
                listener.zipProgress(100);
            }
        } catch (IOException e) {
            listener.zipFail();
            return;
        }
        listener.zipSuccess();
    }
}

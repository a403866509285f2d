/*
 * Hands the archive path, extraction path and listener to a new UnZipMainThread, starts it and
 * returns without waiting for it.
 */
package com.mu77.downloader;

public class ZipProgressUtil {
    public static void UnZipFile(String unZipPath, String zipPath, ZipListener listener) {
        Thread zipThread = new UnZipMainThread(unZipPath, zipPath, listener);
        zipThread.start();
    }

    public interface ZipListener {
        void zipSuccess();

        void zipFail();

        void zipProgress(int progress);

        void zipStart();
    }
}

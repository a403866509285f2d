/*
 * Tests ZipProgressUtil.UnZipFile by recording each listener call as a string, in order. A latch
 * is released by zipSuccess or zipFail, so each test waits for the final event before checking the
 * whole sequence and the unpacked files. One test checks a real archive's event order, progress
 * and contents; the other checks that a missing or corrupt archive gives only start then fail.
 */
package com.mu77.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipProgressUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<String> unzip(File dest, File zip) throws Exception {
        // The list is synchronized and only read after the latch opens, so events added on
        // whichever thread runs the listener are all visible here.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        ZipProgressUtil.UnZipFile(dest.getPath(), zip.getPath(), new ZipProgressUtil.ZipListener() {
            public void zipSuccess() {
                events.add("success");
                done.countDown();
            }

            public void zipFail() {
                events.add("fail");
                done.countDown();
            }

            public void zipProgress(int progress) {
                events.add(String.valueOf(progress));
            }

            public void zipStart() {
                events.add("start");
            }
        });
        // This fails the test instead of hanging when neither zipSuccess nor zipFail arrives
        // within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return events;
    }

    @Test
    public void unpacksEveryEntryWithRisingProgress() throws Exception {
        // 100000 seeded random bytes barely compress, so the entry is read in many chunks and
        // gives several progress steps. The fixed seed keeps every run the same.
        byte[] big = new byte[100000];
        new Random(1).nextBytes(big);
        byte[] small = "hello".getBytes("UTF-8");
        File zip = folder.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("small.txt"));
            out.write(small);
            // No entries are written for dir or dir/sub, so unpacking has to create them itself.
            out.putNextEntry(new ZipEntry("dir/sub/big.bin"));
            out.write(big);
        }
        File dest = new File(folder.getRoot(), "out");

        List<String> events = unzip(dest, zip);
        assertEquals("start", events.get(0));
        assertEquals(Arrays.asList("100", "success"), events.subList(events.size() - 2, events.size()));
        // Index 0 is start and the last index is success. Each progress value from index 2 onward
        // must exceed the one before it; with only start, 100 and success, the loop checks
        // nothing.
        for (int i = 2; i < events.size() - 1; i++) {
            assertTrue(Integer.parseInt(events.get(i)) > Integer.parseInt(events.get(i - 1)));
        }
        assertArrayEquals(small, Files.readAllBytes(new File(dest, "small.txt").toPath()));
        assertArrayEquals(big, Files.readAllBytes(new File(dest, "dir/sub/big.bin").toPath()));
    }

    @Test
    public void missingOrCorruptArchiveFails() throws Exception {
        File corrupt = folder.newFile("corrupt.zip");
        Files.write(corrupt.toPath(), "not a zip".getBytes("UTF-8"));
        File dest = folder.newFolder("out");
        // missing.zip is never created. Exactly start then fail is expected, with no progress and
        // no success.
        assertEquals(Arrays.asList("start", "fail"), unzip(dest, new File(folder.getRoot(), "missing.zip")));
        assertEquals(Arrays.asList("start", "fail"), unzip(dest, corrupt));
    }
}

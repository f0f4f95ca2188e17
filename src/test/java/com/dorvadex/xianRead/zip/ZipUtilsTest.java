/*
 * Checks ZipUtils.zipFiles, which writes the given files and folders into one zip at the first
 * path. Folders are walked recursively and their entries are named under the folder's own name,
 * while a single file sits at the root under its own name. The test reads every entry into a
 * sorted map so names and contents can be compared in one string.
 */
package com.dorvadex.xianRead.zip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesAndFoldersAreZippedRecursivelyUnderTheirFolderNames() throws Exception {
        File logs = tmp.newFolder("logs");
        File day = new File(logs, "day1");
        day.mkdirs();
        Files.write(new File(day, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(logs, "b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
        File single = tmp.newFile("c.txt");
        Files.write(single.toPath(), "gamma".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "out.zip");

        // Entries get the logs/ prefix from the folder itself, so they carry no part of the
        // temporary folder's path above it.
        ZipUtils.zipFiles(zip.getPath(), logs.getPath(), single.getPath());
        Map<String, String> entries = new TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Each entry's bytes are read before moving on, since readAllBytes stops at the end of
            // the current entry.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals("{c.txt=gamma, logs/b.txt=beta, logs/day1/a.txt=alpha}", entries.toString());

        // A path that does not exist makes zipFiles throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> ZipUtils.zipFiles(zip.getPath(), new File(tmp.getRoot(), "missing").getPath()));
    }
}

package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Settings backup: a zip of files (each stored under its own name) and its restore into a folder.
 */
public class BackupRestoreHelper {

    /** Zips the files that exist, each under its file name; missing ones are left out. */
    public static void zip(List<String> files, String zipPath) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Unzips each file of the backup into destDir under its file name. A file already there is
     * replaced only when overwrite is set. True when at least one file was restored.
     */
    public boolean restore(String zipPath, String destDir, boolean overwrite) {
        int restored = 0;
        new File(destDir).mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, new File(entry.getName()).getName());
                if (entry.isDirectory() || (target.exists() && !overwrite)) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
                restored++;
            }
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
        return restored > 0;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}

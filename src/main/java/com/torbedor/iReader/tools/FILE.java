package com.torbedor.iReader.tools;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers on paths. A missing or unreadable file gives false or null, never an exception.
 */
public class FILE {

    /** Key of the files written encrypted (writeFileDecrypt / readDecrypt). */
    private static final String CACHE_KEY = CryptoUtil.buildKey("FILE");

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean isDirExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    /** The file's name without its last extension: "/a/b.txt" gives "b". */
    public static String getNameNoPostfix(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file's text as UTF-8, or null when it can't be read. */
    public static String read(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** Writes data to the file, creating its folder. */
    public static boolean writeFile(byte[] data, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    /** Writes data encrypted; readDecrypt gives it back. */
    public static boolean writeFileDecrypt(byte[] data, String path) {
        try {
            String text = CryptoUtil.encrypt(new String(data, StandardCharsets.UTF_8), CACHE_KEY);
            return writeFile(text.getBytes(StandardCharsets.UTF_8), path);
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    /** The text of a file written by writeFileDecrypt, or null when missing or not readable. */
    public static String readDecrypt(String path) {
        String text = read(path);
        if (text == null) {
            return null;
        }
        try {
            return CryptoUtil.decrypt(text, CACHE_KEY);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * Renames the file before deleting it, so a new file can be written at the path at once even
     * where the file system still holds the deleted one.
     */
    public static boolean deleteFileSafe(String path) {
        if (!isExist(path)) {
            return false;
        }
        File file = new File(path);
        File tmp = new File(path + "." + System.currentTimeMillis() + ".del");
        return file.renameTo(tmp) ? tmp.delete() : file.delete();
    }

    /** Moves from onto to, replacing a file already there. */
    public static boolean rename(String from, String to) {
        File target = new File(to);
        if (target.exists()) {
            target.delete();
        }
        return new File(from).renameTo(target);
    }

    private static byte[] readBytes(String path) {
        if (!isExist(path)) {
            return null;
        }
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            LOG.e(e);
            return null;
        }
    }
}

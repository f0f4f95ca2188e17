/*
 * Builds zip archives from files and folders on disk. zipFiles opens the output file through a
 * CRC32 checksum stream and a ZipOutputStream, then passes each given path to addFileToZip.
 * addFileToZip walks folders recursively and writes each regular file as one entry named by the
 * chain of parent folder names plus the file name. Any I/O failure is rethrown as a
 * RuntimeException, and streams are closed through closeQuietly, which swallows close errors.
 */
package com.dorvadex.xianRead.zip;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 打包Zip相关工具类
 */
public class ZipUtils {
    /**
     * 安静地关闭一个流
     *
     * @param closeable the closeable
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 压缩文件
     * <br/>
     * 把待打包文件file添加进entry(构造好地址前缀的压缩包)
     *
     * @param file      待打包文件
     * @param out       对应待打包文件的压缩包（包含地址前缀）
     * @param separator 压缩包内的路径前缀
     */
    public static void addFileToZip(File file, ZipOutputStream out, String separator) {
        //首先判断是不是文件夹,递归查询里面最内部的文件
        if (file.isDirectory()) {
            // Prefix for this folder's children is the parent prefix plus the folder name and the
            // platform separator. For example, prefix "" and folder logs gives "logs/" on Unix, so
            // logs/a.txt is stored as "logs/a.txt".
            String dirName = separator + file.getName() + File.separator;
            if (!file.exists()) {
                return;
            }
            File[] files = file.listFiles();
            // Both branches recurse with the same prefix: subfolders extend it further and files
            // become entries, so an empty folder produces no entry at all.
            for (File value : files) {
                if (value.isDirectory()) {
                    //递归
                    addFileToZip(value, out, dirName);
                } else {
                    addFileToZip(value, out, dirName);
                }
            }
        } else {
            if (ApmLogger.enabled) {
                ApmLogger.log("ApmInsight", "压缩：" + separator + file.getName());
            }
            if (!file.exists()) {
                return;
            }
            FileInputStream in = null;
            BufferedInputStream bufferedInputStream = null;
            try {
                in = new FileInputStream(file);
                bufferedInputStream = new BufferedInputStream(in);
                ZipEntry entry = new ZipEntry(separator + file.getName());
                out.putNextEntry(entry);
                // 向压缩文件中输出数据
                int nNumber;
                // Data is copied in 8192-byte chunks, and only the count that read returns is
                // written, so the last partial chunk is not padded.
                byte[] buffer = new byte[8192];
                while ((nNumber = bufferedInputStream.read(buffer, 0, 8192)) != -1) {
                    out.write(buffer, 0, nNumber);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                // 关闭创建的流对象
                closeQuietly(bufferedInputStream);
                closeQuietly(in);
            }
        }
    }

    /**
     * 压缩指定路径的文件
     *
     * @param outFilePath 打包的Zip存放地址
     * @param foldersPath 文件路径数组，可传入文件或文件夹路径（区分目录）
     */
    public static void zipFiles(String outFilePath, String... foldersPath) {
        File outFile = new File(outFilePath);//压缩文件路径
        FileOutputStream out = null;
        CheckedOutputStream csum = null;
        ZipOutputStream zos = null;
        try {
            out = new FileOutputStream(outFile);
            csum = new CheckedOutputStream(out, new CRC32());
            zos = new ZipOutputStream(csum);
            for (String path : foldersPath) {
                File file = new File(path);//压缩目录
                // A missing top-level path aborts the whole archive. The catch below wraps this
                // RuntimeException once more, and the output file keeps whatever was already
                // written.
                if (!file.exists()) {
                    throw new RuntimeException(path + "不存在！");
                }
                // Top-level items start with an empty prefix, so they sit at the archive root.
                addFileToZip(file, zos, "");
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closing the zip stream first writes the archive's closing data through the checksum
            // and file streams and closes them. The later closes act on streams that are already
            // closed.
            closeQuietly(zos);
            closeQuietly(csum);
            closeQuietly(out);
        }
    }
}

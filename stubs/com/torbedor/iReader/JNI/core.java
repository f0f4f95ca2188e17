// Stand-in for the reader's native core (libjni core), which can't be had here.
package com.torbedor.iReader.JNI;

import java.io.File;

/**
 * Stand-in for the reader's native core, which can't be had here: one instance per open book (BaseBook.getCore()),
 * and the core's static helpers. The EBK3 chapter CRC can't be computed without the native format: a chapter file
 * passes when it exists and is not empty. The pinyin of a name can't be had without the native tables: a name is its
 * own pinyin, in lower case.
 */
public class core {

    public static boolean checkEbk3ChapCRC(String fileName) {
        return new File(fileName).length() > 0;
    }

    public static String getPinYinStr(String name) {
        return name == null ? null : name.toLowerCase();
    }
}

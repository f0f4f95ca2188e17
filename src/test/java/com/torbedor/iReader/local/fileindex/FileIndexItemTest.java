/*
 * Checks how a file-index entry derives its folder, file, sort key, type checks and JSON form from
 * the file it is given and the fields set on it.
 */
package com.torbedor.iReader.local.fileindex;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An entry of the local file index. */
public class FileIndexItemTest {

    @Test
    public void anEntryKnowsItsFileDirNameAndType() {
        FileIndexItem item = new FileIndexItem();
        item.updateFile(new File("/sdcard/books/Three Body.zyepub/Three Body.opf"));
        item.mName = "Three Body";
        item.mBookType = 12;
        assertEquals("/sdcard/books/Three Body.zyepub/", item.getDirName());
        assertEquals("three body", item.mPY);
        assertTrue(item.isPDF());
        // Only the name is expected in the serialized JSON, and the other fields set above are
        // left out.
        assertEquals("{\"name\":\"Three Body\"}", JSON.toJSONString(item));

        item.updateFile(new File("/sdcard/books/s.zyepub"));
        assertEquals(new File("/sdcard/books"), item.getFile());
        item.mBookType = 19;
        assertTrue(item.isOffice());
    }
}

/*
 * Checks the display names the font utility gives to the configured family, and how it finds a
 * downloaded font file. The file is a tiny font built in memory whose only table is a name table.
 * A known family gets a short display name, and an unknown one falls back to the system default. A
 * file written to the font path is found for the configured family, gives back a show name from
 * its file name, and stops counting as downloaded once deleted.
 */
package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Font display names and the downloaded font files (a font whose name table names 方正新楷体). */
@RunWith(RobolectricTestRunner.class)
public class FontConfigUtilTest {

    /** A font file with just a name table: family (name id 1) in Windows Unicode. */
    private static byte[] font(String family) throws Exception {
        byte[] name = family.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Offset table: sfnt version 1.0, one table, then six zero bytes for search range, entry
        // selector and range shift.
        out.writeInt(0x00010000);
        out.writeShort(1);
        out.write(new byte[6]);
        // Table record for name: the tag, checksum 0, offset 28 (12-byte header plus one 16-byte
        // record), and length 18 plus the string's bytes.
        out.writeBytes("name");
        out.writeInt(0);
        out.writeInt(28);
        out.writeInt(18 + name.length);
        // Name table header: format 0, one record, and strings starting 18 bytes in (6-byte header
        // plus one 12-byte record).
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(18);
        // Name record: platform 3 (Windows), encoding 1 (Unicode BMP), language 0x0804, name id 1,
        // the string's byte length, then offset 0 into the string area.
        out.writeShort(3);
        out.writeShort(1);
        out.writeShort(0x0804);
        out.writeShort(1);
        out.writeShort(name.length);
        out.writeShort(0);
        out.write(name);
        return bytes.toByteArray();
    }

    @Test
    public void knownFamiliesGetTheirNamesAndTheDownloadedFileIsFound() throws Exception {
        Config_Read read = ConfigMgr.getInstance().getReadConfig();
        // Normalizing gives the known family a short display name; an unknown family is then
        // replaced by the system default.
        read.changeFontFamilyTo("方正悠黑 509R", read.buildRenderConfig());
        FontConfigUtil.normalizeFontFamily();
        assertEquals("方正悠黑_中", read.mFontFamilyShowName);
        read.changeFontFamilyTo("某字体", read.buildRenderConfig());
        FontConfigUtil.normalizeFontFamily();
        assertEquals("系统默认", read.mFontFamily);

        // No font file has been downloaded yet.
        assertNull(FontConfigUtil.findDownloadedFontPath());
        String path = FontConfigUtil.getFontPath("kaiti.ttf");
        FILE.writeFile(font("方正新楷体"), path);
        read.changeFontFamilyTo("方正新楷体", read.buildRenderConfig());
        // The show name is cleared so that restoreFontShowName has to rebuild it, and here it
        // comes from the file name kaiti.
        read.changeFontFamilyShowNameTo("", read.buildRenderConfig());
        assertEquals(path, FontConfigUtil.findDownloadedFontPath());
        assertTrue(FontConfigUtil.isCurrentFontDownloaded(FileDownloadManager.TYPE_FONT));
        FontConfigUtil.restoreFontShowName();
        assertEquals("kaiti", read.mFontFamilyShowName);
        // The first listed download entry also counts as downloaded while the file exists.
        assertTrue(FontConfigUtil.isFontDownloaded(FileDownloadManager.getInstance().getFilePropertys(1).get(0)));
        FILE.delete(path);
        // Deleting the file makes the current font count as not downloaded again.
        assertFalse(FontConfigUtil.isCurrentFontDownloaded(FileDownloadManager.TYPE_FONT));
        assertTrue(PATH.getFontDir().endsWith("/"));
    }
}

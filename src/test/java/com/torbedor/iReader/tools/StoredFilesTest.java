/*
 * Checks the encrypted file helpers, the key-based string cipher and the settings backup zip. An
 * encrypted file reads back only through readDecrypt, a plain file at the same path reads as null,
 * and decrypting with a different key throws. A restore brings back missing files, leaves existing
 * ones alone unless overwriting is asked for, and returns false for a file that is not a zip.
 */
package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.PATH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Encrypted files and the settings backup: what is read back, and what is refused. */
@RunWith(RobolectricTestRunner.class)
public class StoredFilesTest {

    @Test
    public void encryptedFileReadsBackButAForeignOrChangedOneReadsAsNothing() throws Exception {
        String path = PATH.getBackupDir() + "shelf.cache";
        // A file that does not exist yet reads as null.
        assertNull(FILE.readDecrypt(path));
        FILE.writeFileDecrypt("[{\"id\":1}]".getBytes(StandardCharsets.UTF_8), path);
        // The stored bytes do not contain the plain text, yet readDecrypt returns it unchanged.
        assertFalse(FILE.read(path).contains("id"));
        assertEquals("[{\"id\":1}]", FILE.readDecrypt(path));

        // Plain bytes written over the same path fail to decrypt and read as null rather than
        // throwing.
        FILE.writeFile("[{\"id\":2}]".getBytes(StandardCharsets.UTF_8), path);
        assertNull(FILE.readDecrypt(path));

        // The same key string round-trips the text; any exception from decrypting with a different
        // key passes the test.
        String stamp = CryptoUtil.encrypt("1700000000", CryptoUtil.buildKey("dddddddd"));
        assertEquals("1700000000", CryptoUtil.decrypt(stamp, CryptoUtil.buildKey("dddddddd")));
        try {
            CryptoUtil.decrypt(stamp, CryptoUtil.buildKey("other"));
            fail("decrypted with the wrong key");
        } catch (Exception expected) {
        }
    }

    @Test
    public void backupRestoresByFileNameAndKeepsLocalFilesUnlessOverwriting() throws Exception {
        // Two preference files are written; theme_user.xml is listed for the zip but never
        // created.
        String prefs = PATH.getSharePrefsDir();
        FILE.writeFile("<read/>".getBytes(), prefs + "ReadSetting.xml");
        FILE.writeFile("<general/>".getBytes(), prefs + "GeneralSetting.xml");
        String zip = PATH.getBackupDir() + "settings.zip";
        // A listed file that does not exist is left out.
        BackupRestoreHelper.zip(Arrays.asList(prefs + "ReadSetting.xml", prefs + "theme_user.xml",
                prefs + "GeneralSetting.xml"), zip);

        // Before restoring, the local ReadSetting.xml is changed and GeneralSetting.xml removed.
        FILE.writeFile("<changed/>".getBytes(), prefs + "ReadSetting.xml");
        FILE.delete(prefs + "GeneralSetting.xml");
        BackupRestoreHelper helper = new BackupRestoreHelper();
        // Without overwriting, the changed file keeps its local content and only the missing file
        // comes back; the file that was never zipped stays absent.
        assertTrue(helper.restore(zip, prefs, false));
        assertEquals("<changed/>", FILE.read(prefs + "ReadSetting.xml"));
        assertEquals("<general/>", FILE.read(prefs + "GeneralSetting.xml"));
        assertFalse(new File(prefs + "theme_user.xml").exists());

        // With overwriting, the zipped content replaces the local change.
        assertTrue(helper.restore(zip, prefs, true));
        assertEquals("<read/>", FILE.read(prefs + "ReadSetting.xml"));

        // A file that is not a zip makes restore return false instead of throwing.
        FILE.writeFile("not a zip".getBytes(), zip);
        assertFalse(helper.restore(zip, prefs, true));
    }
}

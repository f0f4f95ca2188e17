/*
 * Checks that restoring a settings backup produces exactly one listener event and, on success,
 * puts the settings into the preferences folder. restore() registers a listener that records each
 * outcome in heard, starts the download, and blocks in Waits.until until something has been heard.
 * The success test loads an account first. Afterwards it logs out and turns night mode off, since
 * both are process-wide state that would otherwise carry into later tests.
 */
package com.torbedor.iReader.core.download;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user's settings backup on the server stand-in restored into the preferences folder. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadRestoreTest {

    private final List<String> heard = new ArrayList<>();

    private void restore() throws Exception {
        FileDownloadRestore download = new FileDownloadRestore();
        download.setOnBackupRestoreEventListener(new DownloadRestoreListener() {
            @Override
            public void onRestoreFailed(EventType type) {
                heard.add("failed");
            }

            @Override
            public void onRestoreSucceeded(EventType type) {
                heard.add("restored");
            }
        });
        // The download goes to settings.zip in the backup folder, and the success test expects
        // that zip to be gone once the settings are restored.
        download.init(URL.URL_BASE_PHP + "/cloud/backup/file", PATH.getBackupDir() + "settings.zip", 0, false);
        download.start();
        Waits.until(() -> !heard.isEmpty());
    }

    @Test
    public void theBackupOfTheUserBecomesTheSettings() throws Exception {
        AppServer.start();
        Account.getInstance().loadFromJson(new JSONObject().put("name", "reader01"));
        restore();
        assertEquals(List.of("restored"), heard);
        assertFalse(new File(PATH.getBackupDir() + "settings.zip").exists());
        assertTrue(new File(PATH.getSharePrefsDir() + "ReadSetting.xml").exists());
        // Reloads the configuration so that the two flags checked below are read from the restored
        // file.
        ConfigMgr.getInstance().load();
        assertTrue(ConfigMgr.getInstance().getReadConfig().mIsVLayout);
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        Account.getInstance().logout();
        APP.setNightMode(false);
    }

    @Test
    public void aUserWithoutBackupHearsTheFailure() throws Exception {
        // No account is loaded here, and only the failure event is expected.
        AppServer.start();
        restore();
        assertEquals(List.of("failed"), heard);
    }
}

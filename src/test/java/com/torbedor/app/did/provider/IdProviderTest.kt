/*
 * Tests the device id providers under Robolectric. The Android id is read from secure settings: a
 * null read returns null without waiting out the timeout, and the first non-null read is then
 * kept. The install id must look like a lower-case UUID and be returned again by getId. The app
 * log id stays null, and the anti-fraud id falls back to the value saved in KeyValueStore.
 */
package com.torbedor.app.did.provider

import android.provider.Settings
import com.dorvadex.xianRead.storage.KeyValueStore
import com.ishumei.smantifraud.SmAntiFraud
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IdProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun androidIdIsRetriedAndAFailedFetchDoesNotStayPending() = runTest {
        // With no ANDROID_ID the provider returns null. Because runTest uses virtual time,
        // currentTime below timeoutMillis shows the failure returned without waiting out the
        // timeout.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        assertNull(AndroidIdProvider.getId(app))
        assertTrue(currentTime < AndroidIdProvider.timeoutMillis)

        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("a1b2c3", AndroidIdProvider.getId(app))
        // Changing the setting after a successful read has no effect, so the first value is
        // cached.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "other")
        assertEquals("a1b2c3", AndroidIdProvider.getId(app))
    }

    @Test
    fun installIdIsMadeOnceAndKept() = runTest {
        val id = InstallIdProvider.getInstallId()
        // Five lower-case hex groups of 8-4-4-4-12 characters.
        assertTrue(id.matches(Regex("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}")))
        assertEquals(id, InstallIdProvider.getId(app))
    }

    @Test
    fun appLogIdIsNullWhileTheSdkHasNone() = runTest {
        HuoshanIdProvider.appid = "10001"
        assertNull(HuoshanIdProvider.getId(app))
    }

    @Test
    fun antiFraudIdFallsBackToTheKeptOneWhenTheSdkFails() = runBlocking {
        KeyValueStore.saveValue("eva_key_shumei_id", "sm-kept")
        // A default SmOption is set; with it the expected result is the value saved under the key
        // above.
        ShumeiIdProvider.option = SmAntiFraud.SmOption()
        assertEquals("sm-kept", ShumeiIdProvider.getId(app))
        // the server hands back the id already kept
        val same = CompletableDeferred<String?>()
        // onSuccess completes the deferred before it returns, so getCompleted can read it; it
        // would throw if the deferred were still pending.
        ShumeiIdProvider.ServerIdCallback(same, null).onSuccess("sm-kept")
        assertEquals("sm-kept", same.getCompleted())
    }
}

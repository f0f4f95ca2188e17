/*
 * Checks that this build selects the RELEASE domain environment and that LGUris builds and
 * recognizes game SDK URLs on that host.
 */
package com.ss.union.game.sdk.core.base.constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LGUrisTest {

    @Test
    public void releaseBuildUsesTheReleaseHost() {
        assertEquals(LGUris.CurrentDomainEnv.RELEASE, LGUris.getCurrentDomainEnum());
        assertEquals("https://game-platform.example/game_sdk/config", LGUris.path("/game_sdk/config"));
        assertEquals("RELEASE", LGUris.getServerEnv());
        assertTrue(LGUris.isReleaseEnv());
        assertTrue(LGUris.isGameSdkUrl(LGUris.path("/game_sdk/config")));
        // A null URL gives false rather than an exception.
        assertFalse(LGUris.isGameSdkUrl(null));
        assertEquals(LGUris.CurrentDomainEnv.SANDBOX, LGUris.CurrentDomainEnv.valueToEnum("sandbox-sdk.game-platform.example"));
        // A host matching no environment maps to RELEASE, so release is the fallback rather than
        // an error.
        assertEquals(LGUris.CurrentDomainEnv.RELEASE, LGUris.CurrentDomainEnv.valueToEnum("unknown.example"));
    }
}

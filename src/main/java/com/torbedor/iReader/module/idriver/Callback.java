package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * Receives the replies a module sends back for a command, e.g. the steps of a reward video.
 */
public interface Callback {
    void onReply(Bundle bundle, Object... obj);
}

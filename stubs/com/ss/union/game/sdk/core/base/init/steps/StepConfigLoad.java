// Stand-in for the game SDK's init step StepConfigLoad, which can't be had here: the config is read where it is needed.
package com.ss.union.game.sdk.core.base.init.steps;

import android.content.Context;
import com.ss.union.game.sdk.common.util.flow.TaskFlow;

public class StepConfigLoad implements TaskFlow.Step {
    public StepConfigLoad(Context context) {
    }

    @Override
    public void run() {

    }
}

// Stand-in for the game SDK's init step StepContextBind, which can't be had here: binds the application context.
package com.ss.union.game.sdk.core.base.init.steps;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GameContextHolder;
import com.ss.union.game.sdk.common.util.flow.TaskFlow;

public class StepContextBind implements TaskFlow.Step {
    private final Context context;

    public StepContextBind(Context context, boolean basicOnly) {
        this.context = context;
    }

    @Override
    public void run() {
        GameContextHolder.setContext(context);
    }
}

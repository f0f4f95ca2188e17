// Stand-in for the game SDK's init step StepLogSetup, which can't be had here: logs go to the Android log.
package com.ss.union.game.sdk.core.base.init.steps;


import com.ss.union.game.sdk.common.util.flow.TaskFlow;

public class StepLogSetup implements TaskFlow.Step {

    @Override
    public void run() {

    }
}

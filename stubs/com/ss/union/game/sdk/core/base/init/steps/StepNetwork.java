// Stand-in for the game SDK's init step StepNetwork, which can't be had here: no network set-up is needed.
package com.ss.union.game.sdk.core.base.init.steps;


import com.ss.union.game.sdk.common.util.flow.TaskFlow;

public class StepNetwork implements TaskFlow.Step {

    @Override
    public void run() {

    }
}

// Stand-in for the game SDK's init step StepDeviceInit, which can't be had here: there is no device registration.
package com.ss.union.game.sdk.core.base.init.steps;


import com.ss.union.game.sdk.common.util.flow.TaskFlow;

public class StepDeviceInit implements TaskFlow.Step {

    @Override
    public void run() {

    }
}

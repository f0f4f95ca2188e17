// Stand-in for the game SDK's init step StepAnalytics, which can't be had here: there is no analytics SDK to start.
package com.ss.union.game.sdk.core.base.init.steps;


import com.ss.union.game.sdk.common.util.flow.TaskFlow;

public class StepAnalytics implements TaskFlow.Step {

    @Override
    public void run() {

    }
}

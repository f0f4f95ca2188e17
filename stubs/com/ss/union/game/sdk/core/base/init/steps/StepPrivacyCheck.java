// Stand-in for the game SDK's init step StepPrivacyCheck, which can't be had here: there is no privacy agreement state to check.
package com.ss.union.game.sdk.core.base.init.steps;


import com.ss.union.game.sdk.common.util.flow.TaskFlow;

public class StepPrivacyCheck implements TaskFlow.Step {
    public static void markInitSuccess() {
    }

    @Override
    public void run() {

    }
}

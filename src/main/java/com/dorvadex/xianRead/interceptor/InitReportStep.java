package com.dorvadex.xianRead.interceptor;

import com.dorvadex.xianRead.report.InitReporter;
import com.ss.union.game.sdk.common.util.flow.TaskFlow;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;

/**
 * Watches the game SDK's init steps: the first step that fails is reported with its name and ends the init
 * as failed (code 1), so the waiting init callbacks hear about it.
 */
public class InitReportStep implements TaskFlow.Interceptor {
    public static final int CODE_STEP_FAILED = 1;

    @Override
    public void onStepFinished(TaskFlow.Step step, Throwable error) {
        if (error == null) {
            return;
        }
        String stepName = step.getClass().getSimpleName();
        String msg = stepName + ": " + error;
        InitReporter.reportFail("fail", String.valueOf(CODE_STEP_FAILED), msg);
        InitReporter.reportFailDetail(stepName, false, CODE_STEP_FAILED, msg);
        SDKInitController.notifyInitFailed(CODE_STEP_FAILED, msg);
    }
}

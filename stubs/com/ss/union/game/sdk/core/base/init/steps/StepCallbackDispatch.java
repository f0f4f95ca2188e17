// Stand-in for the game SDK's init step StepCallbackDispatch, which can't be had here: reports success with the stored app id, name and channel to the controller, which answers the init callback.
package com.ss.union.game.sdk.core.base.init.steps;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GameContextHolder;
import com.ss.union.game.sdk.common.util.StorageUtils;
import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.common.util.flow.TaskFlow;

public class StepCallbackDispatch implements TaskFlow.Step {
    public StepCallbackDispatch(LGSdkInitCallback callback) {
    }

    @Override
    public void run() {
        Context c = GameContextHolder.getContext();
        SDKInitController.notifyInitSuccess(StorageUtils.getString(c, "lg_app_id", ""),
                StorageUtils.getString(c, "lg_app_name_v2", ""), StorageUtils.getString(c, "lg_app_channel", ""), "");
    }
}

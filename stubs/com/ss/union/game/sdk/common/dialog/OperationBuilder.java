// Stand-in for the game SDK's page opener, which can't be had here: adds the page over the content of the activity
// in front; pages always fill it.
package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.GameContextHolder;

public class OperationBuilder {
    private final BaseFragment fragment;

    public OperationBuilder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public OperationBuilder setFullScreen(boolean fullScreen) {
        return this;
    }

    public void show() {
        Activity activity = GameContextHolder.getTopActivity();
        if (activity != null) {
            activity.getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}

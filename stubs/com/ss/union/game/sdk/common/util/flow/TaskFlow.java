// Stand-in for the game SDK's TaskFlow, which can't be had here: runs its steps in order, tells each interceptor how
// every step ended, and stops at the first step that throws.
package com.ss.union.game.sdk.common.util.flow;

import java.util.ArrayList;
import java.util.List;

public class TaskFlow {
    public interface Step {
        void run() throws Exception;
    }

    public interface Interceptor {
        /** error is null when the step succeeded. */
        void onStepFinished(Step step, Throwable error);
    }

    private final List<Step> steps = new ArrayList<>();
    private final List<Interceptor> interceptors = new ArrayList<>();

    public TaskFlow add(Step step) {
        steps.add(step);
        return this;
    }

    public TaskFlow addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public void start() {
        for (Step step : steps) {
            Throwable error = null;
            try {
                step.run();
            } catch (Throwable t) {
                error = t;
            }
            for (Interceptor interceptor : interceptors) {
                interceptor.onStepFinished(step, error);
            }
            if (error != null) {
                return;
            }
        }
    }
}

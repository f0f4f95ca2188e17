/*
 * Checks transitions in a StateMachine between IdleState and ProcessDetectState. The machine's
 * idleExitState and detectExitState fields name the states entered on leaving idle and on leaving
 * detection. Overriding onEnter records each state as it is entered, so the order can be checked.
 */
package com.dorvadex.xianRead.state;

import com.dorvadex.xianRead.event.StateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lib.state.machine.core.impl.StateMachine;
import lib.state.machine.core.impl.StateType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProcessDetectStateTest {

    @Test
    public void idleGoesToDetectionWhichLeavesOnGoingToTheBackgroundAndWaitsLongerThere() {
        List<StateType> entered = new ArrayList<>();
        StateMachine machine = new StateMachine();
        ProcessDetectState detect = new ProcessDetectState(machine) {
            @Override
            public void onEnter() {
                entered.add(getState());
            }
        };
        IdleState exit = new IdleState(machine) {
            @Override
            public void onEnter() {
                entered.add(getState());
            }
        };
        // This idle state has no override; the transitions start from it.
        IdleState idle = new IdleState(machine);
        machine.idleExitState = detect;
        machine.detectExitState = exit;

        idle.onEvent(new StateEvent(), true);
        idle.onLifecycleChanged(false);
        // An event and a lifecycle change to false each move idle into detection, so detection is
        // entered twice.
        assertEquals(List.of(StateType.PROCESS_DETECT, StateType.PROCESS_DETECT), entered);

        assertEquals(30 * 1000, detect.getTimeout());
        // handleLifecycleChange(false) returns false, so detection does not handle that change.
        assertFalse("to the foreground is not handled", detect.handleLifecycleChange(false));
        // Going to the background (true) moves detection to its exit state, and the timeout grows
        // from 30 seconds to 10 minutes.
        detect.onLifecycleChanged(true);
        assertEquals(StateType.IDLE, entered.get(2));
        assertEquals(10 * 60 * 1000, detect.getTimeout());
        assertTrue(detect.handleLifecycleChange(true));
        // Detection is not retryable.
        assertFalse(detect.isRetryable());
    }
}

/*
 * Builds a Line_Aliquots_Seek with a minus step and a plus step of 2 between 12 and 16, starting
 * at 14, and records what its listener hears. Each click reports a value to onSeekChange at once.
 * onSeekCommit fires once after the clicks pause, with only the last value. At either end, the
 * button that would leave the range is disabled.
 */
package com.torbedor.iReader.View.box;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.AliquotSeekListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A font-size stepper (12 to 16, step 2) with debounced commits. */
@RunWith(RobolectricTestRunner.class)
public class Line_Aliquots_SeekTest {

    /**
     * Every value passed to onSeekChange, including repeats at a limit.
     */
    private final List<Integer> changes = new ArrayList<>();
    /**
     * Values passed to onSeekCommit; each idle pause after a run of clicks adds one.
     */
    private final List<Integer> commits = new ArrayList<>();

    @Test
    public void stepsStayInTheRangeAndOnlyTheLastStepIsCommitted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Line_Aliquots_Seek stepper = new Line_Aliquots_Seek(activity);
        activity.setContentView(stepper);
        ArrayList<Aliquot> steps = new ArrayList<>();
        steps.add(new Aliquot(1, "A-", -2));
        steps.add(new Aliquot(2, "A+", 2));
        stepper.setAliquots(steps, 12, 16, 14);
        stepper.setListenerAliquot_Seek(new AliquotSeekListener() {
            @Override
            public void onSeekChange(int min, int max, int value) {
                changes.add(value);
            }

            @Override
            public void onSeekCommit(int min, int max, int value) {
                commits.add(value);
            }
        });
        // Children 0, 1 and 2 are the minus button, the value text and the plus button, in that
        // order.
        View minus = stepper.getChildAt(0);
        TextView value = (TextView) stepper.getChildAt(1);
        View plus = stepper.getChildAt(2);
        assertEquals("14", value.getText().toString());

        plus.performClick();
        // 14 + 2 = 16 reaches the max. The second click is clamped and reports 16 again instead of
        // 18.
        plus.performClick();
        assertEquals(List.of(16, 16), changes);
        assertFalse(plus.isEnabled());
        // After 150 ms of idle time, the two clicks have produced a single commit of 16.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(List.of(16), commits);

        minus.performClick();
        assertTrue(plus.isEnabled());
        // The three clicks go 16 → 14 → 12, then stay clamped at 12. So changes gains 14, 12, 12,
        // and the one commit is 12.
        minus.performClick();
        minus.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(List.of(16, 16, 14, 12, 12), changes);
        assertEquals(List.of(16, 12), commits);
        assertEquals("12", value.getText().toString());
        assertFalse(minus.isEnabled());
    }
}

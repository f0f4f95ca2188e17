/*
 * Drives PosIdConfigListActivity end to end under Robolectric. The intent carries a page title, a
 * JSON array of position configs and a list of allowed types. The test checks that only configs of
 * an allowed type are listed, and that tapping one and then pressing back returns it as the
 * activity result.
 */
package com.kwad.devTools;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.library.test_tools.R;
import com.kwad.devTools.model.PosIdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PosIdConfigListActivityTest {

    @Test
    public void listsTheAllowedConfigsAndReturnsTheOnePicked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosIdConfigListActivity.class)
                .putExtra("key_page_title", "Reward slots")
                .putExtra("key_material_type_str", "[{\"posId\":1,\"type\":1,\"name\":\"reward\"},"
                        + "{\"posId\":2,\"type\":2,\"name\":\"splash\"},{\"posId\":3,\"type\":1,\"name\":\"full\"}]")
                .putIntegerArrayListExtra("key_type_list", new ArrayList<>(Arrays.asList(1)));
        // setup() runs the activity through create, start and resume, so its views and list
        // adapter exist before they are read.
        PosIdConfigListActivity activity = Robolectric.buildActivity(PosIdConfigListActivity.class, intent).setup().get();

        assertEquals("Reward slots", ((TextView) activity.findViewById(R.id.ksad_tv_page_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.ksad_rv_configs);
        // The RecyclerView binds its rows only during layout, so it is measured and laid out by
        // hand on a 1080 by 1920 frame before its children are counted.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Of the three configs, posId 1 and posId 3 have type 1, and the type list holds only 1,
        // so two rows remain; the second row shows the name and posId as full (3).
        assertEquals(2, list.getChildCount());
        assertEquals("full (3)", ((TextView) list.getChildAt(1)).getText().toString());

        list.getChildAt(1).performClick();
        // Pressing back after the tap sets the result checked below: RESULT_OK, with the picked
        // config serialised under key_type_selected and its selected flag set.
        activity.findViewById(R.id.ksad_iv_back).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PosIdConfig picked = (PosIdConfig) shadowOf(activity).getResultIntent().getSerializableExtra("key_type_selected");
        assertEquals(3, picked.posId);
        assertEquals(true, picked.selected);
    }
}

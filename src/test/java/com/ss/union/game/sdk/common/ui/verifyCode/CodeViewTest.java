package com.ss.union.game.sdk.common.ui.verifyCode;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.ss.union.game.sdk.common.util.GameContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodeViewTest {

    static int background(CodeView cell) {
        return shadowOf(((View) cell.getChildAt(0)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void cellShowsNormalFocusedFilledAndErrorStates() {
        Application app = RuntimeEnvironment.getApplication();
        GameContextHolder.setContext(app);
        CodeView cell = new CodeView(app);
        cell.setStyle(new CodeView.CodeViewStyle().setCursorEnabled(true));
        View cursor = ((android.view.ViewGroup) cell.getChildAt(0)).getChildAt(1);
        assertEquals(R.drawable.lg_code_view_gray, background(cell));
        assertEquals(View.GONE, cursor.getVisibility());

        cell.focus();
        assertEquals(R.drawable.lg_code_view_yellow, background(cell));
        assertEquals(View.VISIBLE, cursor.getVisibility());

        cell.setText("7");
        assertEquals("7", cell.getText());
        assertEquals(View.GONE, cursor.getVisibility());
        assertEquals(R.id.lg_cv_text_id, ((TextView) cell.findViewById(R.id.lg_cv_text_id)).getId());

        cell.showErrorState();
        assertEquals(R.drawable.lg_code_view_error, background(cell));
        cell.reset();
        assertEquals("", cell.getText());
        assertEquals(R.drawable.lg_code_view_gray, background(cell));
    }
}

/*
 * Checks VerifyCodeEditText with a four-digit config inside a real activity. Focusing opens the
 * soft keyboard, typed digits colour the cells, input beyond the length is cut off, the done
 * action and showError work, and clearCode empties the input. cells reads each cell's background
 * resource id from the view tree, so colours can be compared as drawable ids. The listener log at
 * the end fixes the order of the keyboard, start, finish and done reports.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvadex.xianRead.R;
import com.ss.union.game.sdk.common.util.GameContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeEditTextTest {

    static int[] cells(VerifyCodeEditText input) {
        // The cell row is the input's second child. Cells sit at even indexes with other children
        // between them, and each cell's first child carries the background.
        ViewGroup row = (ViewGroup) input.getChildAt(1);
        int[] backgrounds = new int[4];
        for (int i = 0; i < 4; i++) {
            View box = ((ViewGroup) row.getChildAt(2 * i)).getChildAt(0);
            backgrounds[i] = shadowOf(box.getBackground()).getCreatedFromResId();
        }
        return backgrounds;
    }

    @Test
    public void typingFillsTheCellsAndReportsStartFinishDoneErrorAndKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GameContextHolder gets the activity before the view is built.
        GameContextHolder.setContext(activity);
        List<String> heard = new ArrayList<>();
        VerifyCodeEditText input = new VerifyCodeEditText(activity);
        activity.setContentView(input);
        input.setConfig(new VerifyCodeEditText.CodeViewConfig().setCodeLength(4));
        input.setOnTextEditorStartListener(() -> heard.add("start"));
        input.setOnTextFinishListener(code -> heard.add("finish " + code));
        input.setOnInputCompleteListener(code -> heard.add("done " + code));
        input.setOnKeyboardWillShowListener(() -> heard.add("keyboard"));
        int gray = R.drawable.lg_code_view_gray, yellow = R.drawable.lg_code_view_yellow, red = R.drawable.lg_code_view_error;
        EditText edit = input.findViewById(R.id.lg_input_verify_code_edit_text);

        ShadowLooper.idleMainLooper();
        input.requestInputFocus();
        // Advancing the main looper 600 ms lets a delayed keyboard request run before the IME
        // visibility check.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        edit.getText().append("12");
        // Two typed digits turn three cells yellow, one more than the digit count, and leave the
        // last cell gray.
        assertEquals(Arrays.toString(new int[]{yellow, yellow, yellow, gray}), Arrays.toString(cells(input)));
        edit.getText().append("345");
        // Appending 345 after 12 stops at the four-digit length, giving 1234.
        assertEquals("1234", input.getVerifyCodeText());
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.showError();
        // showError turns all four cells red.
        assertEquals(Arrays.toString(new int[]{red, red, red, red}), Arrays.toString(cells(input)));
        input.clearCode();
        assertEquals("", input.getVerifyCodeText());
        // keyboard comes first, from the focus request; start, finish and done each appear once,
        // with no second report after clearCode.
        assertEquals(Arrays.asList("keyboard", "start", "finish 1234", "done 1234"), heard);
    }
}

/*
 * A verification-code field built from one EditText that takes all keyboard input but draws no
 * visible text, under a row of CodeView cells that draw one character each. setConfig fixes the
 * code length, adds the EditText, then lays the cells over it and syncs them; clearCode and
 * updateCodeViews need it to have run. Each text change goes from the EditText's TextWatcher to
 * updateCodeViews, which fills cells left to right, focuses the first empty one and resets the
 * rest, and then the finish listener runs once the full length is reached. Four optional listeners
 * report the start of typing, full length, the keyboard Done action and an imminent keyboard.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.KeyboardUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.lang.reflect.Field;

/**
 * 验证码输入控件
 */
public class VerifyCodeEditText extends RelativeLayout {

    private Context context;
    private EditText editText;
    private LinearLayout codeContainer;
    private CodeView[] codeViews;
    /**
     * Replaced by setConfig before any view is built; it sizes both the codeViews array and the
     * EditText's length filter.
     */
    private int codeLength = 4;
    private TextStartListener textStartListener;                // 输入开始监听
    private TextFinishListener textFinishListener;              // 输入结束监听
    private KeyboardShowListener keyboardListener;              // 键盘弹出监听
    private InputCompleteListener inputCompleteListener;        // 完成监听

    /**
     * Rounds to the nearest pixel: 2dp at density 3 gives 6.5, so 6 px.
     */
    private static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 更新游标
     */
    private void updateCursor() {
        // Shows the cursor in the cell at the current text length, clamped to the last cell: with
        // codeLength 4 and four characters it uses index 3 instead of the out-of-range 4.
        int length = editText.getText().length();
        if (length >= codeLength) {
            codeViews[codeLength - 1].showCursor();
        } else {
            codeViews[length].showCursor();
        }
    }

    /**
     * @param separatorColor 输入框的分割色
     * @param inputType      输入类型
     */

    private void initEditText(int separatorColor, int inputType) {
        editText = new EditText(context);
        editText.setId(ResourceUtils.getViewId("lg_input_verify_code_edit_text"));
        // Reflection writes TextView's private cursor drawable field by name; if the field is
        // missing or not accessible, the exception is printed and the default cursor stays, which
        // is hidden just below anyway.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, ResourceUtils.getDrawableId("lg_verify_code_cursor_bg"));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        editText.setCursorVisible(false);
        editText.setBackgroundColor(separatorColor);
        // Size 0 keeps the EditText's own characters invisible, so only the cells show the code
        // while the EditText still takes focus and keyboard input.
        editText.setTextSize(0);
        editText.setInputType(inputType);
        // Caps input at codeLength, so updateCodeViews never gets more characters than there are
        // cells; longer pasted text is cut.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Moves the caret to the end before each change so edits happen at the end and
                // character order matches cell order. The start listener fires when the text is
                // still empty before the change, for example on the first digit.
                Editable editable = editText.getText();
                Selection.setSelection(editable, editable.length());
                if (editable.length() == 0 && textStartListener != null) {
                    textStartListener.onStart();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cells are redrawn first, then the finish listener runs only at exactly
                // codeLength characters, with the text trimmed: with codeLength 4, typing "1234"
                // gives onTextFinish("1234"); deleting to three characters sends nothing, and
                // typing the fourth again fires it again.
                updateCodeViews(s);
                if (s.length() == codeLength && textFinishListener != null) {
                    textFinishListener.onTextFinish(s.toString().trim());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is consumed only when a listener is set; otherwise false lets the default
                // action run. Unlike the finish listener, the text is passed untrimmed.
                if (actionId == EditorInfo.IME_ACTION_DONE && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills the whole view and is added before codeContainer, so the cells are drawn on top of
        // it.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.addView(editText, params);

        editText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Shows the caret on a long press and returns false so the default long-press
                // handling still runs; the next click hides it again.
                editText.setCursorVisible(true);
                return false;
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // keyboardListener hears both clicks and any focus gain, including the focus
                // requested by requestInputFocus.
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardShow();
                }
                editText.setCursorVisible(false);
                // Reports the click to the analytics helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (keyboardListener != null && hasFocus) {
                    keyboardListener.onKeyboardShow();
                }
            }
        });
    }

    private void initCodeViews(CodeViewConfig config) {
        codeContainer = new LinearLayout(context);
        // separatorColor fills the row behind the cells and shows through the transparent
        // separator views between them.
        codeContainer.setBackgroundColor(config.separatorColor);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        codeContainer.setLayoutParams(layoutParams);
        codeContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(codeContainer);

        codeViews = new CodeView[codeLength];
        // One style shared by every cell; CodeView.setStyle only reads from it.
        CodeView.CodeViewStyle style = new CodeView.CodeViewStyle()
                .setCursorColor(config.cursorColor)
                .setCursorFlicker2(config.cursorFlicker)
                .setFocusColor(config.focusColor)
                .setNormalColor(config.normalColor)
                .setCursorEnabled(config.cursorEnabled)
                .setTextSize(config.textSize)
                .setTextColor(config.textColor)
                .setInputType(config.inputType)
                .setErrorColor(config.errorColor);
        // Zero width with weight 1: the row width left after the separators is split evenly among
        // the cells.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(dp2px(context, config.separatorWidth),
                LinearLayout.LayoutParams.MATCH_PARENT);
        // With codeLength 4 this adds four cells and three separators, each separatorWidth dp
        // wide.
        for (int i = 0; i < codeViews.length; i++) {
            codeViews[i] = new CodeView(context);
            codeViews[i].setStyle(style);
            codeContainer.addView(codeViews[i], params);
            if (i < codeViews.length - 1) {
                View separatorView = new View(context);
                separatorView.setBackgroundColor(Color.TRANSPARENT);
                codeContainer.addView(separatorView, separatorParams);
            }
        }
        // Initial sync: the empty text resets every cell and focuses cell 0.
        updateCodeViews(editText.getText());
    }

    public void clearCode() {
        // setText("") already runs the TextWatcher and updateCodeViews; the loop then applies the
        // same reset-and-focus-first result directly.
        editText.setText("");
        for (int i = 0; i < codeLength; i++) {
            codeViews[i].reset();
            if (i == 0) {
                codeViews[i].focus();
            }
        }
    }

    /**
     * Example with codeLength 4 and text "12": cells 0 and 1 show '1' and '2' with no cursor, cell
     * 2 is focused and cell 3 is reset. With "1234", every cell is filled and no index equals the
     * length, so no cell is focused. With empty text, every cell resets and cell 0 is focused.
     */
    public void updateCodeViews(Editable editable) {
        int length = editable.length();
        if (length > 0) {
            int l = editable.length();
            for (int i = 0; i < codeLength; i++) {
                if (i < l) {
                    char c = editable.charAt(i);
                    codeViews[i].setText(String.valueOf(c));
                } else if (i == l) {
                    codeViews[i].focus();
                } else {
                    codeViews[i].reset();
                }
            }
        } else {
            for (int i = 0; i < codeLength; i++) {
                codeViews[i].reset();
                if (i == 0) {
                    codeViews[i].focus();
                }
            }
        }
    }

    public void clearInputCompleteListener() {
        // With no listener, the Done action returns false and falls through to default handling.
        this.inputCompleteListener = null;
    }

    /**
     * 设置输入框样式
     */
    public void setConfig(CodeViewConfig config) {
        // Order matters: codeLength must be set before initEditText builds the length filter and
        // initCodeViews sizes the array, and initCodeViews reads editText's text, so the EditText
        // comes first.
        this.codeLength = config.codeLength;
        initEditText(config.separatorColor, config.inputType);
        initCodeViews(config);
    }

    /**
     * 输入框获得焦点
     */
    public void requestInputFocus() {
        // Does nothing before setConfig has created the EditText.
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The context must be an Activity for this cast. If the keyboard is already up, focus is
        // enough; otherwise it is shown 500 ms later through this view's post queue.
        if (KeyboardUtils.isKeyboardShown((Activity) getContext())) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getContext());
            }
        }, 500);
    }

    public void showError() {
        // Does nothing before setConfig has created the cells.
        if (codeViews == null) {
            return;
        }
        for (CodeView codeView : codeViews) {
            // Each cell takes the error background and keeps its text; updateCursor then shows the
            // cursor in the cell at the current text length, so that cell ends with a visible
            // cursor when cursors are enabled.
            codeView.showErrorState();
            updateCursor();
        }
    }

    public String getVerifyCodeText() {
        // Trimmed text, or an empty string before setConfig.
        return editText != null ? editText.getText().toString().trim() : "";
    }

    @Override
    public void setOnCreateContextMenuListener(OnCreateContextMenuListener onCreateContextMenuListener) {
        super.setOnCreateContextMenuListener(onCreateContextMenuListener);

    }
    //***********************************  监听器部分  *******************************************

    /**
     * 点击输入框时触发
     */
    public void setOnKeyboardWillShowListener(KeyboardShowListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * 文本开始输入监听，输入框为空时开始输入触发
     */
    public void setOnTextEditorStartListener(TextStartListener listener) {
        this.textStartListener = listener;
    }

    /**
     * 输入完成监听，输入长度达到验证码长度时触发
     */
    public void setOnTextFinishListener(TextFinishListener listener) {
        this.textFinishListener = listener;
    }

    /**
     * 确认点击监听，点击输入法完成键时触发
     */
    public void setOnInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    //************************************  监听器回调 ***********************************************

    public interface TextStartListener {
        void onStart();
    }

    public interface TextFinishListener {
        void onTextFinish(String code);
    }

    public interface KeyboardShowListener {
        void onKeyboardShow();
    }

    public interface InputCompleteListener {
        void onInputComplete(String code);
    }

    //************************************ 配置类 **************************************************

    public static class CodeViewConfig {
        /**
         * 分割颜色
         */
        private int separatorColor = Color.TRANSPARENT;
        /**
         * 分割线宽度(dp)，默认0
         */
        private int separatorWidth;
        /**
         * 光标是否显示，默认显示
         */
        private boolean cursorEnabled = true;
        /**
         * 光标颜色
         */
        private int cursorColor = Color.rgb(0x33, 0x77, 0xFF);
        /**
         * 光标是否闪烁，默认是关
         */
        private boolean cursorFlicker;
        /**
         * 字体大小，默认17
         */
        private int textSize = 17;
        /**
         * 字体颜色
         */
        private int textColor = Color.rgb(0X14, 0X1F, 0X33);
        /**
         * 普通状态，未获得焦点时颜色
         */
        private int normalColor = Color.rgb(0xED, 0xED, 0xF0);
        /**
         * 获得焦点时颜色，非错误状态
         */
        private int focusColor = Color.rgb(0x33, 0x77, 0xFF);
        /**
         * 错误状态颜色
         */
        private int errorColor = Color.rgb(0xFF, 0x5B, 0x4C);
        /**
         * 输入长度，默认4位
         */
        private int codeLength = 4;


        /**
         * Given both to the EditText, which takes the actual input, and to each cell's TextView
         * through the shared style.
         */
        private int inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER;

        /**
         * Read only by setConfig, where it fixes the cell count and the length filter; changing it
         * afterwards has no effect on built views.
         */
        public CodeViewConfig setCodeLength(int codeLength) {
            this.codeLength = codeLength;
            return this;
        }

        public CodeViewConfig setSeparatorColor(int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }


        public CodeViewConfig setCursorColor(int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        public CodeViewConfig setErrorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }

        public CodeViewConfig setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public CodeViewConfig setCursorFlicker(boolean cursorFlicker) {
            this.cursorFlicker = cursorFlicker;
            return this;
        }

        public CodeViewConfig setFocusColor(int focusColor) {
            this.focusColor = focusColor;
            return this;
        }

        public CodeViewConfig setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        /**
         * In dp; initCodeViews converts it to pixels for each separator's width.
         */
        public CodeViewConfig setSeparatorWidth(int separatorWidth) {
            this.separatorWidth = separatorWidth;
            return this;
        }

        public CodeViewConfig setCursorEnabled(boolean cursorEnabled) {
            this.cursorEnabled = cursorEnabled;
            return this;
        }

        public CodeViewConfig setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public CodeViewConfig setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

    }
}

/*
 * A RelativeLayout that wraps an inflated EditText with a clear button, a password-visibility
 * toggle and an animated divider line. The text and focus handlers show the buttons only while the
 * field is focused and non-empty and deleting is enabled; the toggle also needs showToggle. When
 * the input type is exactly TYPE_CLASS_PHONE, each edit regroups the digits as 3-4-4 with spaces
 * and moves the cursor. deleteEnabled must be known before initViews: the attribute constructor
 * reads it first, and the one-argument constructor leaves it false.
 */
package com.torbedor.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

public class DeleteEditText extends RelativeLayout {

    /**
     * One instance is shared by the toggle and setPasswordMode.
     */
    private PasswordTransformation passwordMask; // 密码TextView改变式
    /**
     * Only formatWithSpaces writes this, so getTextLength returns 0 unless phone formatting has
     * run.
     */
    private String formattedText;
    private EditText editText; // 输入框
    private ImageView clearButton, passwordToggle; // 删除按钮,查看密码按钮
    /**
     * False from the one-argument constructor; the attribute constructor defaults it to true.
     */
    private boolean deleteEnabled; // 删除键是否有效
    /**
     * showToggle only gates visibility, so a change takes effect on the next focus or text event.
     */
    private boolean showToggle, passwordMode; // 显示查看密码的按钮
    private OnFocusChangeListener focusListener; // 焦点监听
    private View divider; // 分割线

    public DeleteEditText(Context context) {
        super(context);
        // deleteEnabled is still false here, so initViews hides both buttons.
        initViews();
    }

    private void initViews() {
        passwordMask = new PasswordTransformation();
        LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, this);
        clearButton = findViewById(R.id.iv_clear);
        passwordToggle = findViewById(R.id.iv_see);
        divider = findViewById(R.id.view_divider);
        // Runs before editText is looked up; it touches only the buttons, and the click listener
        // reads editText later at click time.
        setupClearButton();

        editText = findViewById(R.id.editText);
        editText.addTextChangedListener(new TextChangeWatcher());
        editText.setOnFocusChangeListener(new FocusChangeHandler());

        passwordToggle.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only an input type of exactly TYPE_CLASS_TEXT counts as visible; any other type,
                // such as the password variation or phone, goes to the visible branch on click.
                if (editText.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    passwordToggle.setBackgroundResource(R.drawable.login_password_close);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editText.setTransformationMethod(passwordMask);
                } else {
                    passwordToggle.setBackgroundResource(R.drawable.login_password_see);
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setTransformationMethod(null);
                }
                // Changing the input type and transformation can move the cursor, so it is put
                // back at the end of the text.
                editText.setSelection(editText.getText().toString().length());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setupClearButton() {
        // Disabling hides both buttons; enabling only attaches the clear listener and leaves
        // visibility to the focus and text handlers, so the buttons reappear on the next such
        // event.
        if (!deleteEnabled) {
            clearButton.setVisibility(GONE);
            passwordToggle.setVisibility(GONE);
        } else {
            clearButton.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    editText.setText("");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 添加文本监听
     *
     * @param watchers
     */
    public void addTextWatcher(TextWatcher watchers) {
        editText.addTextChangedListener(watchers);
    }

    /**
     * 返回EditText对象
     *
     * @return
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 返回输入框字符串
     *
     * @return
     */
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * 输入框字符串长度（一般用于身份证号码和银行卡号码）
     *
     * @return
     */
    public int getTextLength() {
        // Counts the formatted text with its spaces, e.g. "138 0013 8000" gives 13.
        return TextUtils.isEmpty(formattedText) ? 0 : formattedText.length();
    }

    public String getTextWithoutSpaces() {
        String text = editText.getText().toString();
        // Removes only ASCII spaces; empty text is returned unchanged.
        return !TextUtils.isEmpty(text) ? text.replaceAll(" ", "") : text;
    }

    /**
     * 设置hint
     *
     * @param hint 提示内容
     */
    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /**
     * 删除键是否有效
     *
     * @param enable
     */
    public void setDeleteEnabled(boolean enable) {
        deleteEnabled = enable;
        // Re-runs the setup so the new flag applies; a listener attached by an earlier enable
        // stays attached.
        setupClearButton();
    }

    /**
     * 设置EditText输入模式
     *
     * @param type
     * @link android.text.InputType
     */
    public void setInputType(int type) {
        try {
            // Exceptions from setInputType are logged and swallowed.
            editText.setInputType(type);
        } catch (Exception e) {
            LOG.e("log", e.getMessage());
        }
    }

    public void setSingleLine(boolean isLine) {
        editText.setSingleLine(isLine);
    }

    public void setMaxLength(int length) {
        // Replaces every existing input filter with this one length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 密码模式，以“.”呈现
     *
     * @param passwordMode
     */
    public void setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        // Only the transformation changes; the input type stays as it was, and the toggle decides
        // its state from the input type.
        if (passwordMode == true) {
            editText.setTransformationMethod(passwordMask);
        } else {
            editText.setTransformationMethod(null);
        }
    }

    /**
     * 显示查看密码开关
     *
     * @param showToggle
     */
    public void setShowToggle(boolean showToggle) {
        this.showToggle = showToggle;
    }

    public void setSelection(int index) {
        try {
            editText.setSelection(index);
        } catch (Throwable e) {
            LOG.e("log", e.getMessage());
        }
    }

    public void setFocusListener(OnFocusChangeListener l) {
        focusListener = l;
    }

    public void setText(String str) {
        editText.setText(str);
    }

    /**
     * =====================================================================
     * 只能用于手机号码，必须为3,4,4形式
     *
     * @param s
     * @param start
     * @param before
     */
    private void formatWithSpaces(CharSequence s, int start, int before) {
        // Empty input clears formattedText, so getTextLength returns 0.
        if (s == null || s.length() == 0) {
            formattedText = null;
            return;
        }
        StringBuilder formatString = new StringBuilder();
        // Spaces are dropped except at indexes 3 and 8, where separators belong; when the builder
        // reaches length 4 or 9 without a trailing space, a space goes before the last char.
        // Example "13800138000": after "138", appending '0' gives "138 0", then at length 9 "138
        // 00138" becomes "138 0013 8", ending as "138 0013 8000".
        for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                formatString.append(s.charAt(i));
                if (formatString.length() == 4 || formatString.length() == 9) {
                    if (formatString.charAt(formatString.length() - 1) != ' ') {
                        formatString.insert(formatString.length() - 1, ' ');
                    }
                }
            }
        }
        // Assumes one typed char, so the cursor would sit just after it.
        int newPosition = start + 1;

        formattedText = s.toString();
        // setText re-enters onTextChanged, but the rerun produces the same string and stops there;
        // the cursor is then placed by this outer call.
        if (!formatString.toString().equals(s.toString())) {
            // Happens when the input is only spaces, e.g. "  "; formattedText then keeps the raw
            // text.
            if (formatString.length() == 0) {
                return;
            }
            formattedText = formatString.toString();
            editText.setText(formattedText);
            try {
                if (formatString.length() > start) {
                    // Example: typing the 4th digit gives s "1380", start 3, before 0; the
                    // formatted "138 0" has a space at 3, so newPosition goes from 4 to 5, just
                    // after the new digit.
                    char tempChar = formatString.charAt(start);
                    if (tempChar == ' ') {
                        if (before == 0) {
                            newPosition++;
                        } else {
                            newPosition--;
                        }
                    } else {
                        if (before == 1) {
                            newPosition--;
                        }
                    }
                } else {
                    // When start lies beyond the formatted text, the cursor goes to length - 1.
                    newPosition = formatString.length() - 1;
                }
                editText.setSelection(newPosition);
            } catch (Throwable e) {
                LOG.e("log", e.getMessage());
            }
        } else if (formatString.length() > 13) {
            formattedText = formatString.substring(0, 13);
            editText.setText(formattedText);
            editText.setSelection(13);
        }
    }

    private class FocusChangeHandler implements OnFocusChangeListener {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            // On gaining focus the clear button shows only for non-empty text; on losing focus it
            // always hides.
            if (deleteEnabled && clearButton != null) {
                if (hasFocus) {
                    clearButton.setVisibility(editText.getText().length() > 0 ? VISIBLE : GONE);
                } else {
                    clearButton.setVisibility(GONE);
                }
            }

            if (deleteEnabled && passwordToggle != null && showToggle) {
                if (hasFocus) {
                    passwordToggle.setVisibility(editText.getText().length() > 0 ? VISIBLE : GONE);
                } else {
                    passwordToggle.setVisibility(GONE);
                }
            }

            ValueAnimator animator;
            // The divider grows from 0 to screen width minus 40dp on focus and shrinks back on
            // blur, over 200ms.
            int width = getContext().getResources().getDisplayMetrics().widthPixels - Util.dipToPixel(40);
            if (hasFocus) {
                animator = ValueAnimator.ofInt(0, width);
                divider.setVisibility(VISIBLE);
            } else {
                animator = ValueAnimator.ofInt(width, 0);
                divider.setVisibility(GONE);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int curWidth = (Integer) animation.getAnimatedValue();
                    // Each frame writes the width straight into the layout params, and
                    // requestLayout applies it.
                    divider.getLayoutParams().width = curWidth;
                    divider.requestLayout();
                }
            });
            animator.setDuration(200);
            animator.start();

            // The EditText's own focus listener is taken by this handler, so an outside listener
            // is called here after the internal updates.
            if (focusListener != null) {
                focusListener.onFocusChange(v, hasFocus);
            }
        }
    }

    private class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Updates only while focused, matching the focus handler's rules.
            if (deleteEnabled && editText.isFocused() && clearButton != null) {
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            if (deleteEnabled && editText.isFocused() && passwordToggle != null && showToggle) {
                passwordToggle.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }

            // Only exactly TYPE_CLASS_PHONE triggers formatting; a phone type with variation flags
            // does not.
            if (editText.getInputType() == InputType.TYPE_CLASS_PHONE) {
                formatWithSpaces(s, start, before);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // enableDelete defaults to true and is read before initViews so setupClearButton sees it;
        // recycle releases the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeleteEditText, 0, 0);
        deleteEnabled = a.getBoolean(R.styleable.DeleteEditText_enableDelete, true);
        a.recycle();
        initViews();
    }

}

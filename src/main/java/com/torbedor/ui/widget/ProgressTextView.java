/*
 * Draws a text view, typically a button-like label, that can show a filled progress overlay. It
 * first draws an optional rounded background, then the normal text. On top it draws a rounded bar
 * in the progress colour with the progress text centred over it, both clipped to the filled
 * fraction of the width. setProgress sets that fraction. Text set through setText may override it
 * when keyword matching is enabled. setAlpha rescales each paint from its stored base alpha.
 */
package com.torbedor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ProgressTextView extends AppCompatTextView {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private TextPaint textPaint;
    /**
     * Used as a multiplier of the view width, so 0.5 fills half; 0 skips the overlay entirely.
     */
    private float progressFraction;
    private float textAlpha;
    private String progressText;
    private float progressAlpha;
    private float backgroundAlpha;
    private float cornerRadius;
    private boolean keywordMatchEnabled;
    private boolean installingMatchEnabled;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    /**
     * Matching text forces the fraction to 100, far past the right edge, so the overlay covers the
     * whole view. Other text only becomes the overlay label and keeps the current fraction.
     */
    private void updateProgressFromText(String text) {
        try {
            if (keywordMatchEnabled) {
                if (text.contains("安装") || text.contains("打开") || text.contains("准备") || text.contains("立即")) {
                    progressFraction = 100.0F;
                    progressText = text;
                    return;
                }
            }
            // Checked even when keyword matching is off, but only if this separate flag is on.
            if (installingMatchEnabled && text.contains("安装中")) {
                progressFraction = 100.0F;
                progressText = text;
                return;
            }
            text.indexOf("%");
            progressText = text;
            if ("继续".equals(text)) {
                progressText = text;
            }
        } catch (Throwable e) {
            // Any exception clears both the fraction and the label, so nothing is overlaid.
            progressFraction = 0.0F;
            progressText = "";
        }
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        // Base alphas are kept so setAlpha can scale from them instead of compounding on repeated
        // calls.
        textAlpha = textPaint.getAlpha();
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressAlpha = progressPaint.getAlpha();
    }

    public void setBackgroundPaintColor(int color) {
        // A colour of 0 is ignored, so an earlier background stays and a background cannot be
        // removed this way.
        if (color != 0) {
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(color);
            backgroundAlpha = backgroundPaint.getAlpha();
        }
    }

    public void setKeywordMatchEnabled(boolean enabled) {
        keywordMatchEnabled = enabled;
    }

    public void setProgress(float progress) {
        // Zero or negative values are ignored, so this cannot clear an existing fraction.
        if (progress > 0.0F) {
            progressFraction = progress;
            if (textPaint == null) {
                initPaints();
            }
        }
    }

    public void setInstallingMatchEnabled(boolean enabled) {
        installingMatchEnabled = enabled;
    }

    public void setProgressColor(int color) {
        if (progressPaint != null) {
            progressPaint.setColor(color);
            progressAlpha = progressPaint.getAlpha();
        }
    }

    public void setTextPaintColor(int color) {
        if (textPaint != null) {
            textPaint.setColor(color);
        }
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (backgroundPaint != null) {
            // The background fills the canvas clip bounds with the corner radius; below API 21 no
            // background is drawn.
            Rect clipBounds = canvas.getClipBounds();
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, cornerRadius, cornerRadius, backgroundPaint);
            }
        }

        super.draw(canvas);

        if (progressFraction != 0.0F) {
            TextPaint textPaint = getPaint();
            Rect clipBounds = canvas.getClipBounds();
            // Copies the view's current text size so the overlay text lines up with the normal
            // text beneath it.
            this.textPaint.setTextSize(textPaint.getTextSize());
            progressPaint.setStyle(Paint.Style.FILL);
            canvas.save();
            // Clipping to the fraction of the width makes both the bar and the overlay text appear
            // only over the filled part.
            canvas.clipRect(
                    clipBounds.left,
                    clipBounds.top,
                    (int) (clipBounds.left + (float) clipBounds.width() * progressFraction),
                    clipBounds.bottom
            );

            if (Build.VERSION.SDK_INT >= 21) {
                canvas.drawRoundRect(clipBounds.left, clipBounds.top, clipBounds.right, clipBounds.bottom, cornerRadius, cornerRadius, progressPaint);
            }

            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            float centerY;
            // Places the baseline so the text box is vertically centred. Example: height 100, top
            // -30, bottom 8 gives 50 - 19 + 30 = 61.
            if (this.getIncludeFontPadding()) {
                centerY = (float) clipBounds.top +
                        (float) (clipBounds.bottom - clipBounds.top) * 1.0F / 2.0F -
                        (fontMetrics.bottom - fontMetrics.top) / 2.0F - fontMetrics.top;
            } else {
                centerY = (float) clipBounds.top +
                        (float) (clipBounds.bottom - clipBounds.top) * 1.0F / 2.0F -
                        (fontMetrics.descent - fontMetrics.ascent) / 2.0F - fontMetrics.ascent;
            }

            canvas.drawText(progressText, (float) clipBounds.centerX(), centerY, this.textPaint);
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (progressPaint != null) {
            // Example: base alpha 255 with view alpha 0.5 becomes 127.
            progressPaint.setAlpha((int) (progressAlpha * alpha));
        }
        if (textPaint != null) {
            textPaint.setAlpha((int) (textAlpha * alpha));
        }
        if (backgroundPaint != null) {
            backgroundPaint.setAlpha((int) (backgroundAlpha * alpha));
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Only plain String text updates the overlay; spanned or other CharSequence types leave
        // the previous label.
        if (text instanceof String) {
            updateProgressFromText((String) text);
        }
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        super.setTypeface(tf);
        // The null check covers calls made before textPaint exists; a null typeface leaves the
        // overlay font unchanged.
        if (this.textPaint != null && tf != null) {
            this.textPaint.setTypeface(tf);
        }
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initPaints();
        // 17 is Gravity.CENTER, matching the centred overlay text.
        this.setGravity(17);
    }


}

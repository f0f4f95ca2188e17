/*
 * Builds styled text through chained calls on one SpannableStringBuilder: of() creates it, every
 * styling method attaches a span over the half-open range [start, end) with
 * SPAN_EXCLUSIVE_EXCLUSIVE and returns this, and build() hands back the same builder. Range
 * indexes refer to the text as it is when the call runs, so append or insert before a styling call
 * changes which characters a later index points at. The nested spans supply an image with centre
 * or top alignment, a stroked rounded box around text, and a horizontal colour gradient that can
 * be shifted after drawing.
 */
package com.ss.union.game.sdk.common.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.text.style.UpdateAppearance;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class LGSpannableStringUtil {

  /**
   * The only buffer; build() returns this object itself, so calls made on the utility afterwards
   * still change the text already handed out.
   */
  private SpannableStringBuilder builder;

  private LGSpannableStringUtil(SpannableStringBuilder builder) {
    this.builder = builder;
  }

  public static LGSpannableStringUtil of(String s) {
    // Null or empty input becomes "" so the builder always starts from a valid, possibly empty,
    // sequence.
    if (TextUtils.isEmpty(s)) {
      s = "";
    }
    return new LGSpannableStringUtil(new SpannableStringBuilder(s));
  }


  /**
   * 在指定区域设置图片
   *
   * @param drawable 图片
   * @param height   设置的图片定高，0为非法值，不生效
   * @param start    起始index
   * @param end      结束index
   * @param view     点击view，当图片为AnimationDrawable时非null
   * @return 该对象本身
   */
  public LGSpannableStringUtil addDrawable(Drawable drawable, int height, int start,
      int end, View view) {
    // A null drawable or a height of zero or less leaves the text untouched, and the call still
    // returns this for chaining.
    if (drawable != null && height > 0) {
      // Only an animated drawable with a view to redraw gets a callback; otherwise frames would
      // advance without anything asking the view to repaint.
      if (drawable instanceof AnimationDrawable && view != null) {
        Drawable.Callback mCallback = new Drawable.Callback() {
          // Bound to the looper of the thread that calls addDrawable, so frame runnables run on
          // that thread.
          Handler handler = new Handler(Looper.myLooper());

          @Override
          public void invalidateDrawable(@NonNull Drawable who) {
            view.invalidate();
          }

          @Override
          public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what,
              long when) {
            // A frame time already in the past gives a negative delta, which is clamped to 0 so
            // the frame posts at once.
            long delta = when - SystemClock.uptimeMillis();
            handler.postDelayed(what, delta < 0 ? 0 : delta);
          }

          @Override
          public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            // Clears every pending callback and message on this handler, not just the given
            // runnable.
            handler.removeCallbacksAndMessages(null);
          }
        };
        drawable.setCallback(mCallback);
        // Drawable keeps its callback only through a weak reference, so storing it as the view's
        // tag keeps it reachable while the view lives; any earlier tag is replaced.
        view.setTag(mCallback);
      }
      // Width keeps the intrinsic aspect ratio; for example a 100x50 drawable with height 40 gives
      // 1f*40*100/50 = 80, so bounds are (0, 0, 80, 40).
      drawable.setBounds(0, 0, (int) (1f * height * drawable.getIntrinsicWidth() / drawable
          .getIntrinsicHeight()), height);
      AlignImageSpan span = new AlignImageSpan(drawable, AlignImageSpan.ALIGN_CENTER);

      // The characters in [start, end) stay in the text but are drawn as the image.
      builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return this;
  }

  public LGSpannableStringUtil append(String text) {
    if (!TextUtils.isEmpty(text)) {
      builder.append(text);
    }
    return this;
  }

  public SpannableStringBuilder build() {
    return builder;
  }

  public LGSpannableStringUtil bold(int inclusiveStartIndex, int exclusiveEndIndex) {
    StyleSpan span = new StyleSpan(Typeface.BOLD);
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil clickable(ClickableSpan clickableSpan, int inclusiveStartIndex,
      int exclusiveEndIndex) {
    // Unlike the other styling methods, a failing setSpan here, such as one with out-of-range
    // indexes, is swallowed and the text is left without the clickable span.
    try {
      builder.setSpan(clickableSpan, inclusiveStartIndex, exclusiveEndIndex,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    } catch (Throwable t) {
    }
    return this;
  }

  public LGSpannableStringUtil boldItalic(int inclusiveStartIndex, int exclusiveEndIndex) {
    StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  /**
   * Lets the caller keep its own GradientTextSpan reference so it can call setOffset later;
   * applyGradient creates one internally and never exposes it.
   */
  public LGSpannableStringUtil applySpan(GradientTextSpan span, int inclusiveStartIndex,
      int exclusiveEndIndex) {
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil applyGradient(int[] colors, Shader.TileMode tileMode,
      int inclusiveStartIndex, int exclusiveEndIndex, int width) {
    GradientTextSpan span = new GradientTextSpan(colors, width, tileMode);
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil italic(int inclusiveStartIndex, int exclusiveEndIndex) {
    StyleSpan span = new StyleSpan(Typeface.ITALIC);
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil strikethrough(int inclusiveStartIndex, int exclusiveEndIndex) {
    StrikethroughSpan span = new StrikethroughSpan();
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil subscript(int inclusiveStartIndex, int exclusiveEndIndex) {
    SubscriptSpan span = new SubscriptSpan();
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil backgroundColor(@ColorInt int color, int inclusiveStartIndex,
      int exclusiveEndIndex) {
    BackgroundColorSpan span = new BackgroundColorSpan(color);
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil superscript(int inclusiveStartIndex, int exclusiveEndIndex) {
    SuperscriptSpan span = new SuperscriptSpan();
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil foregroundColor(@ColorInt int color, int inclusiveStartIndex,
      int exclusiveEndIndex) {
    ForegroundColorSpan span = new ForegroundColorSpan(color);
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  /**
   * The proportion multiplies the current text size; 1.5f draws the range at 150%.
   */
  public LGSpannableStringUtil relativeSize(float proportion, int inclusiveStartIndex,
      int exclusiveEndIndex) {
    RelativeSizeSpan span = new RelativeSizeSpan(proportion);
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil underline(int inclusiveStartIndex, int exclusiveEndIndex) {
    UnderlineSpan span = new UnderlineSpan();
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil roundBackground(int strokeColor, int strokeWidth, int textColor,
      int cornerRaduis, int inclusiveStartIndex, int exclusiveEndIndex) {
    // The corner radius is passed as the span's padding, which serves both as the box's corner
    // radius and as the horizontal inset of the text.
    RoundBackgroundSpan span = new RoundBackgroundSpan(strokeColor, strokeWidth, textColor,
        cornerRaduis);
    builder.setSpan(span, inclusiveStartIndex, exclusiveEndIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return this;
  }

  public LGSpannableStringUtil insert(String text, int position) {
    if (!TextUtils.isEmpty(text)) {
      // A position at or past the end appends, so callers need not clamp to the current length.
      if (position >= builder.length()) {
        builder.append(text);
      } else {
        builder.insert(position, text);
      }
    }
    return this;
  }

  /**
   * Extends ImageSpan with top and centre alignment; getSize reshapes the line's font metrics so
   * the line is tall enough for the image, and draw places the image to match.
   */
  static class AlignImageSpan extends ImageSpan {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ALIGN_CENTER, ALIGN_TOP})
    public @interface Alignment {

    }

    // 自定义的对齐方式取值，不与 DynamicDrawableSpan 的 ALIGN_BOTTOM / ALIGN_BASELINE 冲突
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_CENTER = 4;

    public AlignImageSpan(Drawable d) {
      this(d, ALIGN_CENTER);
    }

    public AlignImageSpan(Drawable d, @Alignment int verticalAlignment) {
      super(d, verticalAlignment);
    }

    /**
     * Refilled from getDrawable() whenever the weak reference has been cleared; only getSize reads
     * through it, while draw calls getDrawable() directly.
     */
    private WeakReference<Drawable> cachedDrawable;

    private Drawable getCachedDrawable() {

      WeakReference<Drawable> wr = cachedDrawable;
      Drawable d = null;
      if (wr != null) {

        d = wr.get();
      }
      if (d == null) {
        d = getDrawable();
        cachedDrawable = new WeakReference<Drawable>(d);
      }

      return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
        int start, int end, float x,
        int top, int y, int bottom, Paint paint) {
      Drawable b = getDrawable();
      Rect bounds = b.getBounds();
      canvas.save();
      float offsetTop = 0f;
      // Offsets are measured from the line's top; for centre, top 0, bottom 60 and an image 40
      // high give 0 + (60 - 40) / 2 = 10 in integer maths. The default case puts the image's
      // bottom on the line bottom.
      switch (mVerticalAlignment) {
        case ALIGN_BASELINE:
          offsetTop = y - bounds.height();
          break;
        case ALIGN_TOP:
          offsetTop = top;
          break;
        case ALIGN_CENTER:
          offsetTop = top + (bottom - top - bounds.height()) / 2;
          break;
        default:
          offsetTop = bottom - bounds.height();
      }
      canvas.translate(x, offsetTop);
      b.draw(canvas);
      canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
        int end, Paint.FontMetricsInt fm) {
      Drawable d = getCachedDrawable();
      Rect rect = d.getBounds();

      // fm is null when only the width is requested, and then the metrics are left alone.
      if (fm != null) {
        Paint.FontMetrics fmPaint = paint.getFontMetrics();
        // These gaps between top and ascent and between bottom and descent are carried over so the
        // changed line keeps the paint's extra spacing.
        float topDiff = fmPaint.top - fmPaint.ascent;
        float bottomDiff = fmPaint.bottom - fmPaint.descent;
        int height = rect.height();
        switch (mVerticalAlignment) {
          case ALIGN_BASELINE:
            fm.ascent = -height;
            fm.top = (int) (fm.ascent + topDiff);
            break;
          case ALIGN_TOP:
            // The image hangs from the text ascent, so descent grows to cover it; ascent -30 and
            // height 50 give descent 20.
            float descentLineTop = height + fmPaint.ascent;
            fm.descent = (int) descentLineTop;
            fm.bottom = (int) (descentLineTop + bottomDiff);
            break;
          case ALIGN_CENTER:
            // centerLine is the midpoint between ascent and descent; ascent -30 and descent 10
            // give -10, and an image 40 high then gets ascent -30 and descent 10.
            float centerLine = fmPaint.descent - ((fmPaint.descent - fmPaint.ascent) / 2);
            float ascentLine = centerLine - height / 2;
            float descentLine = centerLine + height / 2;
            fm.ascent = (int) ascentLine;
            fm.top = (int) (ascentLine + topDiff);
            fm.descent = (int) descentLine;
            fm.bottom = (int) (descentLine + bottomDiff);
            break;
          default:
            // Default alignment rests the image on the descent line, so the ascent is raised to
            // descent minus height.
            float descentLineBottom = fmPaint.descent - height;
            fm.ascent = (int) descentLineBottom;
            fm.top = (int) (descentLineBottom + topDiff);
            break;
        }
      }

      // Bounds start at zero, so right equals the image width.
      return rect.right;
    }
  }

  /**
   * Draws the text itself inside a stroked rounded rectangle; getSize stores the box width in
   * width, which draw reads, so draw depends on getSize having run first, as layout does.
   */
  static class RoundBackgroundSpan extends ReplacementSpan {

    private int strokeColor;//边框颜色
    private int strokeWidth;//边框宽度
    private int textColor;//字体颜色
    /**
     * Also used as the text's horizontal inset in draw and added on both sides of the measured
     * width in getSize.
     */
    private int padding;//四个角的半径

    private int width;//矩形框宽度

    public RoundBackgroundSpan(int strokeColor, int strokeWidth, int textColor, int padding) {
      this.strokeColor = strokeColor;
      this.strokeWidth = strokeWidth;
      this.textColor = textColor;
      this.padding = padding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
        int y, int bottom, @NonNull Paint paint) {
      //保存原始画笔的颜色
      int color = paint.getColor();
      // Despite its name this holds the paint's original stroke width, put back before the text is
      // drawn.
      float textSize = paint.getStrokeWidth();
      paint.setColor(strokeColor);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidth);
      //设置抗锯齿
      paint.setAntiAlias(true);
      //1.画边框：默认向右偏移5，为第一个汉字的左边距离矩形边框保留间距
      RectF rect = new RectF(x + strokeWidth / 2f + 5, y + strokeWidth / 2f + paint.ascent(),
          x + width + 5, y + paint.descent());
      //四个角的半径
      canvas.drawRoundRect(rect, padding, padding, paint);
      //2.画文字：
      paint.setColor(textColor);
      paint.setStyle(Paint.Style.FILL);
      paint.setStrokeWidth(textSize);
      // Text starts padding pixels from x, while the box starts about 5 pixels right of x.
      canvas.drawText(text, start, end, x + padding, y, paint);
      //恢复原始画笔的颜色
      paint.setColor(color);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
        Paint.FontMetricsInt fm) {
      // A text measuring 60 with padding 8 gives width 76 and a reported size of 86.
      this.width = (int) (paint.measureText(text, start, end) + padding * 2);
      //额外留出10像素，保证能看到最后一个汉字右侧的边框
      return this.width + 10;
    }
  }

  /**
   * Paints a horizontal LinearGradient over width pixels from x = 0; the shader is made lazily on
   * the first updateDrawState and reused, and setOffset shifts it sideways through the local
   * matrix.
   */
  static class GradientTextSpan extends CharacterStyle implements UpdateAppearance {

    private Shader shader;
    private Matrix matrix;
    private int[] colors;
    private int width;
    private Shader.TileMode tileMode;

    public GradientTextSpan(int[] colors, int width, Shader.TileMode tileMode) {
      this.colors = colors;
      this.width = width;
      this.tileMode = tileMode;
      matrix = new Matrix();
    }

    //根据offset计算方向渐变的偏移
    public void setOffset(float offset) {
      // Negative offsets are ignored, leaving the previous shift in place.
      if (offset < 0) {
        return;
      }
      // Before the first draw no shader exists, so an offset set then is dropped rather than
      // stored.
      if (shader != null) {
        matrix.reset();//调用reset刷新matrix
        // The shift is a fraction of the gradient width; offset 0.5 with width 200 moves it 100
        // pixels right.
        matrix.setTranslate(offset * width, 0);//偏移x个像素宽
        shader.setLocalMatrix(matrix);
      }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
      // Null or empty colors leave the paint's shader unchanged, so the text keeps its normal
      // colour.
      if (colors != null && colors.length > 0) {
        if (null == shader) {
          shader = new LinearGradient(0, 0, width, 0, colors, null, tileMode);
        }
        paint.setShader(shader);
      }
    }
  }
}

/*
 * Shows a floating task badge made of three parts: a text pill with a countdown stroke, an image
 * at its lower right, and a small close button at its top right. The badge scales in from its
 * bottom centre and scales back out the same way. show() and hide() flip a two-value state under
 * the instance lock and post the matching animation runnable to the view's message queue, and each
 * one cancels the other's pending post. Once the scale-in ends, the pill's stroke runs for
 * displayDuration and then calls hide(), which the close button also calls. When the scale-out
 * ends, the registered OnHideListener is told.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorvadex.xianRead.R;
import com.dorvadex.xianRead.anim.ScaleInAnimation;
import com.dorvadex.xianRead.anim.ScaleOutAnimation;
import com.dorvadex.xianRead.anim.ViewAnimation;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.task.TaskFloatInfo;
import com.torbedor.iReader.tools.Util;

/**
 * @Description: 任务浮标
 */
public class TaskFloatLayout extends FrameLayout {

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWING = 1;

    /**
     * Black at alpha 0xbf, about 75%. It is used with SRC_ATOP to darken the image and the close
     * button here, and it also fills the pill's highlight mask.
     */
    public static final int MASK_COLOR = 0xbf000000;

    /**
     * Length in milliseconds of both the scale-in and the scale-out.
     */
    public static final int ANIM_DURATION = 500;

    private ImageView image;
    private TaskFloatProgressLayout progressLayout;

    private ImageView closeButton;

    /**
     * Only show() and hide() change this, and each acts only from the opposite state, so repeated
     * calls do nothing until the state flips.
     */
    private int state = STATE_HIDDEN;
    /**
     * Milliseconds the progress stroke takes to run once the scale-in ends; the default is 5 s.
     */
    private long displayDuration = 5 * 1000L;

    private OnHideListener hideListener;

    public TaskFloatLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        int margin4 = Util.dipToPixel(context, 7.0F);
        int size2 = Util.dipToPixel(context, 14.0F);
        int size3 = Util.dipToPixel(context, 28.0F);
        int size4 = Util.dipToPixel(context, 48.0F);
        int imageSize = Util.dipToPixel(context, 57.0F);

        // The badge stays invisible until showRunnable runs, so a newly added badge takes layout
        // space but draws nothing.
        setVisibility(INVISIBLE);

        // add progress layout
        TaskFloatProgressLayout progressLayout = new TaskFloatProgressLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size4);
        // The 28dp right margin leaves the pill's right end under the image, which is pinned to
        // the bottom-right corner.
        params.rightMargin = size3;
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(progressLayout, params);

        this.progressLayout = progressLayout;
        // When the progress stroke completes, the badge dismisses itself through the same path as
        // the close button.
        progressLayout.setOnFinishedListener(new TaskFloatProgressLayout.OnFinishedListener() {
            @Override
            public void onFinished() {
                hide();
            }
        });

        // add image view
        ImageView imageView = new ImageView(context);
        params = new LayoutParams(imageSize, imageSize);
        params.topMargin = margin4;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(imageView, params);

        this.image = imageView;

        // add close button
        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.ic_close_float2);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        params = new LayoutParams(size2, size2);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closeButton, params);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A manual dismiss goes through hide(), so its state check stops a second tap from
                // queuing another scale-out.
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        this.closeButton = closeButton;
    }

    public synchronized void show() {
        // If the badge is already showing, the call is ignored so the scale-in does not restart.
        if (state != STATE_HIDDEN) return;
        state = STATE_SHOWING;

        // show(anim)
        removeCallbacks(hideRunnable);
        // The animation runs later, on the UI thread, through the view's message queue rather than
        // inside this call.
        post(showRunnable);
    }

    public void bindData(TaskFloatInfo.Content content) {
        progressLayout.setTexts(content.title, content.subtitle);
        // Only URLs ending in ".gif" go through Glide as animated GIFs, keyed by the URL and
        // caching the source data. A null URL or any other URL goes to PluginRely.loadImage with
        // the square placeholder and ARGB_8888 decoding.
        if (content.imageUrl != null && content.imageUrl.endsWith(".gif")) {
            Glide.with(APP.getAppContext()).asGif().load(Uri.parse(content.imageUrl))
                    .signature(new ObjectKey(content.imageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(image);
        } else {
            PluginRely.loadImage(image, content.imageUrl, 0, 0,
                    R.drawable.ic_place_holder_square, getResources().getDrawable(R.drawable.ic_place_holder_square),
                    Bitmap.Config.ARGB_8888);
        }
    }

    public void setDisplayDuration(long duration) {
        this.displayDuration = duration;
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            // SRC_ATOP paints the mask only over pixels already drawn, so transparent areas of the
            // image and button stay clear.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
            image.setColorFilter(filter);
            closeButton.setColorFilter(filter);
        } else {
            image.setColorFilter(null);
            closeButton.setColorFilter(null);
        }

        // The pill applies its own mask in dispatchDraw, because its background is drawn with
        // paths rather than an image.
        progressLayout.setHighlighted(highlighted);
    }

    public synchronized void hide() {
        // Only a showing badge can hide, so a second call, for example a close tap plus the
        // progress end, does nothing.
        if (state != STATE_SHOWING) return;
        state = STATE_HIDDEN;

        // A show still queued is dropped so it cannot make the view visible again after this hide.
        removeCallbacks(showRunnable);

        // hide(anim)
        post(hideRunnable);
    }

    public void setOnHidedListener(OnHideListener listener) {
        this.hideListener = listener;
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);

            // show anim
            final View view = TaskFloatLayout.this;

            // A badge that has never been laid out has zero measured width. measure(0, 0) passes
            // UNSPECIFIED specs so the pivot below gets real dimensions.
            if (view.getMeasuredWidth() == 0) {
                view.measure(0, 0);
            }

            // Clears the previous stroke path and any running countdown; startProgress relies on
            // this having run first.
            progressLayout.reset();

            // With the pivot at the bottom centre, the badge grows up from its bottom edge and
            // shrinks back down to it.
            view.setPivotX(view.getMeasuredWidth() / 2.0f);
            view.setPivotY(view.getMeasuredHeight());

            ViewAnimation animation = new ScaleInAnimation();
            animation.setTarget(view);
            animation.setDuration(ANIM_DURATION);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The countdown starts only after the scale-in, so displayDuration counts from
                    // the moment the badge is fully shown.
                    progressLayout.startProgress(displayDuration);
                }
            });
            animation.start();
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // hide anim
            final View view = TaskFloatLayout.this;

            view.setPivotX(view.getMeasuredWidth() / 2.0f);
            view.setPivotY(view.getMeasuredHeight());

            ViewAnimation animation = new ScaleOutAnimation();
            animation.setTarget(view);
            animation.setDuration(ANIM_DURATION);
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener fires when the scale-out finishes, not when hide() is called.
                    if (hideListener != null) {
                        hideListener.onHided();
                    }
                }
            });
            animation.start();
        }
    };

    public interface OnHideListener {
        void onHided();
    }

}

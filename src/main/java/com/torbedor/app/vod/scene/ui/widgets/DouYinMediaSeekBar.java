/*
 * A custom RelativeLayout that turns a SeekBar into a playback scrubber and keeps time labels in
 * step with it. The host pushes playback state in through setDuration and then setPosition or
 * setProgressValue. User drags are reported out through SeekListener as start, progress and end
 * positions. The shared tracking flag is set from the first drag until release, and while it is
 * set the host's pushes cannot move the bar. Dragging also switches the bar's drawables and shows
 * the time row.
 */
package com.torbedor.app.vod.scene.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorvadex.xianRead.time.TimeUtil;
import com.dorvadex.xianRead.drawable.DrawableUtil;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.app.vod.scene.R;
import com.torbedor.utils.Util;

public class DouYinMediaSeekBar extends RelativeLayout {

    private final View           rootView;
    private       SeekBar        seekBar;
    private       TextView       curPosText;
    private       TextView       durationText;
    private       TextView       seekCurPosText;
    private       TextView       seekDurationText;
    private       LinearLayout   timeLayout;
    private       LinearLayout   areaLayout;
    private       SeekListener   seekListener;
    /**
     * Set from onStartTrackingTouch until onStopTrackingTouch, so a drag cannot start twice and
     * pushed updates do not move the bar mid-drag.
     */
    private       boolean        tracking;
    private       long           position;
    private       long           duration;

    public DouYinMediaSeekBar(Context context) {
        this(context, null);
    }

    public DouYinMediaSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DouYinMediaSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the inflated views become children of this layout and rootView
        // is this layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.media_player_seekbar, this, true);
        seekBar = rootView.findViewById(R.id.seekBar);
        seekCurPosText = rootView.findViewById(R.id.seek_curPos);
        seekDurationText = rootView.findViewById(R.id.seek_duration);
        curPosText = rootView.findViewById(R.id.curPos);
        durationText = rootView.findViewById(R.id.duration);
        timeLayout = rootView.findViewById(R.id.ll_time);
        areaLayout = rootView.findViewById(R.id.area);
        // Every touch on the whole layout is forwarded to the bar and consumed, so the full area
        // works as the drag target, not only the thin bar.
        setOnTouchListener((v, event) -> {
            seekBar.dispatchTouchEvent(event);
            return true;
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress captured when the drag starts, used to build the start position passed to
            // onSeekEnd.
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the bar scale onto duration, e.g. progress 25 with max 100 and duration
                // 200000 gives 50000; the labels update even for programmatic changes.
                long position = (int) (((float) progress / (float) seekBar.getMax()) * duration);
                curPosText.setText(TimeUtil.formatTime(position));
                durationText.setText(TimeUtil.formatTime(duration));
                // The labels above are refreshed for every change, but only a user drag in
                // progress reaches the listener.
                if (!tracking) {
                    return;
                }
                if (seekListener != null && fromUser) {
                    seekListener.onSeekProgress(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (tracking) {
                    return;
                }
                setSeeking(true);
                tracking = true;
                lastProgress = seekBar.getProgress();
                long position = (long) (((float) lastProgress / (float) seekBar.getMax()) * duration);
                if (seekListener != null) {
                    seekListener.onSeekStart(position);
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release with no matching start still records the analytics click, then skips
                // the seek callbacks.
                if (!tracking) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    return;
                }
                setSeeking(false);
                tracking = false;
                // For example, lastProgress 20 and final progress 75 with max 100 and duration
                // 200000 give start 40000, end 150000 and fraction 0.75.
                float last = ((float) lastProgress / (float) seekBar.getMax());
                float progress = ((float) seekBar.getProgress() / (float) seekBar.getMax());
                long start = (long) (last * duration);
                long end = (long) (progress * duration);

                if (seekListener != null) {
                    seekListener.onSeekEnd(start, end, progress);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    private void setSeeking(boolean seeking) {
        // Setting the bar's own params again requests a new layout; the cast requires the bar's
        // parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
        seekBar.setLayoutParams(params);
        if (seeking) {
            setLightTheme(true);
            // Asks ancestor views not to intercept touches while dragging, so a scrolling parent
            // cannot take over the gesture.
            requestDisallowInterceptTouchEvent(true);
            setTimeVisible(true);
        } else {
            setLightTheme(false);
            requestDisallowInterceptTouchEvent(false);
            setTimeVisible(false);
        }
    }

    public long getPosition() {
        return position;
    }

    public void onPlaybackTick(int position) {

    }

    public void setAreaPadding(boolean fullScreen) {
        // Full screen removes the bottom padding of the area; otherwise it keeps 1 dip.
        int paddingBottom = fullScreen ? 0 : Util.dipToPixel(1);
        areaLayout.setPadding(areaLayout.getPaddingLeft(), areaLayout.getPaddingTop(), areaLayout.getPaddingRight(), paddingBottom);
    }

    public void setPosition(long position) {
        if (!tracking) {
            this.position = position;
            // With duration 200000 and position 50000 this gives 25 of 100; if duration is still
            // zero the float division gives NaN or Infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            int progress = (int) (((float) position / (float) duration) * seekBar.getMax());
            seekBar.setProgress(progress);
        }
        // The label takes the passed value even during a drag, while the stored position and bar
        // stay as they are.
        seekCurPosText.setText(TimeUtil.formatTime(position));
    }

    public void setDuration(long duration) {
        // Repeating the same duration returns early, so the label is not rewritten.
        if (duration == this.duration) {
            return;
        }
        this.duration = duration;
        // The bar always runs 0 to 100, so progress is a percentage of duration.
        seekBar.setMax(100);
        seekDurationText.setText(TimeUtil.formatTime(this.duration));
    }

    public void setProgressValue(int progress) {
        if (!tracking) {
            // Long arithmetic, multiplying before dividing: progress 40 with duration 90000 gives
            // 3600000 / 100 = 36000.
            this.position = progress * duration / 100;
            seekBar.setProgress(progress);
        }
        seekCurPosText.setText(TimeUtil.formatTime(this.position));
    }

    public void setDurationShown(boolean shown) {
        // Also resets the bar to its non-light drawables.
        setLightTheme(false);
        seekDurationText.setVisibility(shown ? VISIBLE : GONE);
        seekCurPosText.setVisibility(shown ? VISIBLE : GONE);
    }

    public void setSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    /**
     * True selects the light thumb and progress drawables used while seeking; the null check
     * covers a call before the bar is found.
     */
    public void setLightTheme(boolean isVerticalVideo) {
        if (seekBar == null) {
            return;
        }
        if (isVerticalVideo) {
            seekBar.setThumb(DrawableUtil.getDrawable(R.drawable.shape_seek_thumb_v, getContext()));
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_light_v));
        } else {
            seekBar.setThumb(DrawableUtil.getDrawable(R.drawable.shape_seekbar_thumb, getContext()));
            seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress_v));
        }
    }

    public void setSeekEnabled(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    public void setTimeVisible(boolean isVisible) {
        timeLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * The widget calls onSeekStart once per drag, onSeekProgress for each user move, then
     * onSeekEnd with the start, the end and the end as a fraction of max.
     */
    public interface SeekListener {

        void onSeekStart(long position);

        void onSeekProgress(long position);

        void onSeekEnd(long startPosition, long endPosition, float progressFraction);
    }
}

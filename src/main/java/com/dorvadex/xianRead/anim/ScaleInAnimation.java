package com.dorvadex.xianRead.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** The view grows from nothing to full size about its pivot while fading in. */
public class ScaleInAnimation extends ViewAnimation {

    @Override
    protected Animator[] animators(View target) {
        return new Animator[]{
                ObjectAnimator.ofFloat(target, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f)};
    }
}

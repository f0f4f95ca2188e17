package com.dorvadex.xianRead.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** The view shrinks to nothing about its pivot while fading out. */
public class ScaleOutAnimation extends ViewAnimation {

    @Override
    protected Animator[] animators(View target) {
        return new Animator[]{
                ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 0f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 0f),
                ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f)};
    }
}

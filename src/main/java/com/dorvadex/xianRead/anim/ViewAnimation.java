package com.dorvadex.xianRead.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/** An animation of one view: a subclass says which properties move; the caller sets target, duration and listeners. */
public abstract class ViewAnimation {

    private final AnimatorSet mSet = new AnimatorSet();
    private View mTarget;

    public void setTarget(View target) {
        mTarget = target;
    }

    public void setDuration(long duration) {
        mSet.setDuration(duration);
    }

    public void addListener(Animator.AnimatorListener listener) {
        mSet.addListener(listener);
    }

    public void start() {
        mSet.playTogether(animators(mTarget));
        mSet.start();
    }

    protected abstract Animator[] animators(View target);
}

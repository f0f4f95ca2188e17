/*
 * Base for shelf windows that hold their fragment weakly and register with the shared
 * BookShelfWindowManager after showing, then unregister after dismissing; subclasses supply
 * showing, dismissing, priority and visibility.
 */
package com.torbedor.iReader.bookshelf.window;

import com.dorvadex.xianRead.window.ShelfWindow;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.ref.WeakReference;

public abstract class AbsBookShelfWindow<T extends BaseFragment> implements ShelfWindow {
    /**
     * Weak, so this window does not keep the fragment from being garbage-collected.
     */
    private WeakReference<BaseFragment> mWeakFragment;

    public AbsBookShelfWindow(T fragment) {
        this.mWeakFragment = new WeakReference<>(fragment);
    }

    @Override
    public T getFragment() {
        // Yields null once the fragment has been collected; the cast is unchecked.
        return mWeakFragment == null ? null : (T)mWeakFragment.get();
    }

    @Override
    public void postShow() {
        // Called after show so the manager tracks this window until postDismiss removes it.
        BookShelfWindowManager.getInstance().addWindow(this);
    }

    @Override
    public void postDismiss() {
        BookShelfWindowManager.getInstance().removeWindow(this);
    }

    @Override
    public abstract boolean canShow();

    @Override
    public abstract void dismiss();

    @Override
    public abstract int getPriority();

    @Override
    public abstract boolean isShowing();

    @Override
    public abstract void show();
}

/*
 * Gives the gesture tests a bare ActivityBase whose content is a single FrameLayout with the
 * main_container id, into which show commits a fragment synchronously. Page is a FragmentBase with
 * a toolbar-id child. Its gesture field decides enableGesture, and it exposes the base class's
 * toolbar and back-pressed callback to tests.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toolbar;

import com.dorvadex.xianRead.R;
import com.torbedor.app.base.FragmentBase;

/** A plain ActivityBase that hosts one fragment page, as the app's screens do. */
public class HostActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id is what show's transaction targets; without it the add has no container to find.
        container.setId(R.id.main_container);
        setContentView(container);
    }

    public <T extends FragmentBase> T show(T page) {
        // commitNow runs the transaction at once, so the page's view exists when show returns.
        getSupportFragmentManager().beginTransaction().add(R.id.main_container, page).commitNow();
        return page;
    }

    /** A page with a toolbar; its back gesture can be turned off. */
    public static class Page extends FragmentBase {
        /**
         * Public and mutable so a test can flip it between swipes; enableGesture reads it on each
         * call.
         */
        public boolean gesture = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            Toolbar toolbar = new Toolbar(inflater.getContext());
            toolbar.setId(R.id.toolbar);
            root.addView(toolbar);
            return root;
        }

        @Override
        public boolean enableGesture() {
            return gesture;
        }

        public Toolbar toolbar() {
            return mToolbar;
        }

        public boolean backInterceptionOn() {
            return getBackPressedCallback().isEnabled();
        }
    }
}

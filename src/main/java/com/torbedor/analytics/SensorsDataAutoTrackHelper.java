package com.torbedor.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvadex.xianRead.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app's automatic tracking. Instrumented click listeners and fragment lifecycle methods call in
 * here, and it turns them into "$AppClick" and "$AppViewScreen" events for the analytics SDK.
 */
public class SensorsDataAutoTrackHelper {

    public static final String EVENT_CLICK = "$AppClick";
    public static final String EVENT_VIEW_SCREEN = "$AppViewScreen";

    /**
     * Reports a click on the view: its type, id name and text, and the page it is on (the fragment
     * whose view holds it, else its activity).
     */
    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("$element_type", view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    properties.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
                } catch (Exception notAResource) {
                    // an id made in code has no name
                }
            }
            if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
                properties.put("$element_content", ((TextView) view).getText().toString());
            }
            putScreen(properties, view);
            SensorsDataAPI.sharedInstance().track(EVENT_CLICK, properties);
        } catch (JSONException ignored) {
        }
    }

    /** The web page a web view opens counts as a page view of the screen it is on. */
    public static void loadUrl2(WebView webView, String url) {
        if (webView == null || url == null) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            putScreen(properties, webView);
            properties.put("$url", url);
            SensorsDataAPI.sharedInstance().track(EVENT_VIEW_SCREEN, properties);
        } catch (JSONException ignored) {
        }
    }

    /** Marks the fragment's view, so clicks inside it are reported for the fragment. */
    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        if (rootView != null) {
            rootView.setTag(R.id.track_fragment_name, fragment.getClass().getName());
        }
    }

    public static void trackFragmentResume(Object fragment) {
        trackScreenIfShown(fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            trackScreenIfShown(fragment);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) {
            trackScreenIfShown(fragment);
        }
    }

    /**
     * A fragment's page view counts only while the user sees it: resumed, visible to the user, not
     * hidden, and inside a parent fragment that is shown too.
     */
    private static void trackScreenIfShown(Object fragment) {
        if (!isShown(fragment)) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("$screen_name", fragment.getClass().getName());
            if (fragment instanceof ScreenAutoTracker) {
                ScreenAutoTracker tracker = (ScreenAutoTracker) fragment;
                if (tracker.getScreenUrl() != null) {
                    properties.put("$url", tracker.getScreenUrl());
                }
                JSONObject own = tracker.getTrackProperties();
                if (own != null) {
                    for (Iterator<String> keys = own.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        properties.put(key, own.get(key));
                    }
                }
            }
            SensorsDataAPI.sharedInstance().track(EVENT_VIEW_SCREEN, properties);
        } catch (JSONException ignored) {
        }
    }

    private static boolean isShown(Object fragment) {
        if (fragment instanceof android.support.v4.app.Fragment) {
            android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) fragment;
            return f.isResumed() && f.getUserVisibleHint() && !f.isHidden()
                    && (f.getParentFragment() == null || isShown(f.getParentFragment()));
        }
        if (fragment instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) fragment;
            return f.isResumed() && f.getUserVisibleHint() && !f.isHidden()
                    && (f.getParentFragment() == null || isShown(f.getParentFragment()));
        }
        return false;
    }

    private static void putScreen(JSONObject properties, View view) throws JSONException {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            Object fragmentName = ((View) v).getTag(R.id.track_fragment_name);
            if (fragmentName != null) {
                properties.put("$screen_name", fragmentName);
                return;
            }
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            properties.put("$screen_name", context.getClass().getName());
            if (!TextUtils.isEmpty(((Activity) context).getTitle())) {
                properties.put("$title", ((Activity) context).getTitle().toString());
            }
        }
    }
}

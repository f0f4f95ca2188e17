/*
 * Finds the Activity behind a context by unwrapping its ContextWrapper layers.
 */
package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class UiUtil {

    /** The activity a (wrapped) context belongs to, or null. */
    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // Unwraps one layer per pass; a chain that ends without an Activity leaves the loop
            // and gives null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

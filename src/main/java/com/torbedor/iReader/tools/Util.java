package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvadex.xianRead.time.TimeUtil;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.IreaderApplication;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The app's shared helpers: units, sizes, shapes, URL parameters, reflection and the quick-click guard.
 */
public class Util {

    /** Two clicks closer than this count as one. */
    private static final long QUICK_CLICK_INTERVAL = 500;
    /** Half-transparent black laid over an image in night mode. */
    private static final int NIGHT_MASK = 0x80000000;

    private static long sLastClickTime;

    private static Resources appResources() {
        return IreaderApplication.getInstance().getResources();
    }

    public static int dipToPixel(Context context, float dip) {
        return dipToPixel(context.getResources(), dip);
    }

    public static int dipToPixel(Resources res, float dip) {
        return (int) (dip * res.getDisplayMetrics().density + 0.5f);
    }

    /** dp to px with the application's resources. */
    public static int dipToPixel2(float dip) {
        return dipToPixel(appResources(), dip);
    }

    public static int dipToPixel2(Context context, float dip) {
        return dipToPixel(context.getResources(), dip);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getStatusBarHeight() {
        Resources res = appResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** A rounded rectangle filled with bgColor, with a border when strokeWidth is above 0. */
    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float radius, int bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(bgColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /** Text colours for the normal, pressed and disabled states. */
    public static ColorStateList createColorStateList(int normal, int pressed, int disabled) {
        int[][] states = {
                {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, disabled, normal});
    }

    /** Bytes as megabytes with one decimal, e.g. 1572864 gives "1.5M". */
    public static String fastFileSizeToM(long size) {
        return String.format(Locale.US, "%.1fM", size / 1048576f);
    }

    /** Bytes in the largest fitting unit, e.g. 512 gives "512B" and 1536 gives "1.50KB". */
    public static String getFileSizeFormatStr(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1048576) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        if (size < 1073741824) {
            return String.format(Locale.US, "%.2fMB", size / 1048576f);
        }
        return String.format(Locale.US, "%.2fGB", size / 1073741824f);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String getFormatDuration(long seconds) {
        return TimeUtil.formatTime(seconds * 1000L);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when the previous click counted was less than half a second ago. */
    public static boolean inQuickClick() {
        long now = SystemClock.uptimeMillis();
        if (now - sLastClickTime < QUICK_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /** Dims the image for night mode. */
    public static void setNightModeImageResource(ImageView imageView) {
        imageView.setColorFilter(NIGHT_MASK, PorterDuff.Mode.SRC_ATOP);
    }

    /** Loads the cover at url into the view. */
    public static void setCover(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** Time now in milliseconds; the app keeps no server clock, so it is the phone's. */
    public static long getServerTimeOrPhoneTime() {
        return System.currentTimeMillis();
    }

    /** The parameters sorted by name as "a=1&b=2", values URL-encoded. */
    public static String getSortedParamStr(Map<String, String> params) {
        try {
            return getUrledParamStr(new TreeMap<>(params), "");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * prefix followed by the parameters as "a=1&b=2" in the map's order, values URL-encoded (UTF-8; the exception of
     * the encoding contract never comes).
     */
    public static String getUrledParamStr(Map<String, String> params, String prefix) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(prefix);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > prefix.length()) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=');
            if (e.getValue() != null) {
                sb.append(Uri.encode(e.getValue()));
            }
        }
        return sb.toString();
    }

    /** Appends param to url after "?" or "&"; an empty param leaves url as it is. */
    public static String pinUrlParam(String url, String param) {
        if (isEmpty(param)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + param;
    }

    public static boolean instanceOfClass(Class<?> cls, Class<?> type) {
        return type.isAssignableFrom(cls);
    }

    /** The field of that name declared in cls or a superclass, made accessible; null if none. */
    public static Field getFieldInClass(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The value of obj's field of that name, private and inherited fields included. */
    public static Object getField(Object obj, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = getFieldInClass(obj.getClass(), name);
        if (field == null) {
            throw new NoSuchFieldException(name);
        }
        return field.get(obj);
    }

    /** The method declared in cls or a superclass, private and protected ones included. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
    /** Reports a click described by the page, resource and block entries of data. */
    public static void clickEvent(EventMapData data) {
        BEvent.clickEvent(eventParams(data), false, extParams(data));
    }

    /** Reports that the resource described by data was shown. */
    public static void showEvent(EventMapData data) {
        Map<String, String> params = eventParams(data);
        Map<String, String> ext = extParams(data);
        if (ext != null) params.putAll(ext);
        BEvent.event("show_event", params);
    }

    private static Map<String, String> eventParams(EventMapData data) {
        Map<String, String> params = new HashMap<>();
        for (Field field : EventMapData.class.getFields()) {
            try {
                Object value = field.get(data);
                if (value instanceof String) params.put(field.getName(), (String) value);
            } catch (IllegalAccessException ignored) {
            }
        }
        return params;
    }

    private static Map<String, String> extParams(EventMapData data) {
        if (data.ext == null) return null;
        Map<String, String> ext = new HashMap<>();
        for (int i = 0; i < data.ext.size(); i++) ext.put(data.ext.keyAt(i), data.ext.valueAt(i));
        return ext;
    }
}

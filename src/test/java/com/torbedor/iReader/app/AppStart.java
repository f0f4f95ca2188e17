/*
 * Launches one activity the way a device would, for inspection rather than assertion. It starts
 * the app server and builds an Intent from the package's launch entry or from a class name with
 * typed extras in app.args. It runs the activity to resumed, then advances the paused main looper
 * in 100 ms steps for app.wait milliseconds. The decor view tree is printed as indented text and
 * drawn into a PNG. In paused looper mode nothing posted runs until the loop idles it, and native
 * graphics mode lets draw produce real pixels.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's runner (build/start.sh): does the host's part and no more. It starts the manifest's launcher
 * activity, or the activity named in -Dapp.args ("class key=value key:int=1 key:long=1 key:bool=true"), through
 * onResume, prints the text of each visible view and writes target/screen.png. The app's server stand-in
 * (stubs/appserver) serves the app's calls meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        appserver.AppServer.start();
        // Splitting an empty or blank property yields one empty string, so args[0].isEmpty() is
        // the no-argument case.
        String[] args = System.getProperty("app.args", "").trim().split("\\s+");
        Intent intent;
        if (args[0].isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), args[0]);
            for (int i = 1; i < args.length; i++) {
                // The limit of 2 keeps any '=' inside the value; a token with no '=' has no kv[1]
                // and throws.
                String[] kv = args[i].split("=", 2);
                String[] kt = kv[0].split(":", 2);
                // Example: "page:int=3" gives key page, type int and value 3; "title=Hi" and any
                // unknown type fall through to a string extra.
                String type = kt.length > 1 ? kt[1] : "string";
                if (type.equals("int")) intent.putExtra(kt[0], Integer.parseInt(kv[1]));
                else if (type.equals("long")) intent.putExtra(kt[0], Long.parseLong(kv[1]));
                else if (type.equals("bool")) intent.putExtra(kt[0], Boolean.parseBoolean(kv[1]));
                else intent.putExtra(kt[0], kv[1]);
            }
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // let posted work and background loads land, as a device would in its first seconds
        long end = System.currentTimeMillis() + Long.getLong("app.wait", 3000);
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock 100 ms and runs every task that comes due by then.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName());
        print(root, "");
        // A root not yet laid out has size 0, so it falls back to 1080x1920 to give createBitmap
        // positive dimensions.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png.getAbsolutePath());
    }

    /**
     * Walks depth first, adding two spaces per level. isShown is false for a hidden view or any
     * view under a hidden ancestor, so hidden subtrees print nothing. Subclasses such as buttons
     * also print, since they are TextViews.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}

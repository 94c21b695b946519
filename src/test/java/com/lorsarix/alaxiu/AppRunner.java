package com.lorsarix.alaxiu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsarix.alaxiu.common.tool.SharedPreUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubbackend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start driver: the stub backend and the settings that point the app at it,
 * the launcher started as Android would, activities started by the app brought to the front, and what the front one shows.
 */
public class AppRunner {
    private static StubBackend backend;

    /** Starts the stub backend once per JVM and points the app's URLs at it (before the app's HTTP code loads). */
    public static StubBackend backend() {
        if (backend == null) {
            backend = StubBackend.start(0);
            System.setProperty("alaxiu.baseUrl", backend.baseUrl());
            System.setProperty("alaxiu.uploadUrl", backend.baseUrl());
        }
        return backend;
    }

    /** Points the app's static preferences at this test's application (statics outlive one test in Robolectric). */
    public static void freshApp() {
        new SharedPreUtil(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER. */
    public static Activity launch() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(ctx, found.get(0).activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, then brings to the front whatever the app started meanwhile. */
    public static Activity run(Activity front, long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        return follow(front);
    }

    /** Starts the activities that the front one started, the last one ending in front. */
    public static Activity follow(Activity front) {
        Intent next;
        while ((next = shadowOf(front).getNextStartedActivity()) != null) {
            front = start(next);
            ShadowLooper.idleMainLooper();
        }
        return front;
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void png(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Keeps the device's external storage the folder MyApplication.DIR_ROOT was made from (it is read once per run, while
     * Robolectric gives each test a new folder), so FileProvider's roots and the app's folders agree as on a device.
     */
    public static void sameExternalStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(com.lorsarix.alaxiu.MyApplication.DIR_ROOT).getParentFile().toPath());
    }
}

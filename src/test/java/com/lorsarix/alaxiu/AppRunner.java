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

    /**
     * Starts the stub backend once per class loader and points the app's URLs at it (before the app's HTTP code loads).
     * The system properties are shared by Robolectric's sandboxes, each with its own backend: every call points them back here.
     */
    public static StubBackend backend() {
        if (backend == null) {
            backend = StubBackend.start(0);
        }
        System.setProperty("alaxiu.baseUrl", backend.baseUrl());
        System.setProperty("alaxiu.uploadUrl", backend.baseUrl());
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
            CONTROLLERS.put(c.get(), c);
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

    /** Runs the main looper until the condition holds (HTTP replies arrive from okhttp threads); fails after 10 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Ends the chat session a former test left in the process-wide IM statics (IM client, helper, contact cache, database). */
    public static void imLoggedOut() {
        com.hyphenate.chat.EMClient.getInstance().logout(false, new com.hyphenate.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        com.lorsarix.alaxiu.im.tool.HXIMHelper.getInstance().setCurrentUserName(null);
        com.lorsarix.alaxiu.im.db.DemoDBManager.getInstance().closeDB();
        com.hyphenate.easeui.utils.EaseUserUtils.map_contactUser.clear();
        MyApplication.dataSourceIM = null;
        MyApplication.dataSourceContact = null;
    }

    private static int seededMobiles;

    /** Seeds a new user with a full profile (hometown, address, language: the login goes straight to Home) in the stub backend. */
    public static stubbackend.User seedUser(String nickname) {
        String mobile = String.format("139%08d", (System.nanoTime() / 1000 + seededMobiles++) % 100000000L);
        stubbackend.User u = backend().store().createUser(mobile, "pass1234");
        u.nickname = nickname;
        u.hometownCode = 110101;
        u.addressCode = 310104;
        u.languageCodes.add(1L);
        return u;
    }

    /**
     * Logs the user in through the password login screen and returns Home, where a user with a full profile lands. A former
     * session is logged out first, or the login screen would skip to its Home.
     */
    public static Activity login(stubbackend.User user) {
        imLoggedOut();
        SharedPreUtil.getInstance().setToken("");
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(),
                com.lorsarix.alaxiu.home.activity.LoginPwdActivity.class));
        ((TextView) login.findViewById(R.id.edit_phone)).setText(user.mobile);
        ((TextView) login.findViewById(R.id.edit_sms)).setText(user.password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** The other party's device: logs the user in to the chat service, sends a text to toHxId and logs out again. */
    public static void imSend(stubbackend.User from, String toHxId, String text) {
        com.hyphenate.EMCallBack none = new com.hyphenate.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        };
        com.hyphenate.chat.EMClient.getInstance().login(from.hxId, from.hxPwd, none);
        ShadowLooper.idleMainLooper();
        com.hyphenate.chat.EMClient.getInstance().chatManager().sendMessage(com.hyphenate.chat.EMMessage.createTxtSendMessage(text, toHxId));
        com.hyphenate.chat.EMClient.getInstance().logout(false, none);
        try {
            Thread.sleep(3);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** The user comes back to an activity started by start() (the one above it closed): it goes through onPause … onResume. */
    public static Activity backTo(Activity below) {
        CONTROLLERS.get(below).pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        return below;
    }

    /**
     * Keeps the device's external storage the folder MyApplication.DIR_ROOT was made from (it is read once per run, while
     * Robolectric gives each test a new folder), so FileProvider's roots and the app's folders agree as on a device.
     */
    public static void sameExternalStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(com.lorsarix.alaxiu.MyApplication.DIR_ROOT).getParentFile().toPath());
    }

    /** Home, the me tab's "+" menu, then one of its rows; returns the screen the row opened. */
    public static Activity plusMenu(Activity home, int row) {
        home.findViewById(R.id.tab_me).performClick();
        AppRunner.run(home, 10);
        shown(home.getWindow().getDecorView(), R.id.linear_add).performClick();
        AppRunner.run(home, 10);
        android.view.View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(row).performClick();
        return AppRunner.follow(home);
    }

    /** The first shown view with this id under v, or null. */
    public static android.view.View shown(android.view.View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View hit = shown(((android.view.ViewGroup) v).getChildAt(i), id);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The user has granted what the scan and camera screens ask for; the shutter sound's asset plays (half a second). */
    public static void cameraReady() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.VIBRATE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                android.Manifest.permission.INTERNET, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE);
    }

    /** A PNG picture (size x size pixels, white margin) holding a QR code with this text, as a camera or the album would give it. */
    public static File qrPicture(String text, int size) {
        try {
            java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
            hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size, hints);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            File f = File.createTempFile("qrcode", ".png");
            f.deleteOnExit();
            javax.imageio.ImageIO.write(img, "png", f);
            return f;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

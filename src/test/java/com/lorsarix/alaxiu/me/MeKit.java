package com.lorsarix.alaxiu.me;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.common.tool.SharedPreUtil;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubbackend.User;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tests' part: a seeded, logged-in user, the SMS codes the backend prints, waiting for replies, results of child screens. */
public final class MeKit {
    private static final Pattern SMS = Pattern.compile("SMS to (\\d+) \\[(\\w+)\\]: (\\d{6})");
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static {
        // The backend prints each SMS code it would send; keep the latest per number and type.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public synchronized void write(int b) {
                out.write(b);
                if (b != '\n') {
                    line.append((char) b);
                    return;
                }
                Matcher m = SMS.matcher(line);
                if (m.find()) CODES.put(m.group(1) + "|" + m.group(2), m.group(3));
                line.setLength(0);
            }
        }, true));
    }

    private MeKit() {
    }

    public static String newMobile() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** A user kept by the backend, with a login password. */
    public static User seed(String mobile, String password) {
        return AppRunner.backend().store().createUser(mobile, password);
    }

    /** Logs in as the login screen does: login/mobile, then user/current saved by the app. */
    public static void login(String mobile, String password) {
        final String[] err = {"waiting"};
        LoginHttpTool.loginByPwd(mobile, password, new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String e, T o) {
                err[0] = e;
            }
        });
        await(() -> !"waiting".equals(err[0]));
        assertNull(err[0]);
        err[0] = "waiting";
        LoginHttpTool.getCurrentUserInfo(new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String e, T o) {
                err[0] = e;
            }
        });
        await(() -> !"waiting".equals(err[0]));
        assertNull(err[0]);
        EMClient.getInstance().login(SharedPreUtil.getInstance().getHxId(), SharedPreUtil.getInstance().getHxPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError("IM login: " + message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        ShadowLooper.idleMainLooper();
    }

    /** A fresh logged-in user: seeded with a login password, then logged in. */
    public static User loggedIn() {
        String mobile = newMobile();
        User u = seed(mobile, "password1");
        login(mobile, "password1");
        return u;
    }

    /** Home, then the "me" tab; the dashboard's calls have returned. */
    public static HomeActivity meTab() {
        HomeActivity home = (HomeActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.tab_me).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Runs the main looper until cond holds (replies come on okhttp threads), at most 10 s. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the backend to have printed a code for this number and type, and takes it. */
    public static String sms(String mobile, String type) {
        await(() -> CODES.containsKey(mobile + "|" + type));
        return CODES.remove(mobile + "|" + type);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    /** Starts the screen the parent started last (the parent keeps it as its pending request). */
    public static Activity child(Activity parent) {
        ShadowActivity.IntentForResult next = shadowOf(parent).peekNextStartedActivityForResult();
        assertTrue("nothing started", next != null);
        Intent intent = next.intent;
        return AppRunner.start(intent);
    }

    /** Hands the finished child's result to the parent, as Android does for startActivityForResult. */
    public static void result(Activity parent, Activity child) {
        ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    public static boolean enabled(View v) {
        return v.isClickable() && v.getAlpha() == 1f;
    }

    public static List<String> texts(Activity a) {
        return AppRunner.texts(a);
    }

    /** A w x h picture of one colour, written as JPEG where a camera would keep it. */
    public static File picture(int w, int h, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, "p" + RANDOM.nextInt(1000000) + ".jpg");
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return f;
    }

    /** The device's gallery (MediaStore images) holding these pictures. */
    public static void gallery(File... pictures) {
        Gallery.PATHS.clear();
        for (File f : pictures) Gallery.PATHS.add(f.getAbsolutePath());
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    /** The host's MediaStore: the image paths, newest first. */
    public static class Gallery extends ContentProvider {
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : PATHS) c.addRow(new Object[]{p});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

package com.lorsarix.alaxiu.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubbackend.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for the account screens: the SMS codes the stub backend prints, seeded users, a clean app state,
 * and a small back stack that starts what the screens start and hands results back when a screen closes.
 */
public class AccountScreens {
    private static final Map<String, String> codes = new HashMap<>();
    private static final Pattern SMS = Pattern.compile("SMS to (\\d+) \\[(\\w+)\\]: (\\d{6})");
    private static int nextMobile = (int) (System.nanoTime() % 9000000);

    /** Starts the backend and reads the SMS codes it prints (they are printed instead of sent). */
    public static synchronized void backend() {
        AppRunner.backend();
        if (System.out instanceof Tap) {
            return;
        }
        System.setOut(new Tap(System.out));
    }

    private static final class Tap extends PrintStream {
        Tap(OutputStream out) {
            super(out, true);
        }

        @Override
        public void println(String line) {
            super.println(line);
            Matcher m = SMS.matcher(line == null ? "" : line);
            if (m.find()) {
                synchronized (codes) {
                    codes.put(m.group(1) + "|" + m.group(2), m.group(3));
                }
            }
        }
    }

    public static String code(String mobile, String type) {
        synchronized (codes) {
            return codes.get(mobile + "|" + type);
        }
    }

    /** A mobile number no other test uses. */
    public static synchronized String newMobile() {
        return "139" + String.format("%08d", (nextMobile++) % 100000000);
    }

    /** A user with a password; onboarded users have hometown, address and languages set. */
    public static User seed(String mobile, String password, boolean onboarded) {
        User u = AppRunner.backend().store().createUser(mobile, password);
        u.nickname = "小" + mobile.substring(7);
        if (onboarded) {
            u.hometownCode = 110101;
            u.addressCode = 440305;
            u.languageCodes.add(1L);
        }
        return u;
    }

    /** Fresh preferences, no IM session, no app statics left from an earlier test. */
    public static void fresh() {
        AppRunner.freshApp();
        EMClient.getInstance().logout(false, new com.hyphenate.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        MyApplication.currentUserNick = "";
        MyApplication.currentUserInfo = null;
        MyApplication.homeActivity = null;
    }

    /** Seeds an onboarded user with password "secret123" and signs in through the password screen, ending on Home. */
    public static Stack signIn(String mobile) {
        seed(mobile, "secret123", true);
        Stack s = new Stack(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginPwdActivity.class));
        type(s.top(), com.lorsarix.alaxiu.R.id.edit_phone, mobile);
        type(s.top(), com.lorsarix.alaxiu.R.id.edit_sms, "secret123");
        click(s.top(), com.lorsarix.alaxiu.R.id.btn_login);
        s.until(HomeActivity.class);
        return s;
    }

    /** Until closed, the route still runs but answers its data as a bare word, which the app cannot read as an object. */
    public static AutoCloseable garbled(String route) {
        stubbackend.StubBackend b = AppRunner.backend();
        stubbackend.Handler real = b.handler(route);
        b.route(route, req -> {
            real.handle(req);
            return "garbled";
        });
        return () -> b.route(route, real);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** Clicks the row of the first list (in the window) whose adapter item matches, through the adapter's own row view. */
    public static void clickItem(Activity a, java.util.function.Predicate<Object> item) {
        for (ListView list : views(a.getWindow().getDecorView(), ListView.class, new ArrayList<>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (item.test(list.getAdapter().getItem(i))) {
                    list.getAdapter().getView(i, null, list).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no such row in " + a);
    }

    /** Clicks the first shown text view with this text. */
    public static void clickText(Activity a, String text) {
        for (TextView v : views(a.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (v.isShown() && text.contentEquals(v.getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no text " + text + " in " + AppRunner.texts(a));
    }

    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    public static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** A back stack: screens started by the app go on top; a closed screen's result goes to its caller when that is on top. */
    public static class Stack {
        private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        private final Map<Activity, Activity> callers = new HashMap<>();
        private final Map<Activity, Integer> requests = new HashMap<>();
        private final Map<Activity, List<Object[]>> pending = new HashMap<>();
        /** Every screen that was opened, in order. */
        public final List<Activity> opened = new ArrayList<>();

        public Stack(Intent first) {
            push(first, -1, null);
        }

        /** Opens a screen on top, as a start by the top screen would. */
        public Activity open(Intent intent) {
            push(intent, -1, null);
            return step(0);
        }

        public Activity top() {
            return screens.get(screens.size() - 1).get();
        }

        /** The screens still open, bottom first. */
        public List<Activity> open() {
            List<Activity> out = new ArrayList<>();
            for (ActivityController<? extends Activity> c : screens) {
                out.add(c.get());
            }
            return out;
        }

        @SuppressWarnings("unchecked")
        private void push(Intent intent, int request, Activity caller) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
                screens.add(c);
                opened.add(c.get());
                if (caller != null && request >= 0) {
                    callers.put(c.get(), caller);
                    requests.put(c.get(), request);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Runs the looper (and the clock by millis) once and applies starts, closes and results. */
        public Activity step(long millis) {
            ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
            boolean changed = true;
            while (changed) {
                changed = false;
                ShadowActivity host = shadowOf(opened.get(0)); // the started list is the app's, not the screen's
                ShadowActivity.IntentForResult next;
                while ((next = host.getNextStartedActivityForResult()) != null) {
                    host.getNextStartedActivity();
                    if (next.intent.getComponent() == null) {
                        continue; // a system screen (permissions, pickers): not the app's
                    }
                    Activity caller = screens.isEmpty() ? null : top();
                    push(next.intent, next.requestCode, caller);
                    ShadowLooper.idleMainLooper();
                    changed = true;
                }
                for (int i = screens.size() - 1; i >= 0; i--) {
                    Activity a = screens.get(i).get();
                    if (a.isFinishing()) {
                        screens.remove(i).pause().stop().destroy();
                        Activity caller = callers.remove(a);
                        if (caller != null) {
                            List<Object[]> list = pending.computeIfAbsent(caller, k -> new ArrayList<>());
                            list.add(new Object[]{requests.remove(a), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()});
                        }
                        changed = true;
                    }
                }
                if (!screens.isEmpty() && pending.containsKey(top())) {
                    for (Object[] r : pending.remove(top())) {
                        shadowOf(top()).callOnActivityResult((Integer) r[0], (Integer) r[1], (Intent) r[2]);
                    }
                    ShadowLooper.idleMainLooper();
                    changed = true;
                }
                if (screens.isEmpty()) {
                    break;
                }
            }
            return screens.isEmpty() ? null : top();
        }

        /** Steps (10 ms of the clock each) until the condition holds (replies come on okhttp threads), at most 10 s. */
        public Activity until(BooleanSupplier condition) {
            long end = System.currentTimeMillis() + 10000;
            while (!condition.getAsBoolean()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out; open: " + open() + ", last toast: " + ShadowToast.getTextOfLatestToast());
                }
                step(10);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return step(0);
        }

        /** Steps until a screen of this class is on top. */
        @SuppressWarnings("unchecked")
        public <T extends Activity> T until(Class<T> screen) {
            return (T) until(() -> screen.isInstance(step(0)));
        }
    }
}

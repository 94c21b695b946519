package com.lorsarix.alaxiu.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.home.activity.HomeActivity;
import com.lorsarix.alaxiu.home.tool.LoginHttpTool;
import com.lorsarix.alaxiu.me.view.PasswordEditText;

import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubbackend.User;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the wallet screens: a signed-in user, the me tab, waiting for replies, typing. */
final class Wallet {
    private static int next = 0;
    /** The account signed in last. */
    private static User current;

    private Wallet() {
    }

    /** A new account with a real name, balance and pay password (null: none), signed in through the app's login call. */
    static User signIn(String balance, String payPassword) {
        String mobile = String.format("139%08d", (System.nanoTime() / 1000 + next++) % 100000000L);
        User u = AppRunner.backend().store().createUser(mobile, "password123");
        u.realName = "张小明";
        u.payPassword = payPassword;
        u.balance = new java.math.BigDecimal(balance);
        AtomicReference<String> done = new AtomicReference<>();
        LoginHttpTool.loginByPwd(mobile, "password123", listener(done));
        waitFor(() -> done.get() != null);
        done.set(null);
        LoginHttpTool.getCurrentUserInfo(listener(done));
        waitFor(() -> done.get() != null);
        ShadowLooper.idleMainLooper();
        current = u;
        return u;
    }

    private static BaseHttpTool.OnHttpObjectListener listener(AtomicReference<String> done) {
        return new BaseHttpTool.OnHttpObjectListener() {
            @Override
            public <T> void onResult(String err, T obj) {
                done.set(err == null ? "ok" : err);
            }
        };
    }

    /** Home → the me tab; returns the home activity with the me fragment shown and its balance loaded. */
    static Activity meTab() {
        Activity home = AppRunner.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class));
        click(home, R.id.tab_me);
        String balance = current.balance.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        waitFor(() -> (text(home, R.id.txt_money) + text(home, R.id.txt_money_min)).equals(balance));
        return home;
    }

    /** Lets the main looper's clock run on. */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (HTTP replies come from other threads), at most 20 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle(20); // the looper's clock moves on as time passes (animations, delayed posts)
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app shows a toast with this text. */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks a view, then lets the main looper run (ButterKnife's listeners take one click per looper turn). */
    static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(Dialog d, int id) {
        click(d.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Types digits into a six-box pay-password field. */
    static void typePassword(View passwordEditText, String digits) {
        ((EditText) ((PasswordEditText) passwordEditText).getChildAt(0)).setText(digits);
        ShadowLooper.idleMainLooper();
    }

    /** Brings to the front the activity that front started, remembering how, so that back() can answer it. */
    static Activity open(Activity front) {
        ShadowActivity.IntentForResult started = shadowOf(front).getNextStartedActivityForResult();
        Intent plain = shadowOf(front).getNextStartedActivity(); // a start for a result is kept in both lists
        if (plain == null) throw new AssertionError("nothing started by " + front);
        Intent intent = started != null ? started.intent : plain;
        Activity next = AppRunner.start(intent);
        callers.put(next, new Object[]{front, intent});
        ShadowLooper.idleMainLooper();
        return next;
    }

    /** Hands a finished activity's result to the one that started it (as Android does), which comes back to the front. */
    static Activity back(Activity finished) {
        if (!finished.isFinishing()) throw new AssertionError(finished + " has not finished");
        Object[] caller = callers.remove(finished);
        Activity parent = (Activity) caller[0];
        shadowOf(parent).receiveResult((Intent) caller[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
        return parent;
    }

    private static final Map<Activity, Object[]> callers = new HashMap<>();

    /** The last SMS code the stub backend printed for this mobile and type. */
    static String sms(String mobile, String type) {
        String prefix = "SMS to " + mobile + " [" + type + "]: ";
        waitFor(() -> OUT.toString().contains(prefix));
        String all = OUT.toString();
        int at = all.lastIndexOf(prefix) + prefix.length();
        return all.substring(at, at + 6);
    }

    /** Everything printed, kept to read the SMS codes the stub backend prints instead of sending them. */
    private static final StringBuffer OUT = new StringBuffer();

    static {
        final PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                OUT.append((char) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                OUT.append(new String(b, off, len, StandardCharsets.UTF_8));
            }
        }, true));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}

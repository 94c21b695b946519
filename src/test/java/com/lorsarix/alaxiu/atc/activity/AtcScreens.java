package com.lorsarix.alaxiu.atc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubbackend.AtcRoutes;
import stubbackend.User;

/** ATC test helpers: seeded traders, another trader's calls made straight to the backend, and the list rows. */
final class AtcScreens {
    static final String PAY = "123456";

    private AtcScreens() {
    }

    /** A user with ATC, money and a pay password, as admin/seed would give. */
    static User trader(String nickname, int atc, String balance) {
        User u = AppRunner.seedUser(nickname);
        u.atc = BigDecimal.valueOf(atc);
        u.balance = new BigDecimal(balance);
        u.payPassword = PAY;
        return u;
    }

    static AtcRoutes.Market market() {
        return AtcRoutes.market(AppRunner.backend().store());
    }

    /** Another trader's device: a call with that trader's token and a JSON body; returns the reply. */
    static String call(User user, String method, String route, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.backend().baseUrl() + route).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("X-Access-Token", AppRunner.backend().store().issueToken(user));
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return s.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The trader puts amount ATC on sale at price; returns the order id. */
    static String sell(User user, String price, int amount) {
        String reply = call(user, "POST", "atc/add-user-atc-trade-order", "{\"price\":\"" + price + "\",\"amount\":\"" + amount + "\"}");
        return reply.replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
    }

    /** Withdraws every open order left by former tests (one backend serves the whole test run). */
    static void emptyMarket() {
        synchronized (AppRunner.backend().store()) {
            for (AtcRoutes.Order o : market().orders) o.withdrawn = true;
        }
    }

    /** The screen's pull-to-refresh layout. */
    static com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout(Activity a) {
        return find(a.getWindow().getDecorView(), com.scwang.smart.refresh.layout.SmartRefreshLayout.class);
    }

    /** A pull-up once the layout has settled from its last load, run to its load. */
    static void loadMore(Activity a) {
        refreshed(a);
        refreshLayout(a).autoLoadMore();
        refreshed(a);
    }

    /** A pull-down once the layout has settled from its last load, run to its refresh. */
    static void pullDown(Activity a) {
        refreshed(a);
        refreshLayout(a).autoRefresh();
        refreshed(a);
    }

    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int count(Activity a) {
        return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
    }

    /** The index of the first row showing the text, -1 when none. */
    static int rowOf(Activity activity, String text) {
        List<String> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            if (("|" + rows.get(i) + "|").contains("|" + text + "|")) return i;
        }
        return -1;
    }

    /** Opens the market from the ATC wallet. */
    static AtcBuyListActivity openMarket(User user) {
        AtcActivity atc = openAtc(user);
        atc.findViewById(R.id.txt_buy).performClick();
        return (AtcBuyListActivity) refreshed(AppRunner.follow(atc));
    }

    /** Logs in and goes Home → me tab → ATC. */
    static AtcActivity openAtc(User user) {
        Activity home = AppRunner.login(user);
        home.findViewById(R.id.tab_me).performClick();
        AppRunner.waitFor(() -> home.findViewById(R.id.relative_atc) != null);
        // the me tab's resume asks for the ATC account and caches it
        AppRunner.waitFor(() -> com.lorsarix.alaxiu.common.tool.SharedPreUtil.getInstance().getAtcMoneyFree().equals(user.atc.setScale(0).toPlainString()));
        home.findViewById(R.id.relative_atc).performClick();
        return (AtcActivity) refreshed(AppRunner.follow(home));
    }

    /** Lets a screen's pull-to-refresh animation (started by autoRefresh) run to its refresh. */
    static Activity refreshed(Activity a) {
        return AppRunner.run(a, 1500);
    }

    /** The rows a list shows, each as its visible texts joined by "|". */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = new ArrayList<>();
            texts(list.getChildAt(i), t);
            out.add(String.join("|", t));
        }
        return out;
    }

    static View row(Activity activity, int index) {
        rows(activity);
        return ((ListView) activity.findViewById(R.id.listView)).getChildAt(index);
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap, then the main looper runs (ButterKnife's click debounce clears on the next loop). */
    static void click(View v) {
        v.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types the pay password into the open pay password dialog. */
    static void typePayPassword(String password) {
        View box = dialog().findViewById(R.id.password_edit);
        EditText edit = firstEdit(box);
        edit.setText(password);
    }

    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}

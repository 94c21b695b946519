/*
 * Exercises the language list opened with the "1" argument, whose choice goes back to the caller
 * in the result intent. openLanguages seeds and logs in a user, then waits for the first page of
 * 20. The first test covers the selected-chip bar, the highlighted search, the refusal of an empty
 * selection, and the order and ids of the returned languages. The second pages to the end and then
 * refreshes back to page one. Items are matched by LanguageModel name through named.
 */
package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.model.WTSDataModel;
import com.lorsarix.alaxiu.contact.activity.LanguageListActivity;
import com.lorsarix.alaxiu.contact.model.LanguageModel;
import com.lorsarix.alaxiu.home.activity.AccountScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The language picker in its returning mode (the own-profile mode is part of the account tests). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LanguageListActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    /**
     * Yields true only for a LanguageModel whose name equals the given text; any other adapter
     * item gives false instead of a cast error.
     */
    static boolean named(Object o, String name) {
        return o instanceof LanguageModel && ((LanguageModel) o).getName().equals(name);
    }

    /** A logged-in user opens the language list, whose first page of 20 is shown. */
    static Activity openLanguages() {
        User me = AppRunner.seedUser("我");
        ContactScreens.phoneBook();
        AppRunner.login(me);
        Activity lan = AppRunner.start(LanguageListActivity.getIntent(RuntimeEnvironment.getApplication(), "1"));
        ListView list = lan.findViewById(R.id.listView);
        // Waits on the adapter count because the first page arrives asynchronously.
        ContactScreens.until(() -> list.getAdapter().getCount() == 20);
        return lan;
    }

    @Test
    public void chipsSearchNoneRefusedAndTheChoiceReturned() {
        Activity lan = openLanguages();
        ListView list = lan.findViewById(R.id.listView);
        // 中文 starts among the selected chips, so the picker opens with one language already
        // chosen.
        assertTrue(ContactScreens.texts(lan.findViewById(R.id.linear_selected)).contains("中文"));

        ((EditText) lan.findViewById(R.id.edit_search)).setText("日");
        AppRunner.run(lan, 50);
        ListView search = lan.findViewById(R.id.listView_search);
        TextView hit = search.getAdapter().getView(0, null, search).findViewById(R.id.name);
        assertEquals("日语", hit.getText().toString());
        // The hit's text must carry at least one span over its first character, which marks the
        // matched part.
        assertTrue(hit.getText() instanceof Spanned && ((Spanned) hit.getText()).getSpans(0, 1, Object.class).length > 0);
        ((EditText) lan.findViewById(R.id.edit_search)).setText("");
        AppRunner.run(lan, 50);

        // Clicking 中文 deselects the only chosen language, so 下一步 must be refused with a toast and
        // the screen kept open.
        AccountScreens.clickItem(lan, o -> named(o, "中文"));
        AccountScreens.clickText(lan, "下一步");
        assertEquals("至少选一种语言", ShadowToast.getTextOfLatestToast());
        // After choosing 英语 and 日语 the screen finishes, and its result's WTSDataModel lists them
        // in click order with their ids, 2 and 4, each entry followed by a space as the builder
        // appends it.
        AccountScreens.clickItem(lan, o -> named(o, "英语"));
        AccountScreens.clickItem(lan, o -> named(o, "日语"));
        AccountScreens.clickText(lan, "下一步");
        assertTrue(lan.isFinishing());
        Intent result = shadowOf(lan).getResultIntent();
        List<?> chosen = (List<?>) ((WTSDataModel<?>) result.getSerializableExtra("data")).getData();
        StringBuilder names = new StringBuilder();
        for (Object o : chosen) names.append(((LanguageModel) o).getName()).append(((LanguageModel) o).getId()).append(' ');
        assertEquals("英语2 日语4 ", names.toString());
    }

    @Test
    public void afterTheLastPageARefreshStillLoads() {
        Activity lan = openLanguages();
        ListView list = lan.findViewById(R.id.listView);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = lan.findViewById(R.id.smartRefreshLayout);
        // One load-more appends the second page of 8 items, for 28 in all.
        refresh.autoLoadMore();
        ContactScreens.until(() -> list.getAdapter().getCount() == 28);
        AppRunner.run(lan, 1000);
        // The next load-more finds nothing and reports the end with a toast.
        refresh.autoLoadMore();
        ContactScreens.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        AppRunner.run(lan, 1000);
        refresh.autoRefresh(); // page 1 again, in place of the two pages shown
        ContactScreens.until(() -> list.getAdapter().getCount() == 20);
    }
}

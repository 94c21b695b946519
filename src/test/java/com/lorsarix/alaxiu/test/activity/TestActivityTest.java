/*
 * Tests the developer test screen, whose list rows fire requests. With a seeded user logged in,
 * the first row starts the login screen and the third saves one contact on the stub backend.
 * Firing every other row afterwards must leave that single contact as the only one.
 */
package com.lorsarix.alaxiu.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.contact.ContactScreens;
import com.lorsarix.alaxiu.home.activity.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubbackend.ContactRoutes;
import stubbackend.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The developer test screen: each row fires its contact request against the backend. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @BeforeClass
    public static void backend() {
        AppRunner.backend();
    }

    @Before
    public void fresh() {
        AppRunner.freshApp();
        AppRunner.imLoggedOut();
    }

    @Test
    public void rowsFireTheirContactRequests() throws Exception {
        // ContactScreens.phoneBook() is called before logging in the seeded user.
        User me = AppRunner.seedUser("我");
        ContactScreens.phoneBook();
        AppRunner.login(me);
        Activity test = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        ListView list = test.findViewById(R.id.testListView);
        // The screen lists ten rows.
        assertEquals(10, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(null, 2, 0);
        // The save runs through the backend, so the test waits until the stored list is no longer
        // empty.
        ContactScreens.until(() -> !ContactScreens.state().contactsOf(me.id, false).isEmpty());
        ContactRoutes.Contact saved = ContactScreens.state().contactsOf(me.id, false).get(0);
        // Both the saved name and the saved mobile are 13000000000.
        assertEquals("13000000000|13000000000", saved.name + "|" + saved.mobile);
        for (int row = 1; row < 10; row++) {
            if (row != 2) list.performItemClick(null, row, 0);
        }
        // The check is that nothing new appears, so there is no condition to wait for; a fixed
        // pause and one looper turn let late replies land first.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (ContactRoutes.Contact c : ContactScreens.state().contactsOf(me.id, false)) names.add(c.name);
        // The other rows added no contact and did not save this one twice.
        assertEquals("[13000000000]", names.toString());
    }
}

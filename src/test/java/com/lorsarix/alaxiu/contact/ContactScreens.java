package com.lorsarix.alaxiu.contact;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.alaxiu.AppRunner;
import com.lorsarix.alaxiu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubbackend.ContactRoutes;
import stubbackend.User;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the contact tests: the phone book, friendships in the backend, the friends tab and its rows. */
public class ContactScreens {
    /** The phone's contacts provider: name to number, as the phone book holds them. */
    public static final Map<String, String> PHONE_BOOK = new LinkedHashMap<>();

    public static class PhoneBook extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Map.Entry<String, String> e : PHONE_BOOK.entrySet()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? e.getValue() : e.getKey();
                }
                c.addRow(row);
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** An empty phone book with READ_CONTACTS (and the dial, SMS and camera permissions) granted. */
    public static void phoneBook(String... nameNumber) {
        PHONE_BOOK.clear();
        for (int i = 0; i + 1 < nameNumber.length; i += 2) PHONE_BOOK.put(nameNumber[i], nameNumber[i + 1]);
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.SEND_SMS, android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static ContactRoutes.State state() {
        return AppRunner.backend().store().contactState;
    }

    public static void befriend(User a, User b) {
        state().friendsOf(a.id).add(b.id);
        state().friendsOf(b.id).add(a.id);
    }

    /** A pending friend request from one user to another, as friend/request leaves it. */
    public static ContactRoutes.FriendRequest request(User from, User to, String note) {
        ContactRoutes.FriendRequest r = new ContactRoutes.FriendRequest(from.id, to.id);
        r.note = note;
        state().requests.add(r);
        return r;
    }

    /** Like AppRunner.waitFor, with the main looper's clock moving on (refresh animations, delayed posts). */
    public static void until(java.util.function.BooleanSupplier condition) {
        AppRunner.waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** A contact on the owner's server list, as contact/create leaves it. */
    public static ContactRoutes.Contact serverContact(User owner, String name, String mobile) {
        ContactRoutes.Contact c = new ContactRoutes.Contact(state().nextContactId++, owner.id);
        c.name = name;
        c.mobile = mobile;
        state().contacts.add(c);
        return c;
    }

    /** Waits until the list's rows read as expected; on time-out the difference is shown. */
    public static void untilRows(ListView list, String expected) {
        try {
            until(() -> rows(list).toString().equals(expected));
        } catch (AssertionError e) {
            org.junit.Assert.assertEquals(expected, rows(list).toString());
        }
    }

    /** Home's contacts tab, selected. */
    public static ListView contactsTab(Activity home) {
        home.findViewById(R.id.tab_contact).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return home.findViewById(R.id.listView);
    }

    /** Each visible row of a list: its texts joined by "|" (sections show their letter). */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = new ArrayList<>();
            collect(list.getChildAt(i), t);
            out.add(String.join("|", t));
        }
        return out;
    }

    /** The shown texts under a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first visible row of the list whose texts contain the text. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = new ArrayList<>();
            collect(list.getChildAt(i), t);
            if (t.contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }
}

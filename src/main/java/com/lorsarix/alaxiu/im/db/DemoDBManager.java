/*
 * Keeps one SQLite database per Hyphenate user, with a single table of contacts (ID, name,
 * avatar), opened lazily through a singleton. The file name comes from the current username when
 * the open helper is first created, so closeDB must run on a user change for the next getDatabase
 * call to open the new user's file. Every access method synchronizes on the singleton, so saving,
 * reading and closing do not interleave.
 */
package com.lorsarix.alaxiu.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorsarix.alaxiu.im.tool.HXIMHelper;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM 本地数据库 (每个环信用户一个库文件)。登录前先 closeDB()，下一次打开时按新的当前用户名建库。
 */
public class DemoDBManager {

    private static final int DATABASE_VERSION = 1;

    static final String TABLE_USER = "users";
    static final String COLUMN_HX_ID = "hxId";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_AVATAR = "avatar";

    private static DemoDBManager instance = new DemoDBManager();

    /**
     * Null before the first access and after closeDB. It is created again from the username
     * current at that moment.
     */
    private DbOpenHelper dbHelper;

    private DemoDBManager() {
    }

    public static synchronized DemoDBManager getInstance() {
        return instance;
    }

    private synchronized SQLiteDatabase getDatabase(Context context) {
        if (dbHelper == null) {
            // Uses the application context so the helper does not hold an activity.
            dbHelper = new DbOpenHelper(context.getApplicationContext(), getDatabaseName());
        }
        return dbHelper.getWritableDatabase();
    }

    private static String getDatabaseName() {
        String user = HXIMHelper.getInstance().getCurrentUsernName();
        // Null or empty username gives "alx_im.db"; user "abc" gives "abc_alx_im.db".
        if (user == null || user.length() == 0) {
            return "alx_im.db";
        }
        return user + "_alx_im.db";
    }

    /**
     * 保存联系人 (同一环信ID覆盖旧记录)
     */
    synchronized void saveContactList(Context context, List<EaseUser> users) {
        SQLiteDatabase db = getDatabase(context);
        // All rows commit together. If an exception is thrown, endTransaction runs without
        // setTransactionSuccessful and nothing is written.
        db.beginTransaction();
        try {
            for (EaseUser user : users) {
                // Users that are null or have no ID are skipped, not failed.
                if (user == null || user.getUsername() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(COLUMN_HX_ID, user.getUsername());
                values.put(COLUMN_NAME, user.getName());
                values.put(COLUMN_AVATAR, user.getAvatar());
                // hxId is the primary key, so replace overwrites an existing row with the same ID.
                db.replace(TABLE_USER, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 读取全部联系人，key 为环信ID
     */
    synchronized Map<String, EaseUser> getContactList(Context context) {
        Map<String, EaseUser> users = new HashMap<>();
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.query(TABLE_USER, new String[]{COLUMN_HX_ID, COLUMN_NAME, COLUMN_AVATAR},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String hxId = cursor.getString(0);
                // Column 2 is the avatar and column 1 the name, matching the EaseUser constructor
                // order (avatar, name, ID) also used in HXIMHelper.
                users.put(hxId, new EaseUser(cursor.getString(2), cursor.getString(1), hxId));
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /**
     * 关闭数据库 (切换用户前调用)
     */
    public synchronized void closeDB() {
        if (dbHelper != null) {
            // Nulled after closing so the next access reopens under the current user's file name.
            dbHelper.close();
            dbHelper = null;
        }
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The primary key on hxId is what makes replace in saveContactList overwrite
            // duplicates.
            db.execSQL("CREATE TABLE " + TABLE_USER + " ("
                    + COLUMN_HX_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_NAME + " TEXT, "
                    + COLUMN_AVATAR + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

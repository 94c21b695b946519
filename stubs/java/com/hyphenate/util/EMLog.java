// Stand-in for the Hyphenate chat SDK (not served by any registry): a plain in-memory chat service, only the members the app calls.
package com.hyphenate.util;

import android.util.Log;

/**
 * The SDK's logger, written to logcat.
 */
public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

// Stand-in for the app's customised EaseUI (not served by any registry): only the members the app uses.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contact helpers.
 */
public class EaseUserUtils {

    /**
     * In-memory contact cache, keyed by Hyphenate id.
     */
    public static Map<String, EaseUser> map_contactUser = Collections.synchronizedMap(new HashMap<String, EaseUser>());
}

// Stand-in for the app's customised EaseUI (not served by any registry): only the members the app uses.
package com.hyphenate.easeui;

/**
 * Constants shared by the chat UI.
 */
public class EaseConstant {

    /**
     * Hyphenate id of the customer-service account; set from the user info after login.
     */
    public static String CSO_HXID;
}

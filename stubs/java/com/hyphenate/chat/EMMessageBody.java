// Stand-in for the Hyphenate chat SDK (not served by any registry): a plain in-memory chat service, only the members the app calls.
package com.hyphenate.chat;

/**
 * Content of a message.
 */
public abstract class EMMessageBody {
}

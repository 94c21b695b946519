// Stand-in for OkGo 3 (not served by any registry): real HTTP on okhttp3, only the members the app calls.
package com.lzy.okgo.model;

import java.io.Serializable;

/**
 * Bytes moved so far. totalSize is -1 while the length is unknown.
 */
public class Progress implements Serializable {

    public long currentSize;

    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}

/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * One page of a list: the items go to "data" and the reply gets "lastPage".
 */
package stubbackend;

import java.util.ArrayList;
import java.util.List;

public final class Page {
    public final List<?> items;
    public final boolean lastPage;

    public Page(List<?> items, boolean lastPage) {
        this.items = items;
        this.lastPage = lastPage;
    }

    /** Cuts page number {@code page} (from 1) of {@code size} items out of {@code all}. */
    public static Page of(List<?> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 20;
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return new Page(new ArrayList<Object>(all.subList(from, to)), to >= all.size());
    }
}

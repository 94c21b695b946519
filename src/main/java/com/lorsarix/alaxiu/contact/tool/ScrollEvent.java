package com.lorsarix.alaxiu.contact.tool;

import android.util.SparseArray;

import com.lorsarix.alaxiu.contact.model.ItemRecodModel;

/**
 * Rebuilds a ListView's vertical scroll offset from the row geometry recorded while scrolling.
 */
public class ScrollEvent {

    /**
     * Sums the recorded heights of the rows above firstVisibleItem and adds how far that row is
     * scrolled out of view (its top is 0 or negative). Rows never recorded count as 0 high.
     */
    public static int getScrollY(int firstVisibleItem, SparseArray<ItemRecodModel> recordSp) {
        int height = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            ItemRecodModel itemRecod = recordSp.get(i);
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        ItemRecodModel itemRecod = recordSp.get(firstVisibleItem);
        if (itemRecod == null) {
            itemRecod = new ItemRecodModel();
        }
        return height - itemRecod.top;
    }
}

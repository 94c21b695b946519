package com.lorsarix.alaxiu.common.adapter;

/**
 * Row click reporting the clicked item.
 */
public interface OnItemClickListener {
    <T> void onItemCick(T data);
}

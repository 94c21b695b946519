/*
 * Callback with a confirm method only, with no cancel counterpart.
 */
package com.lorsarix.alaxiu.common.view;

public interface OnDialogSureLister {
    public void onSure();
}

/*
 * Callback pair that TwoBtnDialog calls when its confirm or cancel button is clicked.
 */
package com.lorsarix.alaxiu.common.view;

public interface OnDialogLister {
    public void onSure();

    public void onCancel();
}

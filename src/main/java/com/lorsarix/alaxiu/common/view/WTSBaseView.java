/*
 * A plain View subclass that adds only the context constructor.
 */
package com.lorsarix.alaxiu.common.view;

import android.content.Context;
import android.view.View;

public class WTSBaseView extends View {
    public WTSBaseView(Context context) {
        super(context);
    }
}

/*
 * Connects a SettingActivity to its layout through ButterKnife. The constructor stores one text
 * field on the activity and sends the clicks of four rows to the activity's single onClick method.
 * Each row view is kept in a field here only so that unbind can remove its listener later. unbind
 * may run once; after it, the activity's bound field is null and no row forwards clicks.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;
    private View view2131296891;
    private View view2131296859;
    private View view2131296873;
    private View view2131296879;

    /**
     * With no root given, lookups start at the window's decor view, so the activity's content view
     * must already be set when this runs.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        target.txtCache = Utils.findRequiredViewAsType(source, R.id.txt_cache, "field 'txtCache'", TextView.class);
        // The lookup throws if the layout lacks this id; the quoted text only names the member in
        // that error message.
        view = Utils.findRequiredView(source, R.id.relative_safe, "method 'onClick'");
        view2131296891 = view;
        // The debouncing listener ignores further taps until the current click has been handled,
        // and p0 lets the activity tell the four rows apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_about, "method 'onClick'");
        view2131296859 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_clear, "method 'onClick'");
        view2131296873 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_exit, "method 'onClick'");
        view2131296879 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A second call to unbind ends here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtCache = null;

        view2131296891.setOnClickListener(null);
        view2131296891 = null;
        view2131296859.setOnClickListener(null);
        view2131296859 = null;
        view2131296873.setOnClickListener(null);
        view2131296873 = null;
        view2131296879.setOnClickListener(null);
        view2131296879 = null;
    }
}

/*
 * Binds SettingPayPasswordActivity's back row to its onClick through ButterKnife and keeps that
 * view so unbind can remove the listener. No activity fields are set here, so unbind only detaches
 * the click and clears target, and it throws if called twice.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class SettingPayPasswordActivity_ViewBinding implements Unbinder {
    private SettingPayPasswordActivity target;
    private View view2131296874;

    /**
     * Lookups start at the window's decor view, so the layout must already be set.
     */
    public SettingPayPasswordActivity_ViewBinding(SettingPayPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingPayPasswordActivity_ViewBinding(final SettingPayPasswordActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.relative_comeback, "method 'onClick'");
        view2131296874 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingPayPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view2131296874.setOnClickListener(null);
        view2131296874 = null;
    }
}

/*
 * Binds SettingForgetPasswordActivity to its layout with ButterKnife. The two edit fields are
 * stored on the activity, and the send-code label and confirm button are both stored and routed to
 * the activity's onClick. The two clickable views are also kept here so unbind can remove their
 * listeners. unbind clears all four activity fields and may run only once.
 */
package com.lorsarix.alaxiu.me.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class SettingForgetPasswordActivity_ViewBinding implements Unbinder {
    private SettingForgetPasswordActivity target;

    private View view2131297271;
    private View view2131296351;

    /**
     * The window's decor view is the lookup root, so the layout must already be set.
     */
    public SettingForgetPasswordActivity_ViewBinding(SettingForgetPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingForgetPasswordActivity_ViewBinding(final SettingForgetPasswordActivity target, View source) {
        this.target = target;

        View view;
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
        target.editSms = Utils.findRequiredViewAsType(source, R.id.edit_sms, "field 'editSms'", EditText.class);
        // One lookup serves both the field and the click binding; castView throws if the view
        // found is not a TextView, and the description string appears only in that error.
        view = Utils.findRequiredView(source, R.id.txt_sms, "field 'txtSms' and method 'onClick'");
        target.txtSms = Utils.castView(view, R.id.txt_sms, "field 'txtSms'", TextView.class);
        view2131297271 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
        view2131296351 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingForgetPasswordActivity target = this.target;
        // A second call to unbind ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editPhone = null;
        target.editSms = null;
        target.txtSms = null;
        target.btnLogin = null;

        view2131297271.setOnClickListener(null);
        view2131297271 = null;
        view2131296351.setOnClickListener(null);
        view2131296351 = null;
    }
}

// Stand-in for kongzue DialogV3's CustomDialog (not served by any registry): a small real dialog, only the members the app calls.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog showing a layout of the caller's; onBind gets the inflated layout before it shows.
 * Built with build(...), set up with the chained setters, then show().
 */
public class CustomDialog {

    public enum ALIGN {
        DEFAULT,
        TOP,
        BOTTOM
    }

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final AppCompatActivity context;

    private final int layoutResId;

    private final OnBindView onBindView;

    private ALIGN align = ALIGN.DEFAULT;

    private boolean cancelable = true;

    private Dialog dialog;

    private CustomDialog(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.onBindView = onBindView;
    }

    public static CustomDialog build(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        return new CustomDialog(context, layoutResId, onBindView);
    }

    /**
     * DEFAULT centres the dialog; TOP and BOTTOM put it at that edge.
     */
    public CustomDialog setAlign(ALIGN align) {
        this.align = align;
        return this;
    }

    /**
     * Whether back and a touch outside close it.
     */
    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
        return this;
    }

    public CustomDialog show() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is inflated into a frame so that its own width and height are kept.
        FrameLayout frame = new FrameLayout(context);
        View view = LayoutInflater.from(context).inflate(layoutResId, frame, false);
        frame.addView(view);
        dialog.setContentView(frame);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            switch (align) {
                case TOP:
                    window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    break;
                case BOTTOM:
                    window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    break;
                default:
                    window.setGravity(Gravity.CENTER);
                    break;
            }
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        if (onBindView != null) {
            onBindView.onBind(this, view);
        }
        dialog.show();
        return this;
    }

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

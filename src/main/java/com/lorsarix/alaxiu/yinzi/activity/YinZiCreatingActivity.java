/*
 * A screen for writing and publishing a new item of text. The top-bar publish button is enabled
 * only while the text box holds at least one character, and the generated binding's text watcher
 * drives that through onYinZiContentChanged. Publishing sends the text through
 * YinZiHttpTool.create. On success it shows a toast, waits two seconds, opens the list screen and
 * closes this one. Going back with text entered asks the user to confirm before leaving.
 */
package com.lorsarix.alaxiu.yinzi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.BaseHttpTool;
import com.lorsarix.alaxiu.im.activity.IMBaseActivity;
import com.lorsarix.alaxiu.yinzi.tool.YinZiHttpTool;

public class YinZiCreatingActivity extends IMBaseActivity {

    public static Intent getIntent (Context context) {
        return new Intent(context, YinZiCreatingActivity.class);
    }

    @Override
    public int getLayoutId () {
        return R.layout.yinzi_activity_create;
    }

    /**
     * Held as a field so the text-change handler and the request callback can switch the publish
     * button, which initView takes from the top bar.
     */
    Button btnBack;
    Button btnRight;

    @Override
    public void initView (Bundle savedInstanceState) {
        initTopBar("加引子", true);
        setStatusBar(R.color.white);
        addRightBtn("发布", false);

        btnRight = topBar.getmBtnRight();
        // The button starts disabled and grey because the text box starts empty, matching what
        // onYinZiContentChanged would set for length 0.
        btnRight.setTextColor(getResources().getColor(R.color.yinZiPublishButtonInActive));
        btnRight.setEnabled(false);
    }

    @BindView(R.id.et_yin_zi)
    EditText etYinZi;

    @OnTextChanged(value = R.id.et_yin_zi, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onYinZiContentChanged (CharSequence s) {
        // Any character counts, so a single space enables publishing, and deleting back to zero
        // characters disables it again.
        if (s.length() > 0) {
            btnRight.setEnabled(true);
            btnRight.setTextColor(getResources().getColor(R.color.yinZiPublishButtonActive));
        } else {
            btnRight.setEnabled(false);
            btnRight.setTextColor(getResources().getColor(R.color.yinZiPublishButtonInActive));
        }
    }

    @OnClick(R.id.tv_what_is_yin_zi)
    public void onWhatIsYinZiClicked () {
        startActivity(YinZiIntroductionActivity.getIntent(this));
    }

    @Override
    protected void onComeBackClick () {
        // With an empty box the base back handling runs at once; otherwise the dialog's "keep
        // editing" button does nothing and only the confirm button leaves.
        if (etYinZi.getText().length() == 0) {
            super.onComeBackClick();
        } else {
            new AlertDialog
                    .Builder(this)
                    .setMessage("取消本次编辑")
                    .setNegativeButton("继续编辑", (dialog, which) -> {})
                    .setPositiveButton("确认取消", (dialog, which) -> {
                        // A lambda keeps the activity as its enclosing instance, so super here
                        // still reaches the base class back handling.
                        super.onComeBackClick();
                    })
                    .show();
        }
    }

    @Override
    protected void onRightBtnClick () {
        // A tap turns publish off, so the same post is not sent twice; a failure turns it back
        // on, as the text allows.
        btnRight.setEnabled(false);
        YinZiHttpTool.create(
                etYinZi.getText().toString(),
                new BaseHttpTool.OnHttpObjectListener() {

                    @Override
                    public <T> void onResult (String errorMsg, T value) {
                        // A non-null errorMsg marks failure; the returned value is not read in
                        // either branch.
                        if (errorMsg != null) {
                            YinZiCreatingActivity.this.showToast(errorMsg);
                            // Re-running the text handler with the current text restores the
                            // button state that the text calls for.
                            onYinZiContentChanged(etYinZi.getText());
                        } else {
                            YinZiCreatingActivity.this.showToast("引子发布成功");

                            // Open the list after the toast has been visible for a moment
                            new Handler().postDelayed(() -> {
                                startActivity(YinZiListActivity.getIntent(mContext));
                                // Finishing removes this screen, so going back from the list does
                                // not return to the finished draft.
                                YinZiCreatingActivity.this.finish();
                            }, 2000);
                        }
                    }
                }
        );
    }

}

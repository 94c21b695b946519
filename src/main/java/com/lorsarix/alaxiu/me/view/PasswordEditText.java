/*
 * Builds a six-digit numeric password field from a transparent, cursorless EditText with a row of
 * six equal-width boxes stacked above it in the FrameLayout. Every text change repaints the boxes
 * from the current length. Reaching six digits hides the keyboard if that option is on and then
 * notifies the completion listener. Callers reset input with initEditTextMsg, which also clears
 * the boxes through the same watcher, and open the keyboard with showKeyBoard.
 */
package com.lorsarix.alaxiu.me.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pay-password input: six boxes, one dot per typed digit. A hidden EditText under the boxes takes
 * the digits; when the sixth is typed the listener gets the whole password.
 */
public class PasswordEditText extends FrameLayout {

    /**
     * This one value drives the box count, the LengthFilter cap and the completion length.
     */
    private static final int LENGTH = 6;

    private EditText editText;
    private TextView[] boxes = new TextView[LENGTH];
    private onCompletionListener listener;
    /**
     * Whether the keyboard closes once six digits are typed. Defaults to true.
     */
    private boolean isHidenKeyBoardWhenCompleted = true;

    public PasswordEditText(Context context) {
        super(context);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        editText = new EditText(context);
        // Number input with the password variation asks for a numeric keypad, and the text is also
        // made transparent below, so typed digits never show.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setBackground(null);
        // With long clicks off, the field offers no long-press selection menu, so text cannot be
        // pasted that way.
        editText.setLongClickable(false);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout linearBoxes = new LinearLayout(context);
        linearBoxes.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(4);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setBackground(defaultBoxBg());
            // Zero width with weight 1 splits the row evenly into six boxes, each with a 4dp
            // margin on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = margin;
            params.rightMargin = margin;
            linearBoxes.addView(box, params);
            boxes[i] = box;
        }
        // The boxes are not clickable, so taps fall through to the EditText below.
        addView(linearBoxes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // E.g. input "123" puts a dot in boxes 0 to 2 and clears boxes 3 to 5;
                    // deleting a digit clears its box the same way.
                    boxes[i].setText(i < input.length() ? "●" : "");
                }
                // Fires on every change that lands on six digits, so after clearing and retyping
                // the listener is called again; a seventh digit is rejected by the filter and
                // triggers nothing.
                if (input.length() == LENGTH) {
                    if (isHidenKeyBoardWhenCompleted) {
                        hideKeyBoard();
                    }
                    if (listener != null) {
                        listener.onCompletion(input);
                    }
                }
            }
        });
    }

    private GradientDrawable defaultBoxBg() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(dp(1), Color.parseColor("#CCCCCC"));
        bg.setCornerRadius(dp(4));
        return bg;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 4dp at density 2.75 is 11.0 + 0.5, truncated to 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnCompleteListener(onCompletionListener listener) {
        this.listener = listener;
    }

    public void setHidenKeyBoardWhenCompleted(boolean hidenKeyBoardWhenCompleted) {
        isHidenKeyBoardWhenCompleted = hidenKeyBoardWhenCompleted;
    }

    /**
     * Gives each box the drawable as background.
     */
    public void setEditTextBg(int drawableRes) {
        for (TextView box : boxes) {
            // Replaces the white rounded default background on every box.
            box.setBackgroundResource(drawableRes);
        }
    }

    public void requestEditTextFoucs() {
        editText.requestFocus();
    }

    /**
     * Clears the typed digits.
     */
    public void initEditTextMsg() {
        editText.setText("");
    }

    /**
     * Focuses the input and opens the keyboard, once the view is attached.
     */
    public void showKeyBoard() {
        editText.requestFocus();
        // The keyboard request runs 200 ms after focus is requested, and a missing
        // InputMethodManager is skipped.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the EditText's window token, so it has no effect while the view is detached and
            // the token is null.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public interface onCompletionListener {
        void onCompletion(String input);
    }
}

/*
 * Provides a search bar widget that swaps its add button for a cancel label while the search field
 * has focus, and reports activity to an optional OnSearchBarLintener. Clicks and focus changes on
 * the field both go through changeEditFocus, which shows or dismisses the search dialog depending
 * on the field's current focus. Every text change is sent through onSearch, and the keyboard
 * search action sends it again and hides the keyboard. A hidden second edit field takes focus
 * whenever the search field should lose it, so the idle state keeps focus off the search field.
 */
package com.lorsarix.alaxiu.home.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.R;
import com.lorsarix.alaxiu.common.tool.ViewUtil;
import com.lorsarix.alaxiu.common.view.WTSBaseFrameLayout;
import com.lorsarix.alaxiu.contact.view.MenuMorePopupWindow;

import java.util.Arrays;
import java.util.List;

public class TopSearchBarView extends WTSBaseFrameLayout {
    private LinearLayout linearClear,linearAdd;
    private EditText editSearch, editHidden;
    private Button btnPosition;
    TextView txtCancel;

    /**
     * Item ids handed to the popup opened by the add button; the list is fixed-size because
     * Arrays.asList backs it with an array.
     */
    private List<Integer> menuItemIds = Arrays
            .asList(R.id.menu_scan_ming_pian, R.id.menu_scan_xin_qin, R.id.menu_create_yin_zi);

    /**
     * May stay null, so every callback below checks it before calling.
     */
    public OnSearchBarLintener listener;

    public void setSearchBarListener(OnSearchBarLintener listener) {
        this.listener = listener;
    }

    public TopSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public TopSearchBarView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    @Override
    protected void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.top_search_bar, null, false);
        addView(v);
        this.linearClear = v.findViewById(R.id.icon_clear);
        this.linearAdd = v.findViewById(R.id.linear_add);
        this.txtCancel = v.findViewById(R.id.txt_cancel);
        this.editHidden = v.findViewById(R.id.edit_search_hit);
        this.editSearch = v.findViewById(R.id.edit_search);
        this.btnPosition = v.findViewById(R.id.btn_postion);
        // Casting mContext to Activity requires the view to have been inflated with an Activity
        // context; the popup is anchored to btnPosition.
        linearAdd.findViewById(R.id.linear_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                (new MenuMorePopupWindow(
                        (Activity) mContext,
                        false,
                        menuItemIds,
                        btnPosition, null)).showPopupWindow();
            }
        });
        this.linearClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides this clear button and
                // sends onSearch with an empty string.
                editSearch.setText("");
            }
        });
        // A click on an already focused field calls changeEditFocus again, so onShowSearchDialog
        // can be sent more than once per session.
        this.editSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEditFocus();
            }
        });
        // Uses the field's live focus state inside changeEditFocus rather than the hasFocus
        // argument.
        this.editSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeEditFocus();
            }
        });
        this.txtCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();
                if (listener != null) {
                    listener.onDismissSearchDialog();
                }
            }
        });
        this.editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchWord = editSearch.getText().toString();
                // The clear button is visible only while the text is non-empty by
                // ViewUtil.isEmptyString, so it tracks every edit, including programmatic ones.
                if (ViewUtil.isEmptyString(searchWord)) {
                    linearClear.setVisibility(View.GONE);
                } else {
                    linearClear.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onSearch(searchWord);
                }
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false for others leaves their
                // default handling to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (listener != null) {
                        listener.onSearch(editSearch.getText().toString());
                    }

                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    private void changeEditFocus() {
        // Focused means searching: the cancel label replaces the add button and the dialog is
        // shown.
        if (editSearch.hasFocus()) {
            this.linearAdd.setVisibility(GONE);
            txtCancel.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onShowSearchDialog();
            }
            return;
        }
        this.txtCancel.setVisibility(GONE);
        this.linearAdd.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onDismissSearchDialog();
        }
        // Moving focus to the hidden field keeps the search field unfocused after leaving search
        // mode.
        editHidden.requestFocus();
    }

    /**
     * Clearing the text triggers onSearch(""), and clearFocus then runs changeEditFocus and
     * onDismissSearchDialog. After the cancel click, the listener may get the dismiss twice.
     */
    public void cancelSearch() {
        // Sets the idle layout first, then clearing the text and focus fires the text and focus
        // listeners described above.
        linearAdd.setVisibility(VISIBLE);
        txtCancel.setVisibility(GONE);
        editSearch.setText("");
        editSearch.clearFocus();
        editHidden.requestFocus();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A flag of 0 hides the keyboard however it was opened; a null service skips hiding
            // silently.
            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        }
    }

    public interface OnSearchBarLintener {
        void onShowSearchDialog();

        void onSearch(String searchWord);

        void onDismissSearchDialog();
    }
}

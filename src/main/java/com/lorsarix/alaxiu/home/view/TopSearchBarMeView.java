/*
 * A top search bar with two modes. While the search field has focus, the add button is hidden and
 * a cancel text is shown; otherwise the reverse. Each change of mode tells the listener to show or
 * dismiss its search dialog. Every text change toggles the clear icon and calls onSearch. The
 * keyboard's search action also calls onSearch and hides the keyboard. The hidden edit field takes
 * focus whenever the search field should lose it.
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

public class TopSearchBarMeView extends WTSBaseFrameLayout {
    TextView txtCancel;
    private LinearLayout linearAdd, linearClear;
    private EditText editSearch, editHidden;
    private Button btnPosition;
    /**
     * These three menu ids are passed to the popup opened by the add button.
     */
    private List<Integer> menuItemIds = Arrays.asList(R.id.menu_scan_ming_pian, R.id.menu_scan_xin_qin, R.id.menu_create_yin_zi);
    public OnSearchBarListener listener;

    public void setSearchBarListener(OnSearchBarListener listener) {
        this.listener = listener;
    }

    public interface OnSearchBarListener{
        void onShowSearchDialog();
        void onDismissSearchDialog();
        void onSearch(String key);
    }

    public TopSearchBarMeView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        initView();
    }

    public TopSearchBarMeView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initView();
    }

    @Override
    protected void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.top_search_bar_me, null, false);
        this.addView(rootView);

        linearClear = rootView.findViewById(R.id.icon_clear);
        linearAdd = rootView.findViewById(R.id.linear_add);
        txtCancel = rootView.findViewById(R.id.txt_cancel);
        editHidden = rootView.findViewById(R.id.edit_search_hit);
        editSearch = rootView.findViewById(R.id.edit_search);
        btnPosition = rootView.findViewById(R.id.btn_postion);

        // View.findViewById also matches the view itself, so this returns linearAdd and the click
        // listener is set on it.
        linearAdd.findViewById(R.id.linear_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so this view must be created with an Activity
                // context. The popup is anchored at btnPosition.
                new MenuMorePopupWindow((Activity) mContext, false, menuItemIds, btnPosition, null).showPopupWindow();
            }
        });

        linearClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged, which hides the clear icon and
                // calls onSearch with an empty key.
                editSearch.setText("");
            }
        });

        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeEditFocus reads the field's current focus, so a click and a focus change
                // both lead to the same mode decision.
                changeEditFocus();
            }
        });

        editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeEditFocus();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the field had focus, the clearFocus inside cancelSearch also fires the
                // focus listener, so the listener can get onDismissSearchDialog twice for one
                // cancel.
                cancelSearch();
                if (listener != null) listener.onDismissSearchDialog();
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is read from the field, whose text equals s. An empty key hides the
                // clear icon.
                String key = editSearch.getText().toString();
                if (ViewUtil.isEmptyString(key)) linearClear.setVisibility(View.GONE);
                else linearClear.setVisibility(View.VISIBLE);

                // Called on every edit, including clearing to empty, so the listener receives live
                // keys rather than only submitted ones.
                if (listener != null) listener.onSearch(key);
            }
        });

        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (listener != null) listener.onSearch(editSearch.getText().toString());
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }

    private void changeEditFocus(){
        // When focused, the bar switches to search mode. When not focused, it restores the add
        // button and moves focus to the hidden field.
        if (editSearch.hasFocus()){
            linearAdd.setVisibility(View.GONE);
            txtCancel.setVisibility(View.VISIBLE);
            if (listener != null) listener.onShowSearchDialog();
        }else{
            txtCancel.setVisibility(View.GONE);
            linearAdd.setVisibility(View.VISIBLE);
            if (listener != null) listener.onDismissSearchDialog();
            // Moving focus to the hidden field keeps the search field from taking focus back.
            editHidden.requestFocus();
        }
    }

    /**
     * Resets the bar to normal mode. Clearing the text also calls onSearch with an empty key
     * through the text watcher.
     */
    public void cancelSearch(){
        linearAdd.setVisibility(View.VISIBLE);
        txtCancel.setVisibility(View.GONE);
        editSearch.setText("");
        editSearch.clearFocus();
        editHidden.requestFocus();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard()  {
        InputMethodManager inputMM = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the search field. The call is skipped if the input service
        // is unavailable.
        if(inputMM != null) inputMM.hideSoftInputFromWindow(editSearch .getWindowToken(),0);
    }
}

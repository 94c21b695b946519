/*
 * Builds a horizontal row of letter TextViews from a copied list of section header models and
 * keeps child i of linearLetters matched to sections.get(i). setSectionData and updateSectionData
 * both end in select. The row is rebuilt only when sameLetters finds that the letters or header
 * positions have changed, so repeated scroll updates only recolour the row. select marks every
 * letter equal to the given one and then, after layout, centres the marked letter. Taps go through
 * select as well and then report to the listener that was stored most recently.
 */
package com.lorsarix.alaxiu.contact.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.alaxiu.contact.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter bar pinned over the top of a sectioned contact list. It shows every section letter in a
 * row, marks the section now at the top of the list, and scrolls that letter into view. Tapping a
 * letter marks it and reports its section model (whose position is the header's index in the
 * list) to the listener, which scrolls the list there.
 */
public class ContactSectionStickyView extends HorizontalScrollView {

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#21A675");

    private LinearLayout linearLetters;
    /**
     * A copy of the caller's list, so changes the caller makes later to its own list cannot push
     * this list out of step with the child views.
     */
    private final List<ContactModel> sections = new ArrayList<>();
    private OnContactSectionListener listener;

    public ContactSectionStickyView(Context context) {
        super(context);
        init(context);
    }

    public ContactSectionStickyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactSectionStickyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        linearLetters = new LinearLayout(context);
        linearLetters.setOrientation(LinearLayout.HORIZONTAL);
        linearLetters.setGravity(Gravity.CENTER_VERTICAL);
        addView(linearLetters, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the letters of sections (the header models, in list order) with currentLetter marked.
     * The listener replaces any earlier one.
     */
    public void setSectionData(List<ContactModel> sections, String currentLetter, OnContactSectionListener listener) {
        this.listener = listener;
        updateSectionData(sections, currentLetter);
    }

    /**
     * Same as setSectionData, keeping the current listener.
     */
    public void updateSectionData(List<ContactModel> sections, String letter) {
        // A null list never counts as the same: it clears the sections and builds an empty row.
        if (!sameLetters(sections)) {
            this.sections.clear();
            if (sections != null) {
                this.sections.addAll(sections);
            }
            buildLetters();
        }
        select(letter);
    }

    private boolean sameLetters(List<ContactModel> list) {
        if (list == null || list.size() != sections.size()) return false;
        for (int i = 0; i < list.size(); i++) {
            ContactModel a = list.get(i);
            ContactModel b = sections.get(i);
            // Two entries match when they are the same object, or when they have the same letter
            // and the same list position. [A@0, B@5] against [A@0, B@6] therefore forces a
            // rebuild.
            if (a != b && (!a.getPinyin().equals(b.getPinyin()) || a.getPosition() != b.getPosition())) {
                return false;
            }
        }
        return true;
    }

    private void buildLetters() {
        linearLetters.removeAllViews();
        int padH = dp(12);
        int height = dp(28);
        for (int i = 0; i < sections.size(); i++) {
            final ContactModel model = sections.get(i);
            final int index = i;
            TextView txt = new TextView(getContext());
            // Only the first character is shown, for example "#" for the catch-all section.
            txt.setText(model.getPinyin().substring(0, 1));
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(padH, 0, padH, 0);
            txt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full pinyin value is passed to select, the same value select compares
                    // against, so the tapped letter is marked before the listener scrolls the
                    // list.
                    select(model.getPinyin());
                    if (listener != null) {
                        listener.onSectionClick(model, index);
                    }
                }
            });
            linearLetters.addView(txt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        }
    }

    private void select(String letter) {
        View selected = null;
        for (int i = 0; i < linearLetters.getChildCount(); i++) {
            TextView txt = (TextView) linearLetters.getChildAt(i);
            // The match is exact string equality, so a null letter, or one that no section has,
            // leaves every letter unmarked and skips the scroll.
            boolean isSelected = letter != null && sections.get(i).getPinyin().equals(letter);
            txt.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
            txt.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (isSelected) selected = txt;
        }
        if (selected != null) {
            final View target = selected;
            // The scroll is posted because letters added by buildLetters have no left edge or
            // width until the next layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the marked letter: with left 300, letter width 40 and bar width 200,
                    // x = 300 - (200 - 40) / 2 = 220. Letters near the start would give a negative
                    // x, which is raised to 0.
                    int x = target.getLeft() - (getWidth() - target.getWidth()) / 2;
                    smoothScrollTo(Math.max(0, x), 0);
                }
            });
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, for example 12 dp at density 3 gives 36.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnContactSectionListener {
        void onSectionClick(ContactModel model, int pos);
    }
}

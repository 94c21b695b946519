/*
 * Connects YinZiCreatingActivity to its layout. It finds the text box, stores it in etYinZi and
 * attaches a watcher that forwards each change to onYinZiContentChanged. It also sends clicks on
 * the introduction link to onWhatIsYinZiClicked. The views and the watcher are kept in fields so
 * unbind can detach the same listener objects and drop every reference. unbind can run only once.
 */
package com.lorsarix.alaxiu.yinzi.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsarix.alaxiu.R;

public class YinZiCreatingActivity_ViewBinding implements Unbinder {
  private YinZiCreatingActivity target;

  private View etYinZiView;

  private TextWatcher etYinZiTextWatcher;

  private View whatIsYinZiView;

  public YinZiCreatingActivity_ViewBinding(YinZiCreatingActivity target) {
    // Searching from the window's decor view needs the activity's content view set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public YinZiCreatingActivity_ViewBinding(final YinZiCreatingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail with a message built from this description, naming the
    // field and the method that need the view.
    view = Utils.findRequiredView(source, R.id.et_yin_zi, "field 'etYinZi' and method 'onYinZiContentChanged'");
    target.etYinZi = Utils.castView(view, R.id.et_yin_zi, "field 'etYinZi'", EditText.class);
    etYinZiView = view;
    // Only onTextChanged forwards to the activity, matching the TEXT_CHANGED callback requested
    // there; the other two callbacks are left empty.
    etYinZiTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onYinZiContentChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etYinZiTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_what_is_yin_zi, "method 'onWhatIsYinZiClicked'");
    whatIsYinZiView = view;
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not open the
    // introduction screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatIsYinZiClicked();
      }
    });
  }

  @Override
  public void unbind() {
    YinZiCreatingActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of detaching
    // listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etYinZi = null;

    ((TextView) etYinZiView).removeTextChangedListener(etYinZiTextWatcher);
    etYinZiTextWatcher = null;
    etYinZiView = null;

    // The stored view reference is needed here because target's fields hold no reference to this
    // view.
    whatIsYinZiView.setOnClickListener(null);
    whatIsYinZiView = null;
  }
}

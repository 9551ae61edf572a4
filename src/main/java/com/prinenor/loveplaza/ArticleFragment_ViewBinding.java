/*
 * Finds ArticleFragment's content view and its two buttons in the inflated layout. It stores the
 * view in the fragment's field and sends button clicks to the fragment's handler methods through
 * debouncing listeners. The button views are kept here only so unbind can detach their listeners.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ArticleFragment's content text and its inquiry and secession buttons. unbind may run once
 * only.
 */
public class ArticleFragment_ViewBinding implements Unbinder {
  private ArticleFragment target;

  private View viewBtnInquiry;
  private View viewBtnSecession;

  public ArticleFragment_ViewBinding(final ArticleFragment target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description if the id is missing from the layout or the view is not a
    // TextView.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnInquiry, "method 'clickBtnInquiry'");
    viewBtnInquiry = view;
    // The debouncing listener drops clicks that come too close together, so a double tap does not
    // push two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnInquiry();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSecession, "method 'clickBtnSecession'");
    viewBtnSecession = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSecession();
      }
    });
  }

  @Override
  public void unbind() {
    ArticleFragment target = this.target;
    // Clearing target first means a second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;

    // Removing the listeners stops the button views from still holding the fragment after its view
    // is destroyed.
    viewBtnInquiry.setOnClickListener(null);
    viewBtnInquiry = null;
    viewBtnSecession.setOnClickListener(null);
    viewBtnSecession = null;
  }
}

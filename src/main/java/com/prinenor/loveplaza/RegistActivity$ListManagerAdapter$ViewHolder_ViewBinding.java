/*
 * Connects one row view of the terms menu list to its holder: the constructor looks up the
 * required headline text view in the row and stores it in the holder. unbind clears that field
 * again and throws if it is called a second time.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegistActivity.ListManagerAdapter.ViewHolder target;

  public RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding(
      RegistActivity.ListManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistActivity.ListManagerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
  }
}

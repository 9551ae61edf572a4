/*
 * Connects the sign-up layout to RegistActivity: the constructor finds each required view, stores
 * it in the activity's field and attaches listeners that forward events to the activity's
 * handlers. The sex buttons call clickSexButton, the three text fields call focusChange on focus
 * changes, addressText calls clickAddressText, and menuList item clicks call clickListItem.
 * btnSignUp calls clickSignUp, textSucceed calls clickSucceed and scrollView touches call
 * touchBackground. The view fields keep every view that has a listener so unbind can detach them.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  private View viewBtnMale;

  private View viewBtnFemale;

  private View viewNicknameText;

  private View viewAgeText;

  private View viewAddressText;

  private View viewInviteCodeText;

  private View viewMenuList;

  private View viewBtnSignUp;

  private View viewTextSucceed;

  private View viewScrollView;

  /**
   * The lint check is suppressed because a touch listener is set on scrollView without a matching
   * performClick call.
   */
  @SuppressLint("ClickableViewAccessibility")
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the inflated layout, using the
    // description text in its message, so a renamed id fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", ImageView.class);
    viewBtnMale = view;
    // ButterKnife's debouncing listener drops repeated clicks that arrive in quick succession
    // before passing the click on to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSexButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    viewBtnFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSexButton(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicknameText, "field 'nicknameText' and method 'focusChange'");
    target.nicknameText = Utils.castView(view, R.id.nicknameText, "field 'nicknameText'", EditText.class);
    viewNicknameText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.ageText, "field 'ageText' and method 'focusChange'");
    target.ageText = Utils.castView(view, R.id.ageText, "field 'ageText'", EditText.class);
    viewAgeText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.addressText, "field 'addressText' and method 'clickAddressText'");
    target.addressText = Utils.castView(view, R.id.addressText, "field 'addressText'", EditText.class);
    viewAddressText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddressText();
      }
    });
    // inviteCodeHeadline has no listener, so it is found and cast in one step and is not kept for
    // unbinding; the same holds for checkBox below.
    target.inviteCodeHeadline = Utils.findRequiredViewAsType(source, R.id.inviteCodeHeadline, "field 'inviteCodeHeadline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inviteCodeText, "field 'inviteCodeText' and method 'focusChange'");
    target.inviteCodeText = Utils.castView(view, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    viewInviteCodeText = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuList, "field 'menuList' and method 'clickListItem'");
    target.menuList = Utils.castView(view, R.id.menuList, "field 'menuList'", ListView.class);
    viewMenuList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        target.clickListItem(position);
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    // btnSignUp and textSucceed are not stored in activity fields; they are bound only to attach
    // their click listeners.
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'clickSignUp'");
    viewBtnSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.textSucceed, "method 'clickSucceed'");
    viewTextSucceed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSucceed();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    viewScrollView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The handler's return value is passed straight back, and touchBackground's false lets the
        // scroll view keep processing the touch.
        return target.touchBackground(event);
      }
    });
  }

  /**
   * The target is cleared first, so a second call throws. The activity's view fields are then
   * nulled and every listener is removed so the views no longer reference the activity.
   */
  @Override
  public void unbind() {
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMale = null;
    target.btnFemale = null;
    target.nicknameText = null;
    target.ageText = null;
    target.addressText = null;
    target.inviteCodeHeadline = null;
    target.inviteCodeText = null;
    target.menuList = null;
    target.checkBox = null;

    viewBtnMale.setOnClickListener(null);
    viewBtnMale = null;
    viewBtnFemale.setOnClickListener(null);
    viewBtnFemale = null;
    viewNicknameText.setOnFocusChangeListener(null);
    viewNicknameText = null;
    viewAgeText.setOnFocusChangeListener(null);
    viewAgeText = null;
    viewAddressText.setOnClickListener(null);
    viewAddressText = null;
    viewInviteCodeText.setOnFocusChangeListener(null);
    viewInviteCodeText = null;
    ((AdapterView<?>) viewMenuList).setOnItemClickListener(null);
    viewMenuList = null;
    viewBtnSignUp.setOnClickListener(null);
    viewBtnSignUp = null;
    viewTextSucceed.setOnClickListener(null);
    viewTextSucceed = null;
    viewScrollView.setOnTouchListener(null);
    viewScrollView = null;
  }
}

/*
 * Attaches ChatFragment to its layout. The constructor looks up twelve views and stores seven of
 * them in the fragment's fields. It forwards touch, focus and click events from ten of them to the
 * fragment's handler methods, and it loads two placeholder drawables. Each view that gets a
 * listener is also kept in a private field, so unbind can remove every listener and clear the
 * stored view references. Each required lookup throws if its view is missing or has the wrong
 * type.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  private View chatListView;
  private View messageView;
  private View btnLimitView;
  private View btnFavoriteView;
  private View btnAttachmentView;
  private View btnProfileView;
  private View btnBlockView;
  private View btnSendMessageView;
  private View btnBackView;
  private View btnSettingView;

  /**
   * Silences Lint's ClickableViewAccessibility warning, which a raw touch listener on chatList
   * would otherwise raise.
   */
  @SuppressLint("ClickableViewAccessibility")
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chatList, "field 'chatList' and method 'touchChatList'");
    target.chatList = Utils.castView(view, R.id.chatList, "field 'chatList'", ListView.class);
    chatListView = view;
    // The handler's boolean goes back to Android. True consumes the touch so the ListView does not
    // process it itself, and false lets normal scrolling and item handling run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchChatList(event);
      }
    });
    // The message view fills target.message and also reports focus gains and losses, passing the
    // view through.
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    messageView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    // inputForm and headerTitle are only stored. They have no listener, so they need no private
    // field here.
    target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", TextView.class);
    btnLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnLimit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", TextView.class);
    btnFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    btnAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnAttachment();
      }
    });
    // The fragment never stores the next five buttons; only their click handlers are bound.
    view = Utils.findRequiredView(source, R.id.btnProfile, "method 'clickBtnProfile'");
    btnProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
    btnBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    btnSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Of all the click handlers, only clickBtnSendMessage receives the clicked view.
        target.clickBtnSendMessage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
    // The placeholders are read once from the source view's context, and unbind leaves them in
    // place.
    Context context = source.getContext();
    target.noImageMale = ContextCompat.getDrawable(context, R.drawable.no_image_male);
    target.noImageFemale = ContextCompat.getDrawable(context, R.drawable.no_image_female);
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chatList = null;
    target.message = null;
    target.inputForm = null;
    target.headerTitle = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.btnAttachment = null;

    // Removing each listener drops that anonymous listener's reference to the fragment, so the
    // views no longer keep it reachable.
    chatListView.setOnTouchListener(null);
    chatListView = null;
    messageView.setOnFocusChangeListener(null);
    messageView = null;
    btnLimitView.setOnClickListener(null);
    btnLimitView = null;
    btnFavoriteView.setOnClickListener(null);
    btnFavoriteView = null;
    btnAttachmentView.setOnClickListener(null);
    btnAttachmentView = null;
    btnProfileView.setOnClickListener(null);
    btnProfileView = null;
    btnBlockView.setOnClickListener(null);
    btnBlockView = null;
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}

/*
 * Connects the views of one chat list row to a ChatFragment.ListAdapter.ViewHolder and later
 * releases them, under the ButterKnife Unbinder contract. The constructor looks up each view
 * inside the inflated row by its id and stores it in the holder. unbind clears the same fifteen
 * fields and can run only once per instance.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ChatFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder that receives the views. It becomes null after unbind, and that null is how a
   * repeated unbind is detected.
   */
  private ChatFragment.ListAdapter.ViewHolder target;

  public ChatFragment$ListAdapter$ViewHolder_ViewBinding(ChatFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only inside source, the row view, and casts the result to the given
    // class. When an id is missing, the quoted field name appears in the error that ButterKnife
    // raises. A layout that lacks any of these fifteen ids therefore fails here, when the row is
    // built, and not later when the view is used.
    target.senderLayout = Utils.findRequiredViewAsType(source, R.id.senderLayout, "field 'senderLayout'", LinearLayout.class);
    target.senderAttachmentFrame = Utils.findRequiredViewAsType(source, R.id.senderAttachmentFrame, "field 'senderAttachmentFrame'", FrameLayout.class);
    target.senderAttachmentImage = Utils.findRequiredViewAsType(source, R.id.senderAttachmentImage, "field 'senderAttachmentImage'", ImageView.class);
    target.btnSenderMovie = Utils.findRequiredViewAsType(source, R.id.btnSenderMovie, "field 'btnSenderMovie'", ImageView.class);
    target.senderMessage = Utils.findRequiredViewAsType(source, R.id.senderMessage, "field 'senderMessage'", TextView.class);
    target.senderDatetime = Utils.findRequiredViewAsType(source, R.id.senderDatetime, "field 'senderDatetime'", TextView.class);
    target.receiverLayout = Utils.findRequiredViewAsType(source, R.id.receiverLayout, "field 'receiverLayout'", LinearLayout.class);
    target.receiverThumbnail = Utils.findRequiredViewAsType(source, R.id.receiverThumbnail, "field 'receiverThumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.receiverAttachmentFrame = Utils.findRequiredViewAsType(source, R.id.receiverAttachmentFrame, "field 'receiverAttachmentFrame'", FrameLayout.class);
    target.receiverAttachmentImage = Utils.findRequiredViewAsType(source, R.id.receiverAttachmentImage, "field 'receiverAttachmentImage'", ImageView.class);
    target.btnReceiverMovie = Utils.findRequiredViewAsType(source, R.id.btnReceiverMovie, "field 'btnReceiverMovie'", ImageView.class);
    target.receiverMessage = Utils.findRequiredViewAsType(source, R.id.receiverMessage, "field 'receiverMessage'", TextView.class);
    target.receiverDatetime = Utils.findRequiredViewAsType(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatFragment.ListAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views so the instance is marked as spent. The holder is
    // still reached through the local copy.
    this.target = null;

    target.senderLayout = null;
    target.senderAttachmentFrame = null;
    target.senderAttachmentImage = null;
    target.btnSenderMovie = null;
    target.senderMessage = null;
    target.senderDatetime = null;
    target.receiverLayout = null;
    target.receiverThumbnail = null;
    target.progressBar = null;
    target.receiverAttachmentFrame = null;
    target.receiverAttachmentImage = null;
    target.btnReceiverMovie = null;
    target.receiverMessage = null;
    target.receiverDatetime = null;
    target.btnNext = null;
  }
}

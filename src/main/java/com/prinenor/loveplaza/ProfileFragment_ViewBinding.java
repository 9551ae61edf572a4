/*
 * Connects ProfileFragment to its view. Found views are stored in the fragment's fields, and
 * several kinds of events are forwarded to its handlers: touches on the scroll view, focus changes
 * on the message box, and clicks on eight controls. Views with a handler are also kept in this
 * binding so unbind can detach the listener. Views that only need a field are fetched with
 * findRequiredViewAsType and not kept. unbind nulls the eighteen fragment fields, then clears
 * every listener it set, and it may run only once.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileFragment_ViewBinding implements Unbinder {

    private ProfileFragment target;
    /**
     * These ten views are the ones with listeners; unbind needs them after the fragment's fields
     * are gone, and three of them never get a fragment field.
     */
    private View viewScrollView;
    private View viewBtnLimit;
    private View viewBtnMovie;
    private View viewThumbnailImage;
    private View viewBtnFavorite;
    private View viewMessage;
    private View viewBtnSendMessage;
    private View viewBtnBlock;
    private View viewBtnBack;
    private View viewBtnSetting;

    /**
     * Suppresses the lint warning about adding an OnTouchListener without a performClick call.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView' and method 'touchBackground'");
        target.scrollView = Utils.castView(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        viewScrollView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The handler's return value is passed through; true consumes the touch, so the
                // scroll view does not get that event.
                return target.touchBackground(event);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
        target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", TextView.class);
        viewBtnLimit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnLimit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
        target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", TextView.class);
        viewBtnFavorite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnFavorite();
            }
        });
        view = Utils.findRequiredView(source, R.id.thumbnailImage, "field 'thumbnailImage' and method 'clickThumbnail'");
        target.thumbnailImage = Utils.castView(view, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
        viewThumbnailImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickThumbnail();
            }
        });
        // Field-only views get no listener, so this binding keeps no reference to them.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.imageFilter = Utils.findRequiredViewAsType(source, R.id.imageFilter, "field 'imageFilter'", TextView.class);
        target.imageBadge = Utils.findRequiredViewAsType(source, R.id.imageBadge, "field 'imageBadge'", TextView.class);
        // btnMovie is bound after the thumbnail and badges; order does not matter, since each
        // lookup is independent.
        view = Utils.findRequiredView(source, R.id.btnMovie, "field 'btnMovie' and method 'clickBtnMovie'");
        target.btnMovie = Utils.castView(view, R.id.btnMovie, "field 'btnMovie'", TextView.class);
        viewBtnMovie = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnMovie();
            }
        });
        target.movieBadge = Utils.findRequiredViewAsType(source, R.id.movieBadge, "field 'movieBadge'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
        target.profileHeadline = Utils.findRequiredViewAsType(source, R.id.profileHeadline, "field 'profileHeadline'", TextView.class);
        target.profileList = Utils.findRequiredViewAsType(source, R.id.profileList, "field 'profileList'", ListView.class);
        target.selfIntroductionHeadline = Utils.findRequiredViewAsType(source, R.id.selfIntroductionHeadline, "field 'selfIntroductionHeadline'", TextView.class);
        target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
        target.messageHeadline = Utils.findRequiredViewAsType(source, R.id.messageHeadline, "field 'messageHeadline'", TextView.class);
        view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
        target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
        viewMessage = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The view and the new focus flag are passed through unchanged on each focus gain
                // or loss.
                target.focusChange(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'btnSendMessage' and method 'clickBtnSendMessage'");
        target.btnSendMessage = Utils.castView(view, R.id.btnSendMessage, "field 'btnSendMessage'", TextView.class);
        viewBtnSendMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnSendMessage();
            }
        });
        // btnBlock, btnBack and btnSetting have no field in the fragment; only their click
        // listeners are set.
        view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
        viewBtnBlock = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnBlock();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
        viewBtnSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickBtnSetting();
            }
        });
        Resources res = source.getContext().getResources();
        // profileParamTitles comes from resources and is left in place by unbind.
        target.profileParamTitles = res.getStringArray(R.array.profileParamTitles);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of clearing twice.
        this.target = null;
        // All eighteen view fields are nulled, so the fragment must not touch them after unbind.
        target.scrollView = null;
        target.btnLimit = null;
        target.btnFavorite = null;
        target.thumbnailImage = null;
        target.progressBar = null;
        target.imageFilter = null;
        target.imageBadge = null;
        target.btnMovie = null;
        target.movieBadge = null;
        target.address = null;
        target.nickName = null;
        target.profileHeadline = null;
        target.profileList = null;
        target.selfIntroductionHeadline = null;
        target.selfIntroduction = null;
        target.messageHeadline = null;
        target.message = null;
        target.btnSendMessage = null;

        // Listeners are removed through the views kept in this binding, because the fragment's
        // fields are already null at this point.
        viewScrollView.setOnTouchListener(null);
        viewScrollView = null;

        viewBtnLimit.setOnClickListener(null);
        viewBtnLimit = null;

        viewBtnFavorite.setOnClickListener(null);
        viewBtnFavorite = null;

        viewThumbnailImage.setOnClickListener(null);
        viewThumbnailImage = null;

        viewBtnMovie.setOnClickListener(null);
        viewBtnMovie = null;

        // The message box has a focus listener rather than a click listener, so that listener is
        // the one cleared.
        viewMessage.setOnFocusChangeListener(null);
        viewMessage = null;

        viewBtnSendMessage.setOnClickListener(null);
        viewBtnSendMessage = null;

        viewBtnBlock.setOnClickListener(null);
        viewBtnBlock = null;

        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;

        viewBtnSetting.setOnClickListener(null);
        viewBtnSetting = null;
    }
}

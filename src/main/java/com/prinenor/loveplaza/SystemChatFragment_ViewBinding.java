package com.prinenor.loveplaza;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds SystemChatFragment's views and click handlers; unbind() undoes this and may be called only
 * once.
 */
public class SystemChatFragment_ViewBinding implements Unbinder {
    private SystemChatFragment target;
    private View systemMessageView;
    private View btnBackView;
    private View btnSettingView;

    public SystemChatFragment_ViewBinding(SystemChatFragment target, View view) {
        this.target = target;
        // systemMessage is both a field and a click source, so one lookup serves both and the view
        // is kept for unbind().
        View systemMessageListener = Utils.findRequiredView(view, R.id.systemMessage, "field 'systemMessage' and method 'clickMessage'");
        target.systemMessage = Utils.castView(systemMessageListener, R.id.systemMessage, "field 'systemMessage'", TextView.class);
        systemMessageView = systemMessageListener;
        // The listener captures the constructor's target parameter, not the field, so it would
        // still reach the fragment after unbind() unless unbind() removes it.
        systemMessageListener.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickMessage();
            }
        });
        target.receiverDatetime = Utils.findRequiredViewAsType(view, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
        View btnBackListener = Utils.findRequiredView(view, R.id.btnBack, "method 'clickBtnBack'");
        btnBackView = btnBackListener;
        btnBackListener.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBtnBack();
            }
        });
        View btnSettingListener = Utils.findRequiredView(view, R.id.btnSetting, "method 'clickBtnSetting'");
        btnSettingView = btnSettingListener;
        btnSettingListener.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBtnSetting();
            }
        });
    }

    /**
     * Nulling this.target first makes a second call throw; listeners are detached so the old views
     * stop calling into the fragment.
     */
    @Override
    public void unbind() {
        SystemChatFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.systemMessage = null;
        target.receiverDatetime = null;
        systemMessageView.setOnClickListener(null);
        systemMessageView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnSettingView.setOnClickListener(null);
        btnSettingView = null;
    }
}

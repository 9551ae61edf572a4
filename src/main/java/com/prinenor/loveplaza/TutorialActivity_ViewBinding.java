package com.prinenor.loveplaza;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Binds only the WebView; with no listeners, unbind() just clears the field and throws if called twice.
 */
public class TutorialActivity_ViewBinding implements Unbinder {
    private TutorialActivity target;

    public TutorialActivity_ViewBinding(TutorialActivity target, View view) {
        this.target = target;
        target.webContent = Utils.findRequiredViewAsType(view, R.id.webContent, "field 'webContent'", WebView.class);
    }

    @Override
    public void unbind() {
        TutorialActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.webContent = null;
    }
}

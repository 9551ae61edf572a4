/*
 * Binds an ImageViewActivity's image view field and sends the close button's clicks to
 * clickBtnClose. unbind clears the field and the listener, and it may be called only once.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageViewActivity_ViewBinding implements Unbinder {
    private ImageViewActivity target;

    private View viewBtnClose;

    public ImageViewActivity_ViewBinding(final ImageViewActivity target, View source) {
        this.target = target;

        View view;
        // imageView has no listener, so a single typed lookup is enough and no View reference is
        // kept here.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
        viewBtnClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnClose();
            }
        });
    }

    @Override
    public void unbind() {
        ImageViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;

        // btnClose has no field on the activity, so viewBtnClose is the only handle for removing
        // its listener.
        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;
    }
}

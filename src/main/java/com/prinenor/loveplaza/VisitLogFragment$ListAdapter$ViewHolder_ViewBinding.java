/*
 * Looks up the six views of one visit-log row and stores them on a ViewHolder. unbind() nulls them
 * and throws if called twice. No listeners are set, so no views are kept here for unbinding.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class VisitLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VisitLogFragment.ListAdapter.ViewHolder target;

    public VisitLogFragment$ListAdapter$ViewHolder_ViewBinding(VisitLogFragment.ListAdapter.ViewHolder target, View view) {
        this.target = target;
        // Each lookup is required and typed, so a row layout that lacks one of these ids, or has
        // the wrong view type there, fails at bind time.
        target.thumbnail = Utils.findRequiredViewAsType(view, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.userName = Utils.findRequiredViewAsType(view, R.id.userName, "field 'userName'", TextView.class);
        target.listPin = Utils.findRequiredViewAsType(view, R.id.listPin, "field 'listPin'", ImageView.class);
        target.distance = Utils.findRequiredViewAsType(view, R.id.distance, "field 'distance'", TextView.class);
        target.selfIntroduction = Utils.findRequiredViewAsType(view, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    }

    @Override
    public void unbind() {
        VisitLogFragment.ListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first lets a repeat call hit the check above.
        this.target = null;
        target.thumbnail = null;
        target.progressBar = null;
        target.userName = null;
        target.listPin = null;
        target.distance = null;
        target.selfIntroduction = null;
    }
}

package com.prinenor.loveplaza;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import s0.Utils;

/**
 * Binds the six views of one search_list_item row into its ViewHolder.
 */
public class VisitLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private VisitLogFragment.ListAdapter.ViewHolder target;

    public VisitLogFragment$ListAdapter$ViewHolder_ViewBinding(VisitLogFragment.ListAdapter.ViewHolder target, View view) {
        this.target = target;
        target.thumbnail = Utils.c(view, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.progressBar = Utils.c(view, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.userName = Utils.c(view, R.id.userName, "field 'userName'", TextView.class);
        target.listPin = Utils.c(view, R.id.listPin, "field 'listPin'", ImageView.class);
        target.distance = Utils.c(view, R.id.distance, "field 'distance'", TextView.class);
        target.selfIntroduction = Utils.c(view, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    }

    /**
     * No listeners are set, so this only nulls the fields; a second call throws
     * IllegalStateException.
     */
    @Override
    public void a() {
        VisitLogFragment.ListAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.thumbnail = null;
        target.progressBar = null;
        target.userName = null;
        target.listPin = null;
        target.distance = null;
        target.selfIntroduction = null;
    }
}

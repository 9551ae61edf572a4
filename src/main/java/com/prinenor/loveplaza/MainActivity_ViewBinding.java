/*
 * Connects MainActivity's annotated view fields to the views found by id under a given root and
 * routes clicks on all five footer buttons to clickNavMenu. A missing view or one of the wrong
 * type fails during construction, naming the field. The five clickable views are also kept here so
 * unbind can detach their listeners after clearing the activity's fields. unbind may run only
 * once.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Held separately from the target's fields because unbind nulls those first and still needs
     * these to remove the listeners.
     */
    private View navHomeView;
    private View navSearchView;
    private View navHistoryView;
    private View navRandomView;
    private View navPointView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
        View view;
        // Looked up once and then cast, so the same view serves as the field and as the click
        // source; btnNavHome is a FrameLayout while the other buttons are LinearLayouts.
        view = Utils.findRequiredView(source, R.id.btnNavHome, "field 'btnNavHome' and method 'clickNavMenu'");
        target.btnNavHome = Utils.castView(view, R.id.btnNavHome, "field 'btnNavHome'", FrameLayout.class);
        navHomeView = view;
        // The debouncing listener ignores further clicks on any bound view until the current one
        // is handled, so a double tap does not commit two fragment transactions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNavSearch, "field 'btnNavSearch' and method 'clickNavMenu'");
        target.btnNavSearch = Utils.castView(view, R.id.btnNavSearch, "field 'btnNavSearch'", LinearLayout.class);
        navSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNavHistory, "field 'btnNavHistory' and method 'clickNavMenu'");
        target.btnNavHistory = Utils.castView(view, R.id.btnNavHistory, "field 'btnNavHistory'", LinearLayout.class);
        navHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNavRandom, "field 'btnNavRandom' and method 'clickNavMenu'");
        target.btnNavRandom = Utils.castView(view, R.id.btnNavRandom, "field 'btnNavRandom'", LinearLayout.class);
        navRandomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNavPoint, "field 'btnNavPoint' and method 'clickNavMenu'");
        target.btnNavPoint = Utils.castView(view, R.id.btnNavPoint, "field 'btnNavPoint'", LinearLayout.class);
        navPointView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        target.navTextHome = Utils.findRequiredViewAsType(source, R.id.navTextHome, "field 'navTextHome'", TextView.class);
        target.navTextSearch = Utils.findRequiredViewAsType(source, R.id.navTextSearch, "field 'navTextSearch'", TextView.class);
        target.navTextHistory = Utils.findRequiredViewAsType(source, R.id.navTextHistory, "field 'navTextHistory'", TextView.class);
        target.navTextRandom = Utils.findRequiredViewAsType(source, R.id.navTextRandom, "field 'navTextRandom'", TextView.class);
        target.unreadBadge = Utils.findRequiredViewAsType(source, R.id.unreadBadge, "field 'unreadBadge'", TextView.class);
    }

    /**
     * Clears the target reference first, so a second call throws instead of acting on
     * already-cleared fields.
     */
    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rootView = null;
        target.footerLayout = null;
        target.btnNavHome = null;
        target.btnNavSearch = null;
        target.btnNavHistory = null;
        target.btnNavRandom = null;
        target.btnNavPoint = null;
        target.navTextHome = null;
        target.navTextSearch = null;
        target.navTextHistory = null;
        target.navTextRandom = null;
        target.unreadBadge = null;

        // Removing the listeners drops the references from the views back to the activity.
        navHomeView.setOnClickListener(null);
        navHomeView = null;
        navSearchView.setOnClickListener(null);
        navSearchView = null;
        navHistoryView.setOnClickListener(null);
        navHistoryView = null;
        navRandomView.setOnClickListener(null);
        navRandomView = null;
        navPointView.setOnClickListener(null);
        navPointView = null;
    }
}

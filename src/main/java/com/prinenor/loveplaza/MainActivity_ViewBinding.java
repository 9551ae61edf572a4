package com.prinenor.loveplaza;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import s0.b_2;
import s0.c_2;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View navHomeView;
    private View navSearchView;
    private View navHistoryView;
    private View navRandomView;
    private View navPointView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        target.rootView = c_2.c(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
        target.footerLayout = c_2.c(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
        View view;
        view = c_2.b(source, R.id.btnNavHome, "field 'btnNavHome' and method 'clickNavMenu'");
        target.btnNavHome = c_2.a(view, R.id.btnNavHome, "field 'btnNavHome'", FrameLayout.class);
        navHomeView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        view = c_2.b(source, R.id.btnNavSearch, "field 'btnNavSearch' and method 'clickNavMenu'");
        target.btnNavSearch = c_2.a(view, R.id.btnNavSearch, "field 'btnNavSearch'", LinearLayout.class);
        navSearchView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        view = c_2.b(source, R.id.btnNavHistory, "field 'btnNavHistory' and method 'clickNavMenu'");
        target.btnNavHistory = c_2.a(view, R.id.btnNavHistory, "field 'btnNavHistory'", LinearLayout.class);
        navHistoryView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        view = c_2.b(source, R.id.btnNavRandom, "field 'btnNavRandom' and method 'clickNavMenu'");
        target.btnNavRandom = c_2.a(view, R.id.btnNavRandom, "field 'btnNavRandom'", LinearLayout.class);
        navRandomView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        view = c_2.b(source, R.id.btnNavPoint, "field 'btnNavPoint' and method 'clickNavMenu'");
        target.btnNavPoint = c_2.a(view, R.id.btnNavPoint, "field 'btnNavPoint'", LinearLayout.class);
        navPointView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clickedView) {
                target.clickNavMenu(clickedView);
            }
        });
        target.navTextHome = c_2.c(source, R.id.navTextHome, "field 'navTextHome'", TextView.class);
        target.navTextSearch = c_2.c(source, R.id.navTextSearch, "field 'navTextSearch'", TextView.class);
        target.navTextHistory = c_2.c(source, R.id.navTextHistory, "field 'navTextHistory'", TextView.class);
        target.navTextRandom = c_2.c(source, R.id.navTextRandom, "field 'navTextRandom'", TextView.class);
        target.unreadBadge = c_2.c(source, R.id.unreadBadge, "field 'unreadBadge'", TextView.class);
    }

    @Override
    public void a() {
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

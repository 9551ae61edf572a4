/*
 * Item taps on the list call clickList with only the position, and both tab buttons call clickTab
 * with the tapped view so it can switch on the id. Reload and setting call their handlers with no
 * arguments. Only listView is a fragment field; the button views are kept here solely so unbind()
 * can remove their listeners.
 */
package com.prinenor.loveplaza;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the list and the four buttons of the visit log screen; unbind() detaches every listener and may
 * be called once.
 */
public class VisitLogFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind(), which turns a later call into an exception.
     */
    private VisitLogFragment target;
    private View listViewView;
    private View btnTabCrossingView;
    private View btnTabFavoriteView;
    private View btnReloadView;
    private View btnSettingView;

    public VisitLogFragment_ViewBinding(VisitLogFragment target, View view) {
        this.target = target;
        // listView is both a field and a click source, so one lookup serves both and the view is
        // kept for unbind().
        View listViewListener = Utils.findRequiredView(view, R.id.listView, "field 'listView' and method 'clickList'");
        target.listView = Utils.castView(listViewListener, R.id.listView, "field 'listView'", ListView.class);
        listViewView = listViewListener;
        ((AdapterView<?>) listViewListener).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.clickList(position);
            }
        });
        // Crossing and favorite share clickTab, which tells them apart by the id of the view
        // passed in.
        View btnTabCrossingListener = Utils.findRequiredView(view, R.id.btnTabCrossing, "method 'clickTab'");
        btnTabCrossingView = btnTabCrossingListener;
        btnTabCrossingListener.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The view here is the tapped button, which clickTab switches on.
                target.clickTab(view);
            }
        });
        View btnTabFavoriteListener = Utils.findRequiredView(view, R.id.btnTabFavorite, "method 'clickTab'");
        btnTabFavoriteView = btnTabFavoriteListener;
        btnTabFavoriteListener.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickTab(view);
            }
        });
        View btnReloadListener = Utils.findRequiredView(view, R.id.btnReload, "method 'clickBtnReload'");
        btnReloadView = btnReloadListener;
        // Listeners capture the constructor's target parameter, so they keep reaching the fragment
        // until unbind() detaches them.
        btnReloadListener.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBtnReload();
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

    @Override
    public void unbind() {
        VisitLogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes a repeat call throw at the check above.
        this.target = null;
        // The fragment calls this from onDestroyView, so the field is nulled once its view is
        // gone.
        target.listView = null;
        ((AdapterView<?>) listViewView).setOnItemClickListener(null);
        // The cast in the previous step is needed because the list view is stored as a plain View.
        listViewView = null;
        btnTabCrossingView.setOnClickListener(null);
        btnTabCrossingView = null;
        btnTabFavoriteView.setOnClickListener(null);
        btnTabFavoriteView = null;
        btnReloadView.setOnClickListener(null);
        btnReloadView = null;
        btnSettingView.setOnClickListener(null);
        btnSettingView = null;
    }
}

/*
 * Connects a HomeFragment to the views in its inflated layout. The constructor looks up each
 * required view by id and stores the widgets in the fragment's fields. It attaches listeners that
 * forward tab, list, reload and setting events to fragment methods, and it loads the tab colors
 * and drawables from resources. The binding keeps its own reference to every view it gave a
 * listener, so unbind can detach them later. unbind may run only once; a second call throws
 * because target has been cleared.
 */
package com.prinenor.loveplaza;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * This is the fragment that receives the views and events. It is set to null by unbind, which
     * is how a repeated unbind is detected.
     */
    private HomeFragment target;

    private View viewBtnTabAll;

    private View viewBtnTabRandom;

    private View viewBtnTabIndividual;

    private View viewBtnTabSystemMessage;

    private View viewMessageList;

    /**
     * btnReload and btnSetting have no field on the fragment, so viewBtnReload and viewBtnSetting
     * are the only handles unbind has for removing their listeners.
     */
    private View viewBtnReload;

    private View viewBtnSetting;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws instead of returning null when the id is missing. The
        // description names both the field and the method so the failure message says which
        // binding needed the view.
        view = Utils.findRequiredView(source, R.id.btnTabAll, "field 'btnTabAll' and method 'clickTab'");
        target.btnTabAll = Utils.castView(view, R.id.btnTabAll, "field 'btnTabAll'", TextView.class);
        viewBtnTabAll = view;
        // All four tabs share clickTab and pass the clicked view, so the fragment tells the tabs
        // apart by that view. The debouncing listener drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTab(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTabRandom, "field 'btnTabRandom' and method 'clickTab'");
        target.btnTabRandom = Utils.castView(view, R.id.btnTabRandom, "field 'btnTabRandom'", TextView.class);
        viewBtnTabRandom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTab(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTabIndividual, "field 'btnTabIndividual' and method 'clickTab'");
        target.btnTabIndividual = Utils.castView(view, R.id.btnTabIndividual, "field 'btnTabIndividual'", TextView.class);
        viewBtnTabIndividual = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTab(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage' and method 'clickTab'");
        target.btnTabSystemMessage = Utils.castView(view, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage'", TextView.class);
        viewBtnTabSystemMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTab(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.messageList, "field 'messageList', method 'clickMessageList', and method 'longClickMessageList'");
        target.messageList = Utils.castView(view, R.id.messageList, "field 'messageList'", ListView.class);
        viewMessageList = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
            target.clickMessageList(p2);
          }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
          @Override
          public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
            // The fragment's boolean is returned unchanged. A true result consumes the long press,
            // so Android does not also deliver an ordinary item click for it.
            return target.longClickMessageList(p2);
          }
        });
        view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
        viewBtnReload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnReload();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
        viewBtnSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnSetting();
            }
        });

        // Colors and drawables are read once, at bind time, from the layout's context.
        // ContextCompat resolves them across API levels.
        Context context = source.getContext();
        target.tabSelectedColor = ContextCompat.getColor(context, R.color.TabSelected);
        target.tabNonSelectColor = ContextCompat.getColor(context, R.color.TabNonSelect);
        target.tabSelected = ContextCompat.getDrawable(context, R.drawable.tab_selected);
        target.tabNonSelect = ContextCompat.getDrawable(context, R.drawable.tab_nonselect);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so a second unbind hits the exception above
        // instead of touching fields that are already null.
        this.target = null;

        // Only the five widget fields are set to null here; the colors and drawables set in the
        // constructor stay on the fragment.
        target.btnTabAll = null;
        target.btnTabRandom = null;
        target.btnTabIndividual = null;
        target.btnTabSystemMessage = null;
        target.messageList = null;

        // Each listener is removed from its view so the view no longer holds the anonymous class,
        // which captures target.
        viewBtnTabAll.setOnClickListener(null);
        viewBtnTabAll = null;
        viewBtnTabRandom.setOnClickListener(null);
        viewBtnTabRandom = null;
        viewBtnTabIndividual.setOnClickListener(null);
        viewBtnTabIndividual = null;
        viewBtnTabSystemMessage.setOnClickListener(null);
        viewBtnTabSystemMessage = null;
        ((AdapterView<?>) viewMessageList).setOnItemClickListener(null);
        ((AdapterView<?>) viewMessageList).setOnItemLongClickListener(null);
        viewMessageList = null;
        viewBtnReload.setOnClickListener(null);
        viewBtnReload = null;
        viewBtnSetting.setOnClickListener(null);
        viewBtnSetting = null;
    }
}

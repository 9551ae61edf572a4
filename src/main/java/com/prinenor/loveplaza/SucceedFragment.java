package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import java.util.ArrayList;

import u6.b_2;
import u6.d_2;
import u6.u_2;

/**
 * Logs in an existing account by mail address and password inside SettingActivity. It stores the
 * returned UID and ONETIME_KEY, then restarts at SplashActivity.
 */
public class SucceedFragment extends Fragment {

    public final static String TAG = SucceedFragment.class.getSimpleName();

    private Unbinder unbinder;
    private ApiService api;
    private Context context;        // The application context

    @BindView(R.id.mailAddress)
    EditText mailAddress;
    @BindView(R.id.password)
    EditText password;

    @OnFocusChange
    public void focusChange(View view, boolean hasFocus)
    {
        if(!hasFocus && o() != null) AppUtils.hideKeyboard(o(), view);
    }

    @OnTouch
    public boolean touchBackground(MotionEvent event)
    {
        // Clearing focus fires focusChange, which hides the keyboard.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mailAddress.clearFocus();
            password.clearFocus();
        }
        // Returning false leaves the touch unconsumed, so the background still handles it.
        return false;
    }

    @OnClick
    public void clickBtnSubmit()
    {
        mailAddress.clearFocus();
        password.clearFocus();
        // Both fields are required, and nothing is sent when either is empty.
        if(mailAddress.getText().length() == 0 || password.getText().length() == 0) {
            AppUtils.showAlert(o(), R.string.dialogError,  R.string.dialogMessage26, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(o(), W(R.string.sendingMessage));
        // Sends the stored ONETIME_KEY together with the credentials.
        api.loginUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                mailAddress.getText().toString(), password.getText().toString()).j(new d_2<String>() {
            // Request failed
            @Override
            public void a(b_2<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                if(o() == null) return;
                ((SettingActivity)o()).showErrorDialog();
            }
            // Server responds
            @Override
            public void b(b_2<String> call, u_2<String> response) {
                AppUtils.dismissProgress();
                // No UI work is done when o() is null.
                if(o() == null) return;
                if(response.d()) {
                    ArrayList<String> arr = AppUtils.parseList(response.a());
                    if (arr.size() == 0) {
                        ((SettingActivity)o()).showErrorDialog();
                    }
                    else if(arr.get(0).equals("SUCCESS")) onRegistrationSucceeded(arr);
                    else if(arr.get(0).equals("FAILED") && arr.size() > 1) {
                        AppUtils.showAlertWithMessage(o(), R.string.dialogError, arr.get(1), R.string.dialogOk);
                    }
                    else ((SettingActivity)o()).showErrorDialog();
                }
                else { // Server unresponsive
                    ((SettingActivity)o()).showErrorDialog();
                }
            }
        });
    }

    /**
     * Expects [SUCCESS, uid, key, flag]. REGIST_CD follows the same rule as in SplashActivity: 2
     * when the flag is 1, else 1. This makes the restarted splash go straight to login.
     */
    private void onRegistrationSucceeded(ArrayList<String> arr)
    {
        AppUtils.putPrefString(context, "PREFS", "UID", arr.get(1));
        AppUtils.putPrefString(context, "PREFS", "ONETIME_KEY", arr.get(2));
        if (arr.get(3).equals("1")) {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        } else {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        }
        // Preferences are already written, so even without a dialog the next launch uses the new
        // account.
        if(o() == null) return;
        new AlertDialog.Builder(o()).setMessage(R.string.dialogMessage33).setCancelable(false).setPositiveButton(R.string.dialogOk,
                (dialog, which) -> goToSplash(dialog, which)).show();
    }

    /**
     * Restarting SplashActivity reruns the whole startup chain with the new UID.
     */
    private void goToSplash(DialogInterface dialog, int which)
    {
        O1(new Intent(o(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        o().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.succeed_fragment, container, false);
        unbinder = ButterKnife.b(this, view);
        if(o() == null) return view;
        api = ((AppController)o().getApplication()).getApiService();
        ((SettingActivity)o()).setHeaderTitle(R.string.titleSucceed);
        ((SettingActivity)o()).showBackButton();
        context = o().getApplicationContext();
        return view;
    }

    @Override
    public void B0() {
        super.B0();
        unbinder.a();
    }

}

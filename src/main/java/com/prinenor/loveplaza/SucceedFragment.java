/*
 * Signs a user in to an existing account from inside SettingActivity. The submit handler requires
 * both fields to be non-empty, sends them with the stored one-time key, and on SUCCESS stores the
 * returned UID, new one-time key and REGIST_CD. After a confirmation dialog it restarts
 * SplashActivity, whose launch steps then log in with the new UID. Other replies show the server's
 * FAILED text or SettingActivity's error dialog. The Butter Knife bindings made in onCreateView
 * are released in onDestroyView.
 */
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        // Hides the keyboard when either field loses focus, which also happens when a background
        // touch or submit clears focus.
        if(!hasFocus && getActivity() != null) AppUtils.hideKeyboard(getActivity(), view);
    }

    @OnTouch
    public boolean touchBackground(MotionEvent event)
    {
        // Only the down event clears focus, and returning false leaves the touch unconsumed for
        // other handling.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mailAddress.clearFocus();
            password.clearFocus();
        }
        return false;
    }

    @OnClick
    public void clickBtnSubmit()
    {
        mailAddress.clearFocus();
        password.clearFocus();
        if(mailAddress.getText().length() == 0 || password.getText().length() == 0) {
            AppUtils.showAlert(getActivity(), R.string.dialogError,  R.string.dialogMessage26, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // api and context are set in onCreateView only when an activity is attached.
        api.loginUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"),
                mailAddress.getText().toString(), password.getText().toString()).enqueue(new Callback<String>() {
            // Request failed
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                if(getActivity() == null) return;
                ((SettingActivity)getActivity()).showErrorDialog();
            }
            // Server responds
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                // No UI work is done when getActivity() is null.
                if(getActivity() == null) return;
                if(response.isSuccessful()) {
                    ArrayList<String> arr = AppUtils.parseList(response.body());
                    // Example: [FAILED, text] shows text, [FAILED] or any other first item shows
                    // the generic error, and a SUCCESS list goes to onLoginSucceeded.
                    if (arr.size() == 0) {
                        ((SettingActivity)getActivity()).showErrorDialog();
                    }
                    else if(arr.get(0).equals("SUCCESS")) onLoginSucceeded(arr);
                    else if(arr.get(0).equals("FAILED") && arr.size() > 1) {
                        AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, arr.get(1), R.string.dialogOk);
                    }
                    else ((SettingActivity)getActivity()).showErrorDialog();
                }
                else { // Server unresponsive
                    ((SettingActivity)getActivity()).showErrorDialog();
                }
            }
        });
    }

    /**
     * Expects [SUCCESS, uid, key, flag]; a flag of 1 stores REGIST_CD 2 and any other value 1. The
     * prefs are written before the activity check, so they persist even if the fragment has been
     * detached.
     */
    private void onLoginSucceeded(ArrayList<String> arr)
    {
        AppUtils.putPrefString(context, "PREFS", "UID", arr.get(1));
        AppUtils.putPrefString(context, "PREFS", "ONETIME_KEY", arr.get(2));
        if (arr.get(3).equals("1")) {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        } else {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        }
        if(getActivity() == null) return;
        new AlertDialog.Builder(getActivity()).setMessage(R.string.dialogMessage33).setCancelable(false).setPositiveButton(R.string.dialogOk,
                (dialog, which) -> goToSplash(dialog, which)).show();
    }

    /**
     * Restarts the splash with NEW_TASK and CLEAR_TOP and finishes the settings activity, so the
     * launch steps run again with the newly stored account.
     */
    private void goToSplash(DialogInterface dialog, int which)
    {
        startActivity(new Intent(getActivity(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.succeed_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        if(getActivity() == null) return view;
        // Both casts assume the hosting activity is SettingActivity.
        api = ((AppController)getActivity().getApplication()).getApiService();
        ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleSucceed);
        ((SettingActivity)getActivity()).showBackButton();
        context = getActivity().getApplicationContext();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}

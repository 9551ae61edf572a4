/*
 * Shows a sign-in form over the sign-up screen that sends an email address and password to the
 * server. A successful reply stores the returned uid, one-time key and a registration code in
 * preferences. After an OK dialog, it restarts at SplashActivity in a new task and closes the
 * hosting activity. Empty fields, server failures and network errors are shown as alert dialogs.
 * The views are bound in onCreateView and released in onDestroyView.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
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

public class RegistrationSucceedFragment extends Fragment {
    public static final String TAG = RegistrationSucceedFragment.class.getSimpleName();
    @BindView(R.id.mailAddress)
    EditText mailAddress;
    @BindView(R.id.password)
    EditText password;
    private ApiService apiService;
    private Unbinder unbinder;
    /**
     * The application context captured in onCreateView; preference writes use it, so they work
     * even if the fragment has been detached by the time the reply arrives.
     */
    private Context context;
    /**
     * Hides the keyboard when a field loses focus, but only while the fragment is attached to an
     * activity.
     */
    @OnFocusChange
    public void focusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (getActivity() == null) return;
            AppUtils.hideKeyboard(getActivity(), v);
        }
    }
    /**
     * On touch down, clears focus from both fields so focusChange hides the keyboard, and returns
     * false so the touch is not consumed.
     */
    @OnTouch
    public boolean touchBackground(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mailAddress.clearFocus();
                password.clearFocus();
                break;
        }
        return false;
    }
    /**
     * Pops the back stack entry that RegistActivity.clickSucceed added, returning to the sign-up
     * form.
     */
    @OnClick
    public void clickClose() {
        getParentFragmentManager().popBackStack();
    }
    /**
     * Focus is cleared first so the keyboard is hidden before any dialog appears. Both fields must
     * be non-empty, otherwise dialogMessage26 is shown; the email format is not checked here.
     */
    @OnClick
    public void clickBtnSubmit() {
        mailAddress.clearFocus();
        password.clearFocus();

        if (mailAddress.getText().length() != 0 && password.getText().length() != 0) {
            AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));

            Call<String> call = apiService.preLoginSucceed(mailAddress.getText().toString(), password.getText().toString());
            call.enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                    AppUtils.dismissProgress();
                    if (getActivity() == null) return;
                    AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.dismissProgress();
                    if (getActivity() == null) return;

                    if (response.isSuccessful()) {
                        ArrayList<String> data = AppUtils.parseList(response.body());
                        if (data.size() > 0 && data.get(0).equals("SUCCESS")) {
                            onRegisterSucceeded(data);
                            return;
                        } else if (data.size() > 1 && data.get(0).equals("FAILED")) {
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, data.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                    AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
                }
            });
        } else {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
        }

    }
    /**
     * Reads elements 1 to 3 as the uid, the one-time key and a flag. A flag of "1" stores
     * REGIST_CD 2 and any other value stores 1. For example, ["SUCCESS", uid, key, "0"] stores
     * REGIST_CD 1.
     */
    private void onRegisterSucceeded(ArrayList<String> data) {
        AppUtils.putPrefString(context, "PREFS", "UID", data.get(1));
        AppUtils.putPrefString(context, "PREFS", "ONETIME_KEY", data.get(2));

        if (data.get(3).equals("1")) {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        } else {
            AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);
        }

        // The preferences are written before this check, so they are saved even if the fragment is
        // detached and no dialog is shown.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity()).setMessage(R.string.dialogMessage33)
                .setCancelable(false)
                .setPositiveButton(R.string.dialogOk, (dialog, id) -> {
                    // Starts SplashActivity with NEW_TASK and CLEAR_TOP and then finishes the
                    // hosting activity, so the app restarts from the splash screen with the new
                    // uid.
                    startActivity(new Intent(getActivity(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    getActivity().finish();
                }).show();
    }
    /**
     * apiService and context are set only while attached to an activity; if getActivity is null,
     * they stay null and the view is returned as is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_succeed_fragment, root, false);
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null) return view;
        apiService = ((AppController) getActivity().getApplication()).getApiService();

        context = getActivity().getApplicationContext();

        return view;

    }
    /**
     * Releases the view bindings made in onCreateView; unbinding a second time would throw.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

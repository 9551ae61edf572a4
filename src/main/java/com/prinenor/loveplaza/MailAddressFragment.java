/*
 * Lets the user register a mail address and password from the settings screen. onCreateView binds
 * the views, gets the API service and application context, and prefills both fields from saved
 * preferences. clickBtnSave sends the entered values with a stored one-time key and saves them
 * back to preferences on a SUCCESS reply. The host activity is assumed to be a SettingActivity.
 */
package com.prinenor.loveplaza;

import android.content.Context;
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

public class MailAddressFragment extends Fragment {
    public static final String TAG = MailAddressFragment.class.getSimpleName();

    private Context context;
    private Unbinder unbinder;
    private ApiService apiService;

    @BindView(R.id.mailAddress)
    EditText mailAddress;
    @BindView(R.id.password)
    EditText password;

    public MailAddressFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; a second unbind throws, so it must pair with
        // exactly one bind.
        unbinder.unbind();
    }

    @OnClick({R.id.btnSave})
    public void clickBtnSave() {

        // Clearing focus fires focusChange with hasFocus false for each field, which hides the
        // keyboard before any dialog appears.
        mailAddress.clearFocus();
        password.clearFocus();

        // Both fields must be non-empty; otherwise no request is sent and the validation alert
        // below is shown.
        if (mailAddress.getText().length() != 0 && password.getText().length() != 0) {

            String progressMessage = getString(R.string.sendingMessage);
            AppUtils.showProgress(getActivity(), progressMessage);

            String onetimeKey = AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY");

            Call<String> webServiceCall = apiService.registMailAddress(onetimeKey, mailAddress.getText().toString(), password.getText().toString());

            // The call runs asynchronously, and both callbacks dismiss the progress indicator
            // before anything else.
            webServiceCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    AppUtils.dismissProgress();
                    // The reply can arrive after the fragment has left its activity, so UI work is
                    // skipped then.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        String result = response.body();

                        ArrayList<String> resultList = AppUtils.parseList(result);

                        // Only two reply shapes are handled: SUCCESS first, or FAILED followed by
                        // a message. An empty list, a lone FAILED, or an unsuccessful HTTP status
                        // falls through to the generic error dialog.
                        if (resultList.size() != 0) {
                            if (resultList.get(0).equals("SUCCESS")) {
                                // Values are read from the fields at reply time, so edits made
                                // while the request was pending are what get saved.
                                AppUtils.putPrefString(context, "PREFS", "MAIL_ADDRESS", mailAddress.getText().toString());
                                AppUtils.putPrefString(context, "PREFS", "PASSWORD", password.getText().toString());

                                AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage27, R.string.dialogOk);
                                return;
                            } else if (resultList.get(0).equals("FAILED")) {
                                if (resultList.size() > 1) {
                                    String message = resultList.get(1);
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, message, R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                    }
                    ((SettingActivity) getActivity()).showErrorDialog();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                    AppUtils.dismissProgress();
                    if (getActivity() == null) {
                        return;
                    }
                    ((SettingActivity) getActivity()).showErrorDialog();
                }
            });
        } else {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage26, R.string.dialogOk);
        }
    }

    @OnFocusChange({R.id.mailAddress, R.id.password})
    public void focusChange(View v, boolean hasFocus) {
        // The keyboard is hidden only when a field loses focus, which covers the clearFocus calls
        // in clickBtnSave and touchBackground.
        if (!hasFocus) {
            if (getActivity() != null)
                AppUtils.hideKeyboard(getActivity(), v);
        }
    }

    @OnTouch(R.id.rootLayout)
    public boolean touchBackground(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mailAddress.clearFocus();
                password.clearFocus();
                break;
        }
        // Returning false leaves the event unconsumed, so the root layout's own touch handling
        // still runs.
        return false;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mail_address_fragment, container, false);
        unbinder = ButterKnife.bind(this, root);

        // Without an activity the view is returned with apiService and context left unset.
        if (getActivity() == null) {
            return root;
        }
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleMailAddress);
        ((SettingActivity) getActivity()).showBackButton();

        context = getActivity().getApplicationContext();
        String savedMail = AppUtils.getPrefString(context, "PREFS", "MAIL_ADDRESS");
        String savedPw = AppUtils.getPrefString(context, "PREFS", "PASSWORD");

        // Fields are prefilled only when both values were saved; a saved address with an empty
        // password leaves both fields blank.
        if (savedMail.length() > 0 && savedPw.length() > 0) {
            mailAddress.setText(savedMail);
            password.setText(savedPw);
        }

        return root;
    }
}

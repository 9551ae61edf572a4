/*
 * Shows the user's own invitation code and lets them redeem another code. onCreateView binds the
 * views, takes the ApiService and app context from the host activity, and requests the user's code
 * right away. That reply fills codeText, the code label and the caption, and it reveals the redeem
 * form only when the fifth element is "0". clickBtnGetCoin sends the entered code with the
 * one-time key from "PREFS" and hides the form on success. Tapping the code copies it to the
 * clipboard once it has loaded, and touching the scroll view clears focus, which hides the
 * keyboard through focusChange.
 */
package com.prinenor.loveplaza;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

// 招待コード
public class InviteCodeFragment extends Fragment {
    public static final String TAG = InviteCodeFragment.class.getSimpleName();

    private Context appContext;
    private ApiService apiService;
    private Unbinder unbinder;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.inviteCaption)
    TextView inviteCaption;

    @BindView(R.id.inviteCode)
    TextView inviteCode;

    @BindView(R.id.inviteForm)
    LinearLayout inviteForm;

    @BindView(R.id.btnGetCoin)
    TextView btnGetCoin;

    @BindView(R.id.editText)
    EditText editText;

    /**
     * Stays empty until the code request succeeds, so tapping the code label before then copies
     * nothing.
     */
    private String codeText = "";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnTouch({R.id.scrollView})
    public boolean touchScrollView(MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Clearing focus makes focusChange run with hasFocus false, which hides the keyboard.
            // Returning false lets the scroll view go on handling the touch.
            editText.clearFocus();
        }
        return false;
    }

    @OnFocusChange({R.id.editText})
    public void focusChange(View view, boolean hasFocus){
        if((hasFocus == false)&&(getActivity() != null)){

            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    @OnClick(R.id.btnGetCoin)
    public void clickBtnGetCoin(){
        String code = editText.getText().toString();

        // An empty code shows a local alert, and no request is sent.
        if(code.length() == 0){
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage22, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        apiService.sendInvitationCode(AppUtils.getPrefString(appContext,"PREFS", "ONETIME_KEY"), code).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                if(getActivity() == null){
                    return;
                }
                if(response.isSuccessful()){
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    if(result.size() != 0){

                        // "FAILED" with a message clears the entered code and shows the message.
                        // "SUCCESS" with a second element hides the form and inserts that element
                        // into dialogMessage23. Every other case falls through to the generic
                        // error dialog: an HTTP error, an empty list, or a first element without a
                        // second.
                        if((result.get(0).equals("FAILED")) && (result.size() > 1)){
                            // editText and inviteForm are checked because the view may have been
                            // unbound while the request ran, even though the activity is still
                            // attached.
                            if(editText != null) editText.getEditableText().clear();

                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;

                        }else if((result.get(0).equals("SUCCESS")) && (result.size() > 1)) {
                            if(inviteForm != null) inviteForm.setVisibility(View.GONE);
                            AppUtils.showAlertWithMessage(getActivity(), 0, getString(R.string.dialogMessage23, result.get(1)), R.string.dialogOk);
                            return;
                        }
                    }
                }
                // エラー表示
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure"," Throwable " + t);
                AppUtils.dismissProgress();

                if(getActivity() == null){
                    return;
                }
                // エラー表示
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnClick(R.id.inviteCode)
    public void clickInviteCode(){
        if((codeText.length() > 0) && (getActivity() != null)){
            AppUtils.copyToClipboard(getActivity(), codeText);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invite_code_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        if(getActivity() == null){
            return view;
        }

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();
        ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleInviteCode);
        ((SettingActivity)getActivity()).showBackButton();

        // The progress dialog is shown before the request, and each callback dismisses it first.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        apiService.getInvitationCode(AppUtils.getPrefString(appContext,"PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                // This callback checks getView rather than getActivity because it writes to bound
                // views. If the view is gone, it returns without showing any dialog.
                if(getView() == null){
                    return;
                }
                if(response.isSuccessful()){
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    if(result.size() != 0){

                        if((result.get(0).equals("FAILED")) && (result.size() > 1)){
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            return;

                        }else if((result.get(0).equals("SUCCESS")) && (result.size() > 1)) {
                            // Element 1 is the code, elements 2 and 3 fill caption2, and element 4
                            // equal to "0" makes the form and button visible. Otherwise the form
                            // and button keep the visibility the layout gave them.
                            if(result.get(4).equals("0")) {
                                inviteForm.setVisibility(View.VISIBLE);
                                btnGetCoin.setVisibility(View.VISIBLE);
                            }

                            codeText = result.get(1);
                            inviteCode.setText(codeText);

                            inviteCaption.setText(getString(R.string.caption2, result.get(2), result.get(3)));
                            return;
                        }
                    }
                }
                // エラー表示
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure"," Throwable " + t);
                AppUtils.dismissProgress();
                if(getActivity() == null){
                    return;
                }

                // エラー表示
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });

        return view;
    }

}

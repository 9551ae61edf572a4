/*
 * Lets the user type a message and send it as an inquiry through ApiService, with the one-time key
 * read from the "PREFS" preferences. onCreateView binds the views, takes the ApiService and
 * application context from the host activity, and sets the SettingActivity header; clickBtnSend
 * relies on both values having been set there. The reply body is split by AppUtils.parseList, and
 * its first element decides the outcome. Touching the background clears focus, which hides the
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

// 問い合わせ
public class InquiryFragment extends Fragment {
    public static final String TAG = InquiryFragment.class.getSimpleName();

    private Context appContext;
    private ApiService apiService;
    private Unbinder unbinder;

    @BindView(R.id.message)
    EditText message;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets message to null, so callbacks that arrive afterwards check it before use.
        unbinder.unbind();
    }

    @OnClick(R.id.btnSend)
    public void clickBtnSend(){
        // Empty text is refused with a local alert, and no request is sent.
        if(message.getText().length() == 0){
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage30, R.string.dialogOk);
            return;
        }
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        apiService.sendInquiry(AppUtils.getPrefString(appContext,"PREFS", "ONETIME_KEY"), message.getText().toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                // The progress dialog is dismissed first. The callback then stops if the fragment
                // is detached, because the dialogs below need an activity.
                if(getActivity() == null){
                    return;
                }
                if(response.isSuccessful()){
                    ArrayList<String> result = AppUtils.parseList(response.body());
                    if(result.size() != 0){

                        // "SUCCESS" clears the text and shows a confirmation. "FAILED" followed by
                        // a second element shows that element, so a result of ["FAILED","x"] shows
                        // "x". Any non-empty result returns after this, including "FAILED" alone
                        // or another first word, without a dialog. Only an unsuccessful HTTP
                        // status or an empty list reaches the generic error dialog.
                        if(result.get(0).equals("SUCCESS")){
                            // 送信完了
                            if(message != null) message.getEditableText().clear();

                            AppUtils.showAlert(getActivity(),0, R.string.dialogMessage11,R.string.dialogOk);

                        }else if(result.get(0).equals("FAILED")){
                            if(result.size() > 1){
                                AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
                            }
                        }
                        return;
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

    @OnFocusChange({R.id.message})
    public void focusChange(View view, boolean hasFocus){
        if((hasFocus == false)&&(getActivity() != null)){

            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    @OnTouch({R.id.rootLayout})
    public boolean touchBackground(MotionEvent event){
        // Only the initial touch clears focus. Returning false leaves the event to the layout's
        // own handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inquiry_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without an activity, the view is returned with apiService and appContext left unset.
        if(getActivity() == null){
            return view;
        }
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        appContext = getActivity().getApplicationContext();

        ((SettingActivity)getActivity()).setHeaderTitle(R.string.titleInquiry);
        ((SettingActivity)getActivity()).showBackButton();

        return view;
    }

}

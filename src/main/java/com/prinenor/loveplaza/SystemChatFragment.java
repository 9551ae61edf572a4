/*
 * Shows one system message inside MainActivity. onCreateView reads messageId from the arguments,
 * fetches the message with the stored one-time key and fills the date and text views from the
 * first row of the reply. The first http or https URL found in the text becomes messageLink, which
 * clickMessage opens in a viewer. Back pops the fragment and the setting button opens
 * SettingActivity; errors show the server's FAILED text or MainActivity's error dialog.
 */
package com.prinenor.loveplaza;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SystemChatFragment extends Fragment {

    public final static String TAG = SystemChatFragment.class.getSimpleName();

    private Unbinder unbinder;
    private String messageLink;
    private final Pattern urlPattern = Pattern.compile("(http://|https://)[\\w.\\-/:#?=&;%~+]+", Pattern.CASE_INSENSITIVE);

    @BindView(R.id.receiverDatetime)
    TextView receiverDatetime;
    @BindView(R.id.systemMessage)
    TextView systemMessage;

    @OnClick
    public void clickBtnBack()
    {
        getParentFragmentManager().popBackStack();
    }

    @OnClick
    public void clickBtnSetting()
    {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @OnClick
    public void clickMessage()
    {
        // messageLink stays null until a reply with a URL arrives, so taps before then, or on a
        // message without a URL, do nothing.
        if(messageLink != null && messageLink.length() > 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(messageLink)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.system_chat_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Without an activity or arguments, the view is returned empty and no request is sent.
        if(getActivity() == null || getArguments() == null) return view;

        ((MainActivity)getActivity()).highlightNavItem(R.id.btnNavHome);
        ApiService api = ((AppController)getActivity().getApplication()).getApiService();

        final int messageId = getArguments().getInt("messageId", 0);
        // A missing messageId reads as 0 and is treated as an error without contacting the server.
        if (messageId == 0) {
            ((MainActivity)getActivity()).showErrorDialog();
            return view;
        }

        AppLog.logDebugWithTag(TAG + ".messageId", String.valueOf(messageId));

        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        api.getMessage(AppUtils.getPrefString(getActivity().getApplication(), "PREFS", "ONETIME_KEY"), messageId, 3, 0).enqueue(new Callback<String>() {
            // Request failed
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                if(getActivity() == null) return;
                ((MainActivity)getActivity()).showErrorDialog();
            }
            // Server responds
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                if(getActivity() == null) return;
                if(response.isSuccessful()) {
                    // The reply is parsed as rows of columns, and only row 0 is used below.
                    ArrayList<ArrayList<String>> data = AppUtils.parseTable(response.body());
                    if (data.size() == 0) {
                        ((MainActivity)getActivity()).showErrorDialog();
                        return;
                    }
                    // Example: [[FAILED, text]] shows text, while [[FAILED]] falls through to the
                    // column check below and shows the generic error.
                    if (data.get(0).get(0).equals("FAILED") && data.get(0).size() > 1) {
                        AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, data.get(0).get(1), R.string.dialogOk);
                        return;
                    }
                    // Any other row without the five columns read below gets the generic error.
                    if (data.get(0).size() < 5) {
                        ((MainActivity)getActivity()).showErrorDialog();
                        return;
                    }
                    // Column 4 fills the date and column 3 the message body; columns 0 to 2 are
                    // not read here.
                    receiverDatetime.setText(data.get(0).get(4));
                    systemMessage.setText(data.get(0).get(3));
                    Matcher matchUrl = urlPattern.matcher(data.get(0).get(3));
                    // Only the first URL is kept, so a message with several links opens the first
                    // one.
                    if (matchUrl.find()) {
                        messageLink = matchUrl.group();
                    }
                }
                else { // Server unresponsive
                    ((MainActivity)getActivity()).showErrorDialog();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}

/*
 * Help screen hosted by SettingActivity. onCreateView binds the views, sets the activity's header
 * and back button, then asks the server for the help text using the ONETIME_KEY stored in PREFS.
 * The reply is rendered as HTML with tappable links. The two buttons replace this fragment in the
 * activity's container with the inquiry form or the secession choice, and add a back-stack entry.
 * The reply callbacks check getActivity again, because the fragment may have gone before the reply
 * arrives. Views bound in onCreateView are released once in onDestroyView.
 */
package com.prinenor.loveplaza;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Help: shows the help article the way TermsActivity shows an article, and leads on to the
 * inquiry form and the secession screens.
 */
public class ArticleFragment extends Fragment {

    public static final String TAG = ArticleFragment.class.getSimpleName();

    private Unbinder unbinder;

    @BindView(R.id.content)
    TextView content;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what ButterKnife.bind returned in onCreateView; unbinding a second time throws,
        // so the two calls must stay paired.
        unbinder.unbind();
    }

    @OnClick(R.id.btnInquiry)
    public void clickBtnInquiry() {
        Fragment fragment = new InquiryFragment();
        // The parent manager owns R.id.container, so the new screen takes this fragment's place in
        // the activity rather than nesting inside it.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // The back-stack entry lets Back pop the inquiry form and show this help page again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @OnClick(R.id.btnSecession)
    public void clickBtnSecession() {
        Fragment fragment = new SecessionSelectFragment();
        // Same replace-and-back-stack step as the inquiry button, here for the secession choice
        // screen.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without an activity there is no application, API or SettingActivity to use, so the empty
        // layout is returned and no request is made.
        if (getActivity() == null) {
            return view;
        }

        ApiService apiService = ((AppController) getActivity().getApplication()).getApiService();
        ((SettingActivity) getActivity()).setHeaderTitle(R.string.titleHelp);
        ((SettingActivity) getActivity()).showBackButton();

        // Lets links in the loaded HTML respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // Both callbacks dismiss this progress before their activity check, so it is closed even
        // when the fragment is gone.
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        // The callbacks run on the main thread through the executor set in AppController, so they
        // can touch views directly.
        apiService.getHelpContents(AppUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                // The fragment may have been detached while the request was running; casting or
                // reading a null activity below would throw.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    ArrayList<String> resultList = AppUtils.parseList(response.body());
                    // Exactly two items, status then body, as for the terms.
                    if (resultList.size() == 2 && resultList.get(0).equals("SUCCESS")) {
                        // HTML ignores plain newlines, so each becomes <BR> to keep the line
                        // breaks.
                        content.setText(Html.fromHtml(resultList.get(1).replace("\n", "<BR>")));
                        return;
                    }
                    // A FAILED status carries the server's own message in the second item, which
                    // is shown as it is.
                    if (resultList.size() > 1 && resultList.get(0).equals("FAILED")) {
                        AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resultList.get(1), R.string.dialogOk);
                        return;
                    }
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed network call gets the same generic error dialog as a reply that cannot
                // be read.
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                if (getActivity() == null) {
                    return;
                }
                ((SettingActivity) getActivity()).showErrorDialog();
            }
        });

        return view;
    }
}

/*
 * Shows a server-supplied text article (terms, privacy or the Tokusho page, chosen by the
 * "articleCd" intent extra) without needing a logged-in user. onCreate binds the views and sets
 * the header from that code. It then requests the article for the same code in Japanese while a
 * progress indicator is up. The callback either renders the body as HTML with tappable links or
 * shows a generic error dialog. The back button, wired to btnOk in
 * ProvisionalTermsActivity_ViewBinding, only finishes the activity.
 */
package com.prinenor.loveplaza;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProvisionalTermsActivity extends AppCompatActivity {

    /**
     * Filled in by ButterKnife.bind in onCreate and null before that, so no view may be touched
     * ahead of the bind call.
     */
    @BindView(R.id.headerTitle)
    TextView headerTitle;
    @BindView(R.id.content)
    TextView content;

    /**
     * No view id is given here; ProvisionalTermsActivity_ViewBinding attaches this handler to
     * btnOk.
     */
    @OnClick
    public void clickBackButton() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        ButterKnife.bind(this);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        ApiService apiService = ((AppController) getApplication()).getApiService();

        // Without a movement method, links in the HTML set below would show but not respond to
        // taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        // A missing extra defaults to 0, which gives the terms title, and the same code is sent to
        // the server below.
        int articleCd = getIntent().getIntExtra("articleCd", 0);

        switch (articleCd) {
            case 0:
                headerTitle.setText(R.string.titleTerms);
                break;

            case 1:
                headerTitle.setText(R.string.titlePrivacy);
                break;

            case 2:
                headerTitle.setText(R.string.titleTokusho);
                break;

            // Any other code keeps whatever header text the layout has but still requests that
            // article.
            default:
        }

        // Dismissed at the start of both callbacks, so it closes on success, server error and
        // network failure alike.
        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        apiService.getUnauthArticle("ja", articleCd).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();

                // Only HTTP success plus a list of exactly two items starting with "SUCCESS" is
                // rendered; an empty list, "FAILED", or one or three items all fall through to the
                // error alert.
                if (response.isSuccessful()) {
                    ArrayList<String> arrayList = AppUtils.parseList(response.body());

                    if (arrayList.size() != 0) {
                        if (arrayList.get(0).equals("SUCCESS")) {
                            if (arrayList.size() == 2) {
                                // The flag-taking fromHtml overload exists from API 24 (N); older
                                // devices use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // HTML collapses plain line breaks, so each "\n" becomes <BR>;
                                    // for example "a\nb" shows on two lines.
                                    content.setText(Html.fromHtml(arrayList.get(1).replace("\n", "<BR>"), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    content.setText(Html.fromHtml(arrayList.get(1).replace("\n", "<BR>")));
                                }
                                // Returning here is what skips the error alert that follows.
                                return;
                            }
                        }
                    }
                }
                // Failed..
                AppUtils.showAlert(ProvisionalTermsActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Reached for network errors or a body that cannot be converted, as opposed to an
                // HTTP error code, which arrives in onResponse.
                AppLog.logDebugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.dismissProgress();
                AppUtils.showAlert(ProvisionalTermsActivity.this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
            }
        });
    }
}

/*
 * Shows one legal article, chosen by the "articleCd" intent extra, in a screenshot-blocked window.
 * onCreate sets the header title from that code, shows a progress dialog and requests the article
 * text using the stored one-time key. A successful reply is rendered as HTML with tappable links.
 * Any HTTP error, unexpected payload or network failure dismisses the progress dialog and shows
 * the same error alert. The back button only finishes the activity.
 */
package com.prinenor.loveplaza;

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

public class TermsActivity extends AppCompatActivity {

    /**
     * The binding class attaches this to the layout's btnOk view, since the annotation itself
     * names no id.
     */
    @OnClick
    public void clickBackButton() {
        finish();
    }

    @BindView(R.id.headerTitle)
    TextView headerTitle;
    @BindView(R.id.content)
    TextView content;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms);
        ButterKnife.bind(this);
        
        // The cast assumes the application class is AppController.
        ApiService api = ((AppController) getApplication()).getApiService();
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // A missing extra defaults to 0, the terms article. A code other than 0, 1 or 2 leaves the
        // header as the layout sets it, but is still sent in the request.
        final int articleCd = getIntent().getIntExtra("articleCd", 0);
        switch (articleCd) {

            case 0: {
                headerTitle.setText(R.string.titleTerms);
                break;
            }
            case 1: {
                headerTitle.setText(R.string.titlePrivacy);
                break;
            }
            case 2: {
                headerTitle.setText(R.string.titleTokusho);
                break;
            }
        }
        
        // Without this movement method, links in the rendered HTML would not respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        AppUtils.showProgress(this, getString(R.string.loadingMessage));
        api.getArticleContents(AppUtils.getPrefString(getApplicationContext(), "PREFS", "ONETIME_KEY"), articleCd).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();
                if (response.isSuccessful()) {
                    ArrayList<String> resultList = AppUtils.parseList(response.body());
                    // Size is tested before get(0), so an empty list falls through to the alert
                    // instead of throwing. Exactly two entries pass, e.g. ["SUCCESS", text]; three
                    // entries fail.
                    if (resultList.size() != 0 && resultList.get(0).equals("SUCCESS") && resultList.size() == 2) {
                        // Html.fromHtml treats raw newlines as plain whitespace, so each one
                        // becomes <BR>: "a\nb" shows as two lines.
                        content.setText(Html.fromHtml(resultList.get(1).replace("\n", "<BR>")));
                        return;
                    }
                }
                
                // Reached on a non-2xx status or on any payload that fails the check above.
                AppUtils.showAlert(TermsActivity.this,
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
                
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                AppUtils.dismissProgress();
                
                AppUtils.showAlert(TermsActivity.this,
                        R.string.dialogError,
                        R.string.dialogErrorMessage,
                        R.string.dialogOk);
            }
        });
        
    }
}

/*
 * Submits the reason id chosen on the previous screen through apiService.executeSecession when the
 * confirm button is pressed, and offers a cancel button that closes the host screen. onCreateView
 * must first run with a SettingActivity host and arguments, because it fills apiService, context
 * and reasonId, which the request reads. The request is asynchronous. Its callback shows the
 * server's failure message or a generic error. On success it stores REGIST_CD as 1 and sends the
 * user on to MainActivity.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecessionFragment extends Fragment {

	public static final String TAG = SecessionFragment.class.getSimpleName();

	private Unbinder unbinder;
	private ApiService apiService;
	private Context context;
	/**
	 * Read from the "reasonId" argument. A value of 0 means the argument was absent, and
	 * onCreateView then shows the error dialog.
	 */
	private int reasonId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.secession_fragment, container, false);

		unbinder = ButterKnife.bind(this, v);

		// If getActivity() or getArguments() is null, the bare view is returned and apiService and reasonId stay unset.
		if ((getActivity() == null) || (getArguments() == null)) {
			return v;
		}

		this.apiService = ((AppController) getActivity().getApplication()).getApiService();
		this.context = getActivity().getApplicationContext();
		((SettingActivity) getActivity()).setHeaderTitle(R.string.titleSecession);
		((SettingActivity) getActivity()).showBackButton();

		Bundle bundle = getArguments();
		reasonId = bundle.getInt("reasonId", 0);

		if (reasonId == 0) {
			((SettingActivity) getActivity()).showErrorDialog();
		}
	
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@OnClick
	public void clickBtnSecession() {
		AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
		// The request sends the stored ONETIME_KEY preference along with reasonId. Both callbacks
		// dismiss the progress dialog before doing anything else.
		apiService.executeSecession(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), reasonId).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				AppUtils.dismissProgress();
				// The reply can arrive after the fragment has left its activity, and in that case
				// nothing is shown.
				if (getActivity() == null) {
					return;
				}
				if (response.isSuccessful()) {
					ArrayList<String> result = AppUtils.parseList(response.body());
					if (result.size() != 0) {
						// The first cell of the parsed list is a status. ["FAILED","msg"] shows
						// "msg". A lone ["FAILED"], any other status, an empty list and an
						// unsuccessful response all fall through to the generic error dialog
						// below.
						if (result.get(0).equals("FAILED") && result.size() > 1) {
							AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(1), R.string.dialogOk);
							return;
						} else if (result.get(0).equals("SUCCESS")) {
							AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 1);

							// The dialog is not cancelable, so the only way out is the OK button,
							// which runs onSecessionDone.
							new AlertDialog.Builder(getActivity())
									.setMessage(R.string.dialogMessage32)
									.setCancelable(false)
									.setPositiveButton(R.string.dialogOk, (dialog, id) -> onSecessionDone(dialog, id)).show();
							return;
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

			// restart from the main screen in a fresh task
			private void onSecessionDone(DialogInterface dialog, int id) {
				startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
				// Finishing the host closes the settings screen after MainActivity has been
				// started.
				getActivity().finish();
			}


		});
	}

	@OnClick
	public void clickBtnCancelSecession() {
		if (getActivity() == null) {
			return;
		}
		// Closes the whole host activity rather than popping back to the reason list.
		getActivity().finish();
	}

}

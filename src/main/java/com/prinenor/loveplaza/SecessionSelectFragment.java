/*
 * Loads a list of reasons from apiService.getSecessionOptions, shows each as a radio button, and
 * passes the chosen reason's id to a SecessionFragment opened on top. Each parsed row holds an id
 * in its first cell and a label in its second. Ids go into reasonIds, and each radio's view id is
 * its index there, so the checked radio's id works directly as an index. onRadioChecked keeps that
 * index in selectedIndex, and clickBtnSecession reads it.
 */
package com.prinenor.loveplaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecessionSelectFragment extends Fragment {

	public static final String TAG = SecessionSelectFragment.class.getSimpleName();

	private Unbinder unbinder;
	/**
	 * Starts at 0, and is set to 0 again through onRadioChecked when populateReasons calls
	 * radioGroup.check(0).
	 */
	private int selectedIndex = 0;
	/**
	 * Reason ids in the order their radios were added; each position matches a radio's view id.
	 */
	private final List<Integer> reasonIds = new ArrayList<>();

	@BindView(R.id.radioGroup) RadioGroup radioGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.secession_select_fragment, container, false);

		unbinder = ButterKnife.bind(this, v);

		if (getActivity() == null) {
			return v;
		}

		ApiService apiService = ((AppController) getActivity().getApplication()).getApiService();
		((SettingActivity) getActivity()).setHeaderTitle(R.string.titleSecession);
		((SettingActivity) getActivity()).showBackButton();

		// Set before the request, so the default check made in populateReasons also passes through
		// onRadioChecked.
		radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));

		AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
		// Sends the stored ONETIME_KEY preference. The reply may come after the fragment is
		// detached, so each callback checks getActivity() after dismissing the progress dialog.
		apiService.getSecessionOptions(AppUtils.getPrefString(getActivity().getApplicationContext(), "PREFS", "ONETIME_KEY")).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				AppUtils.dismissProgress();
				if (getActivity() == null) {
					return;
				}
				if (response.isSuccessful()) {
					ArrayList<ArrayList<String>> result = AppUtils.parseTable(response.body());
					if (result.size() != 0) {
						// A first row starting with "FAILED" shows its second cell as the message,
						// and any other non-empty table is read as reasons. An empty table or an
						// unsuccessful response shows the generic error dialog.
						if (result.get(0).get(0).equals("FAILED")) {
							AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, result.get(0).get(1), R.string.dialogOk);
							return;
						}
		
						populateReasons(result);
						return;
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
	
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	private void onRadioChecked(RadioGroup group, int checkedId) {
		// checkedId is a view id, which populateReasons set equal to an index into reasonIds.
		selectedIndex = checkedId;
	}

	@OnClick
	public void clickBtnSecession() {
		// Example: with reasonIds [7, 9] and the second radio checked, selectedIndex is 1, so
		// "reasonId" 9 goes to SecessionFragment.
		FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
		SecessionFragment fragment = new SecessionFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("reasonId", reasonIds.get(selectedIndex));
		fragment.setArguments(bundle);

		transaction.replace(R.id.container, fragment);
		// The back stack entry lets SettingActivity.clickBtnBack pop back to this list instead of
		// leaving for MainActivity.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Adds one radio per non-empty row. Does nothing if getActivity() is null.
	 */
	private void populateReasons(ArrayList<ArrayList<String>> result) {
		if (getActivity() == null) {
			return;
		}

		int size = result.size();
		for (int i=0; i<size; ++i) {
			ArrayList<String> row = result.get(i);

			if (row.size() <= 0) {
				continue;
			}

			// reason id
			int reasonId = Integer.valueOf(row.get(0));
			reasonIds.add(reasonId);
			
			// define radio
			RadioButton radio = new RadioButton(getActivity());
			// The view id is the reason's index in reasonIds, which clickBtnSecession reads. Skipped
			// rows take no index, so the third reason gets id 2.
			radio.setId(reasonIds.size() - 1);
			radio.setText(row.get(1));
			radio.setTextColor(ContextCompat.getColor(getActivity(), R.color.MainColor));
			radioGroup.addView(radio);
		}

		// default select -> first one
		radioGroup.check(0);
	}

}

/*
 * Hosts the settings screens. It picks the first fragment from the "mode" extra and offers header,
 * back-button and dialog helpers that its fragments reach by casting getActivity(). Back pops the
 * fragment back stack when it has entries and otherwise opens MainActivity. Close always opens
 * MainActivity and finishes.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SettingActivity extends AppCompatActivity {

	public static final String TAG = "SettingActivity";

	@BindView(R.id.headerTitle) TextView headerTitle;
	@BindView(R.id.btnBack) ImageView btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		ButterKnife.bind(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); // disable screenshot

		String mode = getIntent().getStringExtra("mode");

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment;
		// "regist" opens BasicProfileFragment; a missing or any other mode opens SettingFragment.
		if (mode!=null && mode.equals("regist")) {
			fragment = new BasicProfileFragment();
		} else {
			fragment = new SettingFragment();
		}

		// No back stack entry is added for the first fragment, so back from it hits the count-0
		// case in clickBtnBack.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.container, fragment);
		transaction.commit();
	}
	
	@Override
	protected void onDestroy() {
		AppLog.logDebugWithTag(TAG, "onDestroy");
		super.onDestroy();
		// Dismisses any progress dialog a fragment left showing when the activity is destroyed.
		AppUtils.dismissProgress();
	}

	public void setHeaderTitle(int titleId) {
		headerTitle.setText(titleId);
	}

	public void hideBackButton() {
		btnBack.setVisibility(View.INVISIBLE);
	}

	public void showBackButton() {
		btnBack.setVisibility(View.VISIBLE);
	}

	@OnClick
	public void clickBtnBack() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int count = fragmentManager.getBackStackEntryCount();

		// With count 0, back opens MainActivity and closes this screen. Otherwise popBackStack() is called
		// instead.
		if (count == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			fragmentManager.popBackStack();
		}
	}

	@OnClick
	public void clickBtnClose() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	public void showErrorDialog() {
		// Fragments call this from their request callbacks, so it first clears any progress dialog
		// they showed.
		AppUtils.dismissProgress();
		AppUtils.showAlert(this, R.string.dialogError, R.string.dialogErrorMessage, R.string.dialogOk);
	}

	public void showMakeProfileDialog() {
		// The dialog is not cancelable. Only the make-profile button opens BasicProfileFragment,
		// and cancel just closes the dialog.
		new AlertDialog.Builder(this).setMessage(getString(R.string.dialogMessage21))
															.setCancelable(false)
															.setPositiveButton(getString(R.string.dialogMakeProfile), (dialog, id) -> openBasicProfile(dialog, id))
															.setNegativeButton(getString(R.string.dialogCancel), null).show();
	}

	private void openBasicProfile(DialogInterface dialog, int id) {
		BasicProfileFragment fragment = new BasicProfileFragment();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Adds no back stack entry, so the back stack count is unchanged by this replacement.
		transaction.replace(R.id.container, fragment);
		transaction.commit();
	}

}

/*
 * Screen for sending one message to random recipients, optionally filtered by sex and by distance.
 * When the view is created it fetches a point value from getActionPoint and then fills the
 * distance spinner, putting that value beside each distance option. The sex buttons, spinner and
 * text field set the fields sex, distanceIndex and message. The send button asks for confirmation,
 * then posts the text with those filters plus the stored one-time key and location. Replies are
 * parsed into string lists whose first item selects success, the host MainActivity's point dialog,
 * a server message, or a generic error.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnItemSelected;
import butterknife.OnTouch;
import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RandomFragment extends Fragment {
    public static final String TAG = RandomFragment.class.getSimpleName();

    // 0 = male, 1 = female, 2 = both (no sex filter sent)
    private int sex = 2;
    // Spinner position; 0 sends no distance filter
    private int distanceIndex = 0;
    /**
     * Set from the getActionPoint reply and 0 until then; shown in the spinner labels and sent
     * along with distance-filtered messages.
     */
    private int points = 0;

    @BindView(R.id.btnMale)
    TextView btnMale;
    @BindView(R.id.btnFemale)
    TextView btnFemale;
    @BindView(R.id.btnBoth)
    TextView btnBoth;
    @BindView(R.id.roundSpinner)
    Spinner roundSpinner;
    @BindView(R.id.message)
    EditText message;

    /**
     * Spinner labels; sendMessage treats position 0 as the no-distance choice.
     */
    @BindArray(R.array.distanceSelect)
    String[] distanceSelect;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    private ApiService apiService;
    /**
     * Application context taken in onCreateView; used for preference reads inside the network
     * callbacks.
     */
    private Context context;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields and listeners; a second unbind for the same binding throws.
        unbinder.unbind();
    }

    @OnClick
    public void clickBtnSendMessage() {
        // Empty text shows an alert and sends no request.
        if (message.getText().length() == 0) {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
        } else {
            // The dialog cannot be cancelled; only Yes sends, and No just closes it.
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setMessage(R.string.dialogMessage20)
                    .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onConfirmSend(dialog, which))
                    .setNegativeButton(getString(R.string.dialogNo), null)
                    .show();
        }
    }

    private void onConfirmSend(DialogInterface dialog, int which) {
        sendMessage();
    }

    private void sendMessage() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // Filters go out only when chosen: sex 2 sends null, and spinner position 0 sends
        // distance, points, latitude and longitude all as null; for example position 3 sends
        // distance "2", the current points and the stored coordinates.
        apiService.sendRandomMessage(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), message.getText().toString(), sex == 2 ? null : String.valueOf(sex),
                distanceIndex > 0 ? String.valueOf(distanceIndex - 1) : null,
                distanceIndex > 0 ? String.valueOf(points) : null,
                distanceIndex > 0 ? AppUtils.getPrefString(context, "PREFS", "LATITUDE") : null,
                distanceIndex > 0 ? AppUtils.getPrefString(context, "PREFS", "LONGITUDE") : null).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();

                // The fragment may have been detached by the time the reply arrives; then nothing
                // is shown.
                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> arrayList = AppUtils.parseList(response.body());

                    if (arrayList.size() != 0) {
                        if (arrayList.get(0).equals("SUCCESS")) {
                            // The text is cleared only on success, so a failed send keeps it for
                            // another try.
                            message.getEditableText().clear();
                            AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage11, R.string.dialogOk);
                            return;
                        } else if (arrayList.get(0).equals("FAILED") && arrayList.size() > 2 && arrayList.get(2).equals("GERROR")) {
                            ((MainActivity) getActivity()).showPointDialog(false);
                            return;
                        } else if (arrayList.get(0).equals("FAILED") && arrayList.size() > 1) {
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, arrayList.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }

                // Failed..
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.dismissProgress();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });
    }

    @OnClick
    public void clickBtnSetting() {
        // Opens SettingActivity on top; this fragment stays in place.
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void clickBtnSex(View view) {
        // An activity is needed for ContextCompat.getColor below.
        if (getActivity() == null) {
            return;
        }

        // Each case sets sex and styles exactly one of the three buttons as selected and the other
        // two as unselected.
        switch (view.getId()) {
            case R.id.btnMale:
                sex = 0;

                btnMale.setBackgroundResource(R.drawable.choose_selected);
                btnMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseSelected));
                btnFemale.setBackgroundResource(R.drawable.choose_nonselect);
                btnFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
                btnBoth.setBackgroundResource(R.drawable.choose_nonselect);
                btnBoth.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
                break;

            case R.id.btnFemale:
                sex = 1;

                btnMale.setBackgroundResource(R.drawable.choose_nonselect);
                btnMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
                btnFemale.setBackgroundResource(R.drawable.choose_selected);
                btnFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseSelected));
                btnBoth.setBackgroundResource(R.drawable.choose_nonselect);
                btnBoth.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
                break;

            case R.id.btnBoth:
                sex = 2;

                btnMale.setBackgroundResource(R.drawable.choose_nonselect);
                btnMale.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
                btnFemale.setBackgroundResource(R.drawable.choose_nonselect);
                btnFemale.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseNonSelect));
                btnBoth.setBackgroundResource(R.drawable.choose_selected);
                btnBoth.setTextColor(ContextCompat.getColor(getActivity(), R.color.ChooseSelected));
                break;

            // Any other id leaves sex and the button styles as they were.
            default:
        }
    }

    @OnFocusChange
    public void focusChange(View view, boolean focus) {
        // Hides the keyboard when the message field loses focus, which touchBackground brings
        // about.
        if (!focus && getActivity() != null) {
            AppUtils.hideKeyboard(getActivity(), view);
        }
    }

    @OnItemSelected
    public void spinnerSelected(AdapterView<?> parent) {
        // Stores the raw position; sendMessage turns it into the value sent.
        distanceIndex = ((Spinner) parent).getSelectedItemPosition();
        AppLog.logDebugWithTag("mDistanceSelect", String.valueOf(distanceIndex));
    }

    @OnTouch
    public boolean touchBackground(MotionEvent motionEvent) {
        // Only the press clears focus, and focusChange then hides the keyboard; returning false
        // leaves the touch to the scroll view so it still scrolls.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.random_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Without an activity no service is set up and no request is made; the bare view is
        // returned.
        if (getActivity() == null) {
            return rootView;
        }
        apiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();

        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        // Uses the one-time key stored in the "PREFS" preferences.
        apiService.getActionPoint(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 8).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppUtils.dismissProgress();

                if (getActivity() == null) {
                    return;
                }

                if (response.isSuccessful()) {
                    ArrayList<String> arrayList = AppUtils.parseList(response.body());

                    if (arrayList.size() != 0) {
                        if (arrayList.get(0).equals("SUCCESS") && arrayList.size() > 1) {
                            points = Integer.parseInt(arrayList.get(1));

                            // The spinner is filled only after the point value arrives, so its
                            // labels can include it.
                            setupDistanceSpinner();
                            return;
                        } else if (arrayList.get(0).equals("FAILED") && arrayList.size() > 1) {
                            AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, arrayList.get(1), R.string.dialogOk);
                            return;
                        }
                    }
                }

                // Failed..
                ((MainActivity) getActivity()).showErrorDialog();
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                AppLog.logDebugWithTag("onFailure", " Throwable " + throwable);
                AppUtils.dismissProgress();

                if (getActivity() == null) {
                    return;
                }

                ((MainActivity) getActivity()).showErrorDialog();
            }
        });

        return rootView;
    }

    /**
     * Builds the spinner labels; for example with points 5, every label after index 0 becomes its
     * text, three spaces and textPoint formatted with 5, while index 0 keeps its plain text. With
     * points 0 all labels stay plain.
     */
    private void setupDistanceSpinner() {
        if (getActivity() == null) {
            return;
        }

        String[] items = new String[distanceSelect.length];
        for (int index = 0; index < distanceSelect.length; index++) {
            if (points > 0 && index > 0) {
                items[index] = distanceSelect[index] + "   " + getString(R.string.textPoint, points);
            } else {
                items[index] = distanceSelect[index];
            }
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Items are given only here, once getActionPoint succeeds.
        roundSpinner.setAdapter(arrayAdapter);
    }
}

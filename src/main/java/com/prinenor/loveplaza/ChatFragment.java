/*
 * Shows one message thread with a partner. The user can send text with an optional image or video,
 * page back through older messages, and mark the partner as favorite, limited, blocked or
 * reported. onCreateView reads messageId, messageTypeCd and userId from the arguments and starts a
 * chain of Retrofit calls: thread id, message count, partner id, partner data, then messages. Each
 * reply handler starts the next step, so the fields one step fills are ready for the next. The
 * messages list is shared by appendMessages and the inner ListAdapter, which draws each entry as a
 * sent bubble, a received bubble or a load-more row.
 */
package com.prinenor.loveplaza;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;
import butterknife.Unbinder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import androidx.activity.result.contract.ActivityResultContracts;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Needs a MainActivity host, because most handlers cast getActivity() to MainActivity for dialogs
 * and navigation. It also needs an AppController application for the ApiService.
 */
public class ChatFragment extends Fragment {
    public static final String TAG = ChatFragment.class.getSimpleName();
    @BindView(R.id.headerTitle)
    TextView headerTitle;
    @BindView(R.id.btnFavorite)
    TextView btnFavorite;
    @BindView(R.id.btnLimit)
    TextView btnLimit;
    @BindView(R.id.chatList)
    ListView chatList;
    @BindView(R.id.inputForm)
    LinearLayout inputForm;
    @BindView(R.id.btnAttachment)
    ImageView btnAttachment;
    @BindView(R.id.message)
    EditText message;
    /**
     * Placeholder thumbnails for received bubbles when the partner has no image URL. A
     * partnerGender of 1 selects the female one; any other value selects the male one.
     */
    @BindDrawable(R.drawable.no_image_female)
    Drawable noImageFemale;
    @BindDrawable(R.drawable.no_image_male)
    Drawable noImageMale;

    /**
     * Built in onCreateView over the same list object as messages. appendMessages therefore only
     * changes messages and then calls notifyDataSetChanged.
     */
    private ListAdapter adapter;

    private ApiService apiService;
    /**
     * The application context from onCreateView, used for every ONETIME_KEY preference read.
     * Unlike getActivity(), it stays valid after the fragment detaches.
     */
    private Context context;

    /**
     * Ordered with page results prepended, and with at most one load-more entry, always at index
     * 0. It is reassigned only in onCreateView, before the adapter is built.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    /**
     * The thread id. A value of 0 means no known thread with userId yet, and loadMessageId then
     * asks the server for one.
     */
    private int messageId;
    private int partnerGender;
    /**
     * The thread type from the arguments, passed unchanged to the thread queries. Value 1 skips
     * the per-message point lookup and marks the chat as limited in loadUserInfo. It is sent
     * onward as 0 (any other value as 1) to loadUserInfo and to ProfileFragment.
     */
    private int messageTypeCd;
    /**
     * Empty until loadUserInfo fills it. While it is empty, received bubbles show the gender
     * placeholder instead of loading an image through Picasso.
     */
    private String partnerImageUrl = "";
    /**
     * Set when any loaded message carries the hide flag, and passed to ProfileFragment as
     * hideInputForm. Nothing sets it back to false.
     */
    private boolean inputFormHidden = false;
    private final Pattern urlPattern = Pattern.compile("(http://|https://)[\\w.\\-/:#?=&;%~+]+", Pattern.CASE_INSENSITIVE);
    private int unlockPoints = 0;
    private int messagePoints = 0;
    /**
     * 0 means image and any other value means video. It is both the preselected choice in the
     * attachment dialog and what sendMessage uses to name the upload part picture or movie.
     */
    private int attachmentType = 0;
    /**
     * Set only when the picked document's MIME type starts with image/ or video/. It is cleared
     * when the attachment dialog opens and after a successful send.
     */
    private Uri attachmentUri = null;
    /**
     * Blocks a second send while one is in flight. The failure and reply handlers of the point
     * lookup and of sendMessage reset it.
     */
    private boolean sending = false;
    /**
     * Once true, none of these three flags is reset in this fragment. favorited and limited make
     * their buttons return at once. blocked switches clickBtnBlock to the report-only dialog.
     */
    private boolean favorited = false;
    private boolean limited = false;
    private boolean blocked = false;
    private int userId = 0;
    /**
     * The thread size from loadMessageCount. appendMessages compares it with the number of pages
     * loaded to decide whether to add the load-more row.
     */
    private int totalMessageCount = 0;
    /**
     * Zero-based page of 50 messages. Only the load-more row raises it, and a successful send
     * resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * The reason chosen in the block dialog. It is reset to 0 each time the dialog opens.
     */
    private int reportIndex = 0;
    /**
     * True while the fragment started without a messageId and the server has not yet returned a
     * positive one. In that state loadUserInfo stops without loading messages, and a successful
     * send retries loadMessageId.
     */
    private boolean newChat = false;
    /**
     * Registered at construction, because the Activity Result API requires registration before the
     * fragment is created. OpenDocument takes the array of MIME types and returns the chosen Uri,
     * or null when the picker is cancelled.
     */
    private final ActivityResultLauncher<String[]> pickAttachment = registerForActivityResult(new ActivityResultContracts.OpenDocument(),this::onAttachmentPicked);

    /**
     * The fragment manager re-creates fragments through this empty constructor, so all input
     * arrives through the arguments.
     */
    public ChatFragment() {
    }

    /**
     * The first step for a new chat. A positive id joins the existing thread through
     * loadMessageCount. Zero or a negative id means there is no thread yet, so only the partner
     * data is loaded, through loadUserInfo, and newChat stays true. A non-numeric id makes
     * parseInt throw NumberFormatException.
     */
    private void loadMessageId() {
        apiService.getMessageId(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        // Replies can arrive after the fragment has detached, when getActivity()
                        // returns null. Returning here avoids casting null to MainActivity.
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            // Replies are a list whose first field is SUCCESS or FAILED, with a
                            // value or a message in the second. An empty list, any other shape or
                            // an HTTP error falls through to showErrorDialog.
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS") && resArr.size() > 1) {
                                    messageId = Integer.parseInt(resArr.get(1));
                                    if (messageId > 0) {
                                        newChat = false;
                                        loadMessageCount();
                                    }
                                    else {
                                        loadUserInfo();
                                    }
                                    return;
                                } else if (resArr.get(0).equals("FAILED") && resArr.size() > 1) {
                                    AppUtils.dismissProgress();
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Fetches page pageIndex of thread messageId as a table with one row per message. A first row
     * that starts with FAILED shows the server text. Any other non-empty table goes to
     * appendMessages, so every row must carry the nine fields it reads. The progress dialog is
     * dismissed on every reply and failure.
     */
    private void loadMessages() {
        apiService.getMessage(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), messageId, messageTypeCd, pageIndex)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<ArrayList<String>> resArr = AppUtils.parseTable(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).get(0).equals("FAILED") && resArr.get(0).size() > 1) {
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(0).get(1), R.string.dialogOk);
                                }
                                else {
                                    appendMessages(resArr);
                                }
                                return;
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Shows the loading dialog and reads the thread's message count into totalMessageCount. The
     * next step depends on whether the partner is known. A userId of 0 means the fragment was
     * opened by messageId alone, so loadPartnerId resolves the partner before loadUserInfo runs.
     * On success the dialog is closed later, by loadUserInfo for a new chat or by loadMessages.
     */
    private void loadMessageCount() {
        AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
        apiService.getThreadCounts(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), messageId, messageTypeCd)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS") && resArr.size() > 1) {
                                    totalMessageCount = Integer.parseInt(resArr.get(1));
                                    if (totalMessageCount == 0) {
                                        ((MainActivity) getActivity()).showErrorDialog();
                                    }
                                    if (userId == 0) {
                                        loadPartnerId();
                                    }
                                    else {
                                        loadUserInfo();
                                    }
                                    return;
                                } else if (resArr.get(0).equals("FAILED") && resArr.size() > 1) {
                                    AppUtils.dismissProgress();
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Fetches the partner's data; the third argument is 0 for type 1 threads and 1 otherwise. A
     * SUCCESS reply is read by position: 1 nickname (formatted into headerTitle as HTML), 2
     * gender, 3 image URL, 4 favorite flag, 5 limit flag, 6 blocked flag. Each flag is compared
     * with the string 1.
     */
    private void loadUserInfo() {
        apiService.getChatUserData(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId, messageTypeCd==1?0:1)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS") && resArr.size() > 1) {
                                    // Html.fromHtml with a mode flag exists only from API 24 (N),
                                    // so older versions use the single-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                        headerTitle.setText(Html.fromHtml(getString(R.string.nickName, resArr.get(1)), Html.FROM_HTML_MODE_LEGACY));
                                    else
                                        headerTitle.setText(Html.fromHtml(getString(R.string.nickName, resArr.get(1))));

                                    // partnerImageUrl and partnerGender are set before
                                    // loadMessages starts, so rows drawn from the coming page
                                    // already see them.
                                    partnerImageUrl = resArr.get(3);
                                    partnerGender = Integer.parseInt(resArr.get(2));
                                    // A new chat has nothing to page through, so the chain ends
                                    // here and the loading dialog is closed.
                                    if (!newChat) {
                                        loadMessages();
                                    }
                                    else {
                                        AppUtils.dismissProgress();
                                    }

                                    if (resArr.get(4).equals("1")) {
                                        favorited = true;
                                        btnFavorite.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.TabDisable));
                                    }
                                    // Type 1 threads count as limited whatever the server flag
                                    // says, which also makes clickBtnLimit do nothing for them.
                                    if (resArr.get(5).equals("1") || messageTypeCd == 1) {
                                        limited = true;
                                        btnLimit.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.TabDisable));
                                    }
                                    if (resArr.get(6).equals("1")) {
                                        blocked = true;
                                    }
                                    return;
                                } else if (resArr.get(0).equals("FAILED") && resArr.size() > 1) {
                                    AppUtils.dismissProgress();
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Used when the fragment was opened by messageId only. It resolves the partner's userId from
     * the thread, then continues with loadUserInfo, which needs userId.
     */
    private void loadPartnerId() {
        apiService.getMessageUserId(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), messageId, messageTypeCd)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS") && resArr.size() > 1) {
                                    userId = Integer.parseInt(resArr.get(1));
                                    loadUserInfo();
                                    return;
                                } else if (resArr.get(0).equals("FAILED") && resArr.size() > 1) {
                                    AppUtils.dismissProgress();
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Opens the partner's profile in place of this fragment, on the back stack so Back returns
     * here. A REGIST_CD preference of 1 blocks this and shows the profile-required dialog instead.
     * The arguments pass the partner id, whether the input form is hidden, the send code (0 for
     * type 1 threads, 1 otherwise) and Chat as the origin.
     */
    @OnClick
    public void clickBtnProfile() {
        if (getActivity() == null) return;

        int registCd = AppUtils.getPrefInt(context, "PREFS", "REGIST_CD");
        if (registCd == 1) {
            ((MainActivity) getActivity()).showProfileRequiredDialog();
            return;
        }

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        ProfileFragment fragment = new ProfileFragment();
        fragmentTransaction.replace(R.id.container, fragment);
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        args.putBoolean("hideInputForm", inputFormHidden);
        args.putInt("messageSendCd", messageTypeCd==1?0:1);
        args.putString("from", "Chat");
        fragment.setArguments(args);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @OnClick
    public void clickBtnSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    /**
     * Pops the back stack when it has an entry. With an empty stack, HomeFragment replaces this
     * fragment without adding a back-stack entry.
     */
    @OnClick
    public void clickBtnBack() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            getParentFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    /**
     * Hides the keyboard when the message field loses focus. touchChatList causes that by clearing
     * focus when the list is touched.
     */
    @OnFocusChange
    public void focusChange(View view, boolean hasFocus) {
        if (hasFocus || getActivity() == null)
            return;

        AppUtils.hideKeyboard(getActivity(), view);
    }

    /**
     * Validates and starts a send. The keyboard is hidden before the sending check, so a repeated
     * tap still closes it. An empty field shows dialogMessage10 and sends nothing. sending is set
     * before any request, and the lookup's failure and FAILED handlers below reset it, as do
     * sendMessage's callbacks.
     */
    @OnClick
    public void clickBtnSendMessage(View view) {
        if (getActivity() == null)
            return;

        AppUtils.hideKeyboard(getActivity(), view);
        if (sending)
            return;

        if (message.getText().length() == 0) {
            AppUtils.showAlert(getActivity(), R.string.dialogError, R.string.dialogMessage10, R.string.dialogOk);
            return;
        }

        sending = true;
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // Type 1 threads send at once with about-type 0 and whatever messagePoints already
        // holds. Other threads first fetch action value 9 for userId, and the result becomes the
        // points sent with about-type 1.
        if ( messageTypeCd == 1 ) {
            sendMessage(0);
        }
        else {
            apiService.getActionPointForUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 9, userId)
                    .enqueue(new Callback<String>() {
                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                            sending = false;
                            AppUtils.dismissProgress();
                            if (getActivity() == null) return;
                            ((MainActivity) getActivity()).showErrorDialog();
                        }

                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            if (getActivity() == null) return;
                            if (response.isSuccessful()) {
                                ArrayList<String> resArr = AppUtils.parseList(response.body());
                                if (resArr.size() != 0) {
                                    if (resArr.get(0).equals("SUCCESS") && resArr.size() > 1) {
                                        // The fetched points go into messagePoints, which
                                        // sendMessage reads when it builds the points part.
                                        messagePoints = Integer.parseInt(resArr.get(1));
                                        sendMessage(1);
                                        return;
                                    } else if (resArr.get(0).equals("FAILED") && resArr.size() > 1) {
                                        sending = false;
                                        AppUtils.dismissProgress();
                                        AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                        return;
                                    }
                                }
                            }
                            sending = false;
                            ((MainActivity) getActivity()).showErrorDialog();
                        }
                    });
        }
    }

    /**
     * Opening the dialog discards any attachment already picked and resets the clip icon, so
     * Cancel leaves the message without one. The single-choice list starts at the last
     * attachmentType. OK launches the document picker with the image or video MIME types from
     * AppConfig.
     */
    @OnClick
    public void clickBtnAttachment() {
        attachmentUri = null;
        btnAttachment.setImageResource(R.drawable.btn_clip);

        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.selectAttachment, attachmentType, (dialog, which) -> onAttachmentTypeChanged(dialog, which))
                .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onAttachmentTypeConfirmed(dialog, which))
                .setNegativeButton(getString(R.string.dialogCancel), null)
                .show();
    }

    /**
     * Runs on each tap in the list, before OK. The choice is stored at once, so it persists even
     * if the dialog is then cancelled.
     */
    private void onAttachmentTypeChanged(DialogInterface dialog, int which) {
        attachmentType = which;
    }

    private void onAttachmentTypeConfirmed(DialogInterface dialog, int which) {
        if (attachmentType == 0)
            pickAttachment.launch(AppConfig.imageMimeTypes);
        else
            pickAttachment.launch(AppConfig.videoMimeTypes);
    }

    /**
     * Receives the picker result. A null Uri, which means the picker was cancelled, or a detached
     * fragment leaves the attachment unset. Otherwise the resolver's MIME type must start with
     * image/ or video/, and only then is the Uri kept and the clip icon switched on. Either family
     * is accepted whichever type was chosen, and sendMessage names the upload part from
     * attachmentType.
     */
    private void onAttachmentPicked(Uri uri) {
        if (getContext() == null || uri == null)
            return;

        String mimeType = getContext().getContentResolver().getType(uri);
        if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
            attachmentUri = uri;
            btnAttachment.setImageResource(R.drawable.btn_clip_on);
        }
    }

    /**
     * Returns false so the list still receives the touch and can scroll. Only ACTION_DOWN clears
     * focus, which then hides the keyboard through focusChange.
     */
    @OnTouch
    public boolean touchChatList(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            message.clearFocus();
        }

        return false;
    }

    /**
     * Does nothing once limited is true. Otherwise it fetches action value 14 for the partner and
     * shows it as the cost in dialogMessage3. On Yes it runs unlockChat.
     */
    @OnClick
    public void clickBtnLimit() {
        if (limited)
            return;

        apiService.getActionPointForUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), 14, userId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS") && resArr.size() > 1) {
                                    unlockPoints = Integer.parseInt(resArr.get(1));

                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(getString(R.string.dialogMessage3, unlockPoints))
                                            .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onDialogOk(dialog, which))
                                            .setNegativeButton(getString(R.string.dialogNo), null)
                                            .show();
                                    return;
                                } else if (resArr.get(0).equals("FAILED") && resArr.size() > 1) {
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    private void onDialogOk(DialogInterface dialog, int which) {
                        unlockChat();
                    }

                });
    }

    /**
     * Asks for confirmation with dialogMessage5 and calls sendFavorite on Yes. No request is made
     * when favorited is already true.
     */
    @OnClick
    public void clickBtnFavorite() {
        if (favorited)
            return;

        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.dialogMessage5))
                .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onFavoriteConfirmed(dialog, which))
                .setNegativeButton(getString(R.string.dialogNo), null)
                .show();
    }

    private void onFavoriteConfirmed(DialogInterface dialog, int which) {
        sendFavorite();
    }

    /**
     * Takes one of two paths. When blocked is already true, only the report step remains: it is
     * confirmed with dialogMessage39 and sent by sendReport. Otherwise the user picks a reason
     * from reportItems, starting at the first, and onReportDialogOk decides what follows. Both
     * dialogs are not cancelable, so they close only through their buttons.
     */
    @OnClick
    public void clickBtnBlock() {
        if (blocked) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.dialogMessage39))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dialogYes), (dialog, which) -> onBlockedReportClicked(dialog, which))
                    .setNegativeButton(getString(R.string.dialogNo), null)
                    .show();
        }
        else {
            reportIndex = 0;
            new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setSingleChoiceItems(R.array.reportItems, reportIndex, (dialog, which) -> onReportReasonSelected(dialog, which))
                    .setPositiveButton(getString(R.string.dialogOk), (dialog, which) -> onReportDialogOk(dialog, which))
                    .setNegativeButton(getString(R.string.dialogCancel), null)
                    .show();
        }
    }

    private void onBlockedReportClicked(DialogInterface dialog, int which) {
        sendReport();
    }

    private void onReportReasonSelected(DialogInterface dialog, int which) {
        reportIndex = which;
    }

    /**
     * Reason 0 confirms with dialogMessage7 and runs blockUser, which calls
     * apiService.sendWarning. Reason 1 confirms with dialogMessage39 and runs sendReport, which
     * calls apiService.blockUser. Any other index matches no case, and nothing happens.
     */
    private void onReportDialogOk(DialogInterface dialog, int which) {
        switch (reportIndex) {
            case 0:
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialogMessage7))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogYes), (dialog1, which1) -> onBlockConfirmed(dialog1, which1))
                        .setNegativeButton(getString(R.string.dialogNo), null)
                        .show();
                break;
            case 1:
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.dialogMessage39))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.dialogYes), (dialog1, which1) -> onReportConfirmed(dialog1, which1))
                        .setNegativeButton(getString(R.string.dialogNo), null)
                        .show();
                break;
        }
    }

    private void onReportConfirmed(DialogInterface dialog, int which) {
        sendReport();
    }

    private void onBlockConfirmed(DialogInterface dialog, int which) {
        blockUser();
    }

    /**
     * Turns a page of rows into ChatMessage entries and prepends them. Each row is inserted at
     * index 0, so a page ends up in reverse row order, above any entries already loaded. The
     * fields are read by position: 2 received flag, 3 text, 4 time, 5 image URL, 6 video URL, 7
     * hide-input flag, 8 locked flag. Each flag is compared with the string 1, and empty rows are
     * skipped.
     */
    private void appendMessages(ArrayList<ArrayList<String>> data) {
        int n = data.size();
        AppLog.logDebugWithTag("size", String.valueOf(n));
        // On later pages, index 0 holds the load-more row that started this load, and it is
        // removed before the older messages go on top. This relies on pageIndex rising only from
        // that row.
        if (pageIndex > 0) {
            messages.remove(0);
        }

        for (int i=0; i<n; i++) {
            ArrayList<String> message = data.get(i);
            if (message.size() > 0) {
                ChatMessage m = new ChatMessage();
                if (message.get(2).equals("1")) {
                    m.isReceiver = true;
                }
                m.text = message.get(3);
                m.datetime = message.get(4);
                m.imageUrl = message.get(5);
                m.videoUrl = message.get(6);
                // One flagged message hides the input form for the rest of the fragment's life;
                // nothing here shows it again.
                if (message.get(7).equals("1")) {
                    inputForm.setVisibility(View.GONE);
                    inputFormHidden = true;
                }
                if (message.get(8).equals("1"))
                    m.locked = true;
                messages.add(0, m);
            }
        }

        // Pages hold 50 messages; add a "load more" row while older ones remain
        if ((pageIndex+1)*50 < totalMessageCount) {
            // Example with totalMessageCount 120 and full pages. Page 0 gives 50 entries plus this
            // row, 51 in all. Page 1 removes the row and adds 50, making 100; since 2*50 is below
            // 120, the row is added again, making 101. Page 2 removes it and adds 20, ending at
            // 120 entries with no row, because 150 is not below 120.
            ChatMessage m = new ChatMessage();
            m.loadMore = true;
            messages.add(0, m);
        }

        adapter.notifyDataSetChanged();

        // After an older page the list jumps to the top, where the new entries are. After page 0
        // or a reload it jumps to the last entry.
        if (pageIndex > 0) {
            chatList.setSelection(0);
        } else {
            chatList.setSelection(messages.size() - 1);
        }
    }

    /**
     * Sends the cost read in clickBtnLimit. A FAILED reply with GERROR in the third field goes to
     * showPointDialog instead of showing the server message.
     */
    private void unlockChat() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        apiService.sendFreeUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), unlockPoints, userId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                // Success marks the chat as limited, dims btnLimit and confirms
                                // with dialogMessage4. After that, taps on btnLimit return at
                                // once.
                                if (resArr.get(0).equals("SUCCESS")) {
                                    limited = true;
                                    btnLimit.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.TabDisable));
                                    AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage4, R.string.dialogOk);
                                    return;
                                } else if (resArr.get(0).equals("FAILED")) {
                                    if (resArr.size() > 2 && resArr.get(2).equals("GERROR")) {
                                        ((MainActivity) getActivity()).showPointDialog(false);
                                    }
                                    else {
                                        AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    }
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * On SUCCESS the confirmation cannot be cancelled, and its OK leaves the chat through
     * MainActivity.showFragmentByName.
     */
    private void sendReport() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        // The report goes to apiService.blockUser for the partner. The blocked flag is not changed
        // here.
        apiService.blockUser(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS")) {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(R.string.dialogMessage40)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.dialogOk, (dialog, which) -> onDialogOk(dialog, which) )
                                            .show();
                                    return;
                                } else if (resArr.get(0).equals("FAILED")) {
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    private void onDialogOk(DialogInterface dialog, int which) {
                        ((MainActivity) getActivity()).showFragmentByName("Chat");
                    }

                });
    }

    /**
     * Registers the partner as a favorite. SUCCESS sets favorited, dims btnFavorite and confirms
     * with dialogMessage6, after which clickBtnFavorite does nothing. FAILED shows the reply's
     * second field.
     */
    private void sendFavorite() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        apiService.registFavorite(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS")) {
                                    favorited = true;
                                    btnFavorite.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.TabDisable));
                                    AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage6, R.string.dialogOk);
                                    return;
                                } else if (resArr.get(0).equals("FAILED")) {
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Builds the multipart send from ONETIME_KEY, the partner id, aboutType, messagePoints and the
     * text, each as a text/plain part. The text is percent-encoded with Uri.encode first, so a
     * space travels as %20. image and movie stay null when there is no attachment or the copy
     * fails, and the message is then sent without one.
     */
    private void sendMessage(int aboutType) {
        RequestBody oneTimeKey = RequestBody.create(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), MediaType.parse("text/plain"));
        RequestBody toID = RequestBody.create(String.valueOf(userId), MediaType.parse("text/plain"));
        RequestBody aboutTypeCd = RequestBody.create(String.valueOf(aboutType), MediaType.parse("text/plain"));
        RequestBody points = RequestBody.create(String.valueOf(messagePoints), MediaType.parse("text/plain"));
        RequestBody text = RequestBody.create(Uri.encode(message.getText().toString()), MediaType.parse("text/plain"));
        MultipartBody.Part image = null;
        MultipartBody.Part movie = null;
        String cachedPath = "";

        UriCacheCopier copier;
        // The attachment is uploaded from the local file that UriCacheCopier writes and reports in
        // cachedPath. When copyToCache returns false, the message goes out without the attachment
        // and attachmentUri is kept.
        if ((attachmentUri != null) && ((copier = new UriCacheCopier()).copyToCache(requireContext(), attachmentUri))) {
            AppLog.logDebugWithTag(TAG, "copyToCacheDir: " + copier.cachedPath);
            cachedPath = copier.cachedPath;
            File file = new File(copier.cachedPath);

            if (attachmentType == 0) {
                image = MultipartBody.Part.createFormData("picture", Uri.encode(file.getName()), RequestBody.create(file, MediaType.parse("image/*")));
            }
            else {
                movie = MultipartBody.Part.createFormData("movie", Uri.encode(file.getName()), RequestBody.create(file, MediaType.parse("video/*")));
            }
        }
        // The callback needs an effectively final copy. The file at this path is deleted only
        // after a SUCCESS reply.
        final String finalCachedPath = cachedPath;

        apiService.sendMessageWithAttachment(oneTimeKey, toID, aboutTypeCd, points, text, image, movie)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        sending = false;
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Cleared before the detached check, so a reply that arrives after the
                        // fragment has gone still releases the send lock.
                        sending = false;
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS")) {
                                    if ((!TextUtils.isEmpty(finalCachedPath)) && new File(finalCachedPath).delete()) {
                                        AppLog.logDebugWithTag(TAG, "deleteFile: " + finalCachedPath);
                                    }

                                    // A successful send resets the draft and reloads from page 0,
                                    // dropping any older pages already loaded. A new chat reloads
                                    // through loadMessageId, because messageId is still unknown
                                    // while newChat is true.
                                    attachmentUri = null;
                                    btnAttachment.setImageResource(R.drawable.btn_clip);
                                    message.getEditableText().clear();
                                    pageIndex = 0;
                                    messages.clear();
                                    if (newChat) {
                                        loadMessageId();
                                    }
                                    else {
                                        loadMessages();
                                    }
                                    // The dialog is closed here right after the reload starts;
                                    // loadMessages closes it again when its reply arrives.
                                    AppUtils.dismissProgress();
                                    return;
                                } else if (resArr.get(0).equals("FAILED")) {
                                    // GERROR in the third field leads to the point dialog instead
                                    // of the server message.
                                    if (resArr.size() > 2 && resArr.get(2).equals("GERROR")) {
                                        ((MainActivity) getActivity()).showPointDialog(false);
                                    }
                                    else {
                                        AppUtils.dismissProgress();
                                        AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    }
                                    return;
                                }
                            }
                        }

                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Sends apiService.sendWarning for the partner. SUCCESS sets blocked and confirms with
     * dialogMessage8. After that, the next tap on the block button skips the reason list and
     * offers only the report.
     */
    private void blockUser() {
        AppUtils.showProgress(getActivity(), getString(R.string.sendingMessage));
        apiService.sendWarning(AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"), userId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.logDebugWithTag("onFailure", " Throwable " + t);
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        ((MainActivity) getActivity()).showErrorDialog();
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        AppUtils.dismissProgress();
                        if (getActivity() == null) return;
                        if (response.isSuccessful()) {
                            ArrayList<String> resArr = AppUtils.parseList(response.body());
                            if (resArr.size() != 0) {
                                if (resArr.get(0).equals("SUCCESS")) {
                                    blocked = true;
                                    AppUtils.showAlert(getActivity(), 0, R.string.dialogMessage8, R.string.dialogOk);
                                    return;
                                } else if (resArr.get(0).equals("FAILED")) {
                                    AppUtils.showAlertWithMessage(getActivity(), R.string.dialogError, resArr.get(1), R.string.dialogOk);
                                    return;
                                }
                            }
                        }
                        ((MainActivity) getActivity()).showErrorDialog();
                    }
                });
    }

    /**
     * Set in onCreateView by ButterKnife.bind. onDestroyView releases the bound views through it,
     * so the view fields must not be used after that.
     */
    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Draws messages as chat bubbles. As an inner class it reads the fragment's messages,
     * partnerImageUrl, partnerGender, placeholders and urlPattern. Its click handlers call
     * fragment members such as loadMessages and startActivity.
     */
    public class ListAdapter extends ArrayAdapter<ChatMessage> {
        public ListAdapter(Context context, int resId, List<ChatMessage> objects) {
            super(context, resId, objects);
        }

        /**
         * Every row is disabled as a list item, so the ListView reports no row clicks. Taps reach
         * only the listeners set on views inside the row.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Counts the fragment's messages field, while getItem reads the list given to the
         * constructor. The two agree only while messages still refers to the list the adapter was
         * built with.
         */
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row when one is passed, taking its ViewHolder from the tag, and
         * otherwise inflates chat_list_item. Each branch sets visibility and listeners explicitly,
         * because a recycled row still carries the state of the item it showed last.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;

            if (view != null) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = getLayoutInflater().inflate(R.layout.chat_list_item, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
            final ProgressBar progressBar = viewHolder.progressBar;

            ChatMessage item = getItem(i);
            if (item != null) {
                // The load-more row hides both bubbles and shows only btnNext.
                if (item.loadMore) {
                    viewHolder.senderLayout.setVisibility(View.GONE);
                    viewHolder.receiverLayout.setVisibility(View.GONE);
                    viewHolder.btnNext.setVisibility(View.VISIBLE);
                    viewHolder.btnNext.setOnClickListener(v -> onLoadMoreClicked(v));
                } else {
                    if (item.isReceiver) {
                        viewHolder.senderLayout.setVisibility(View.GONE);
                        viewHolder.receiverLayout.setVisibility(View.VISIBLE);

                        if (partnerImageUrl.length() > 0) {
                            // The spinner is hidden only after a successful load; onError leaves
                            // it visible.
                            Picasso.with(getActivity())
                                    .load(partnerImageUrl)
                                    .into(viewHolder.receiverThumbnail, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError() {
                                        }
                                    });
                        } else {
                            viewHolder.receiverThumbnail.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            if (partnerGender == 1) {
                                viewHolder.receiverThumbnail.setImageDrawable(noImageFemale);
                            } else {
                                viewHolder.receiverThumbnail.setImageDrawable(noImageMale);
                            }
                        }

                        viewHolder.receiverDatetime.setText(item.datetime);
                        viewHolder.receiverMessage.setText(item.text.trim());
                        // The URL is searched in the untrimmed text and only the first match is
                        // used. The match ends at the first space or at any character outside the
                        // pattern, such as a comma. A recycled row drops the listener of the message
                        // it showed before.
                        viewHolder.receiverMessage.setOnClickListener(null);
                        Matcher urlMatcher = urlPattern.matcher(item.text);
                        if (urlMatcher.find()) {
                            final String link = urlMatcher.group();
                            if (!TextUtils.isEmpty(link)) {
                                viewHolder.receiverMessage.setOnClickListener(v -> openReceiverLink(link, v));
                            }
                        }

                        // For locked messages, this replaces any link listener with one that opens
                        // BillingActivity, so the tap does not follow the link.
                        if (item.locked)
                            viewHolder.receiverMessage.setOnClickListener(v -> openBilling(v));

                        // equals is called on imageUrl and videoUrl, so every message entry must
                        // have both set, as appendMessages does from fields 5 and 6. An empty
                        // imageUrl hides the attachment frame.
                        if (!item.imageUrl.equals("")) {
                            viewHolder.receiverAttachmentFrame.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity())
                                    .load(item.imageUrl)
                                    .into(viewHolder.receiverAttachmentImage);
                            // The handler captures position i and reads messages.get(i) when
                            // tapped, so it sees whatever entry holds that index at tap time.
                            viewHolder.receiverAttachmentFrame.setOnClickListener(v -> openReceiverImage(i, v));
                        }
                        else {
                            viewHolder.receiverAttachmentFrame.setVisibility(View.GONE);
                        }
                        if (item.videoUrl.equals("")) {
                            viewHolder.btnReceiverMovie.setVisibility(View.GONE);
                        }
                        else {
                            viewHolder.btnReceiverMovie.setVisibility(View.VISIBLE);
                            viewHolder.btnReceiverMovie.setOnClickListener(v -> openReceiverVideo(i, v));
                        }

                    } else {
                        // The sent bubble follows the same steps as the received one, except that
                        // it has no thumbnail and no locked check.
                        viewHolder.senderLayout.setVisibility(View.VISIBLE);
                        viewHolder.receiverLayout.setVisibility(View.GONE);
                        viewHolder.senderDatetime.setText(item.datetime);
                        viewHolder.senderMessage.setText(item.text.trim());
                        viewHolder.senderMessage.setOnClickListener(null);
                        Matcher urlMatcher = urlPattern.matcher(item.text);
                        if (urlMatcher.find()) {
                            final String link = urlMatcher.group();
                            if (!TextUtils.isEmpty(link)) {
                                viewHolder.senderMessage.setOnClickListener(v -> openSenderLink(link, v));
                            }
                        }

                        if (!item.imageUrl.equals("")) {
                            viewHolder.senderAttachmentFrame.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity())
                                    .load(item.imageUrl)
                                    .into(viewHolder.senderAttachmentImage);
                            viewHolder.senderAttachmentFrame.setOnClickListener(v -> openSenderImage(i, v));
                        } else {
                            viewHolder.senderAttachmentFrame.setVisibility(View.GONE);
                        }
                        if (item.videoUrl.equals("")) {
                            viewHolder.btnSenderMovie.setVisibility(View.GONE);
                        }
                        else {
                            viewHolder.btnSenderMovie.setVisibility(View.VISIBLE);
                            viewHolder.btnSenderMovie.setOnClickListener(v -> openSenderVideo(i, v));
                        }
                    }
                    // Message rows hide btnNext, because a recycled load-more row would otherwise
                    // keep it visible.
                    viewHolder.btnNext.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Shows the loading dialog and requests the next older page. appendMessages then removes
         * this row and prepends the page.
         */
        private void onLoadMoreClicked(View view) {
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            pageIndex++;
            loadMessages();
        }

        /**
         * Opens the matched link with ACTION_VIEW. If no activity can handle it, startActivity
         * throws ActivityNotFoundException.
         */
        private void openReceiverLink(String link, View view) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        private void openBilling(View view) {
            startActivity(new Intent(getActivity(), BillingActivity.class));
        }

        private void openReceiverImage(int position, View view) {
            Intent i = new Intent(getActivity(), ImageViewActivity.class);
            i.putExtra("imageURL", messages.get(position).imageUrl);
            startActivity(i);
        }

        private void openReceiverVideo(int position, View v) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.parse(messages.get(position).videoUrl),
                    "video/*");
            startActivity(intent);
        }

        private void openSenderLink(String link, View view) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }

        private void openSenderImage(int position, View view) {
            Intent i = new Intent(getActivity(), ImageViewActivity.class);
            i.putExtra("imageURL", messages.get(position).imageUrl);
            startActivity(i);
        }

        private void openSenderVideo(int position, View v) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(
                    Uri.parse(messages.get(position).videoUrl),
                    "video/*");
            startActivity(intent);
        }

        /**
         * Holds the views of one row. The constructor binds them with ButterKnife, through the
         * ViewBinding class that fills each field by id.
         */
        public class ViewHolder {
            @BindView(R.id.senderAttachmentFrame)
            FrameLayout senderAttachmentFrame, receiverAttachmentFrame;
            @BindView(R.id.senderLayout)
            LinearLayout senderLayout, receiverLayout;
            @BindView(R.id.senderAttachmentImage)
            ImageView senderAttachmentImage, receiverAttachmentImage;
            @BindView(R.id.senderMessage)
            TextView senderMessage, senderDatetime, receiverMessage, receiverDatetime;
            @BindView(R.id.btnSenderMovie)
            ImageView btnSenderMovie, btnReceiverMovie;
            @BindView(R.id.receiverThumbnail)
            ImageView receiverThumbnail;
            @BindView(R.id.btnNext)
            TextView btnNext;
            @BindView(R.id.progressBar)
            ProgressBar progressBar;

            public ViewHolder(View view) {
                butterknife.ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * One list entry: either a message or, with loadMore set, the load-more marker, whose other
     * fields stay null.
     */
    static class ChatMessage {
        String text;
        String datetime;
        /**
         * True for messages from the partner, which are drawn in the received bubble with the
         * partner thumbnail.
         */
        boolean isReceiver = false;
        String imageUrl;
        String videoUrl;
        /**
         * Checked only for received messages; a locked message opens billing when tapped.
         */
        boolean locked = false;
        boolean loadMore = false;
    }

    /**
     * Binds the views, then starts loading. Without an activity or arguments, the bare view is
     * returned and no request starts. If messageId and userId are both 0, there is nothing to open
     * and the error dialog is shown. A messageId of 0 starts a new chat through loadMessageId, and
     * any other value goes straight to loadMessageCount. apiService and context are set only after
     * the first check, and the request methods need both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getActivity() == null || getArguments() == null)
            return view;

        apiService = ((AppController) getActivity().getApplication()).getApiService();
        context = getActivity().getApplicationContext();

        ((MainActivity) getActivity()).highlightNavItem(R.id.btnNavHome);

        // Missing arguments default to 0, which the check below treats as unknown.
        messageId = getArguments().getInt("messageId", 0);
        messageTypeCd = getArguments().getInt("messageTypeCd", 0);
        userId = getArguments().getInt("userId", 0);

        AppLog.logDebugWithTag(TAG+".messageId", String.valueOf(messageId));
        if (messageId == 0 && userId == 0) {
            ((MainActivity) getActivity()).showErrorDialog();
            return view;
        }

        // A fresh list is created before the adapter is built, so the adapter and messages share
        // it.
        messages = new ArrayList<>();

        adapter = new ListAdapter(getActivity(), R.layout.chat_list_item, messages);
        chatList.setAdapter(adapter);
        pageIndex = 0;
        messages.clear();

        if (messageId == 0) {
            newChat = true;
            AppUtils.showProgress(getActivity(), getString(R.string.loadingMessage));
            loadMessageId();
        }
        else {
            loadMessageCount();
        }

        return view;
    }
}

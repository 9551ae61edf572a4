/*
 * Tests another member's ProfileFragment, opened from the search list. It covers the shown texts
 * and distance, profile rows built from resource arrays, the visit recorded on the server, the
 * priced photo and movie, and sending a message. It also covers favouriting and lifting the limit,
 * two taps on block, the point dialog, an empty or refused message, a stopped server, and leaving
 * before prices arrive. Results on the server are checked with call(), using keys from keyOf.
 * openFromSearch signs in and taps the row whose userId matches.
 */
package com.prinenor.loveplaza;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends AppTestBase {

    @Test
    public void showsMemberRecordsVisitOpensPaidPhotoAndMovieAndSendsMessage() throws Exception {
        // Signs in and opens member 2 from the search list.
        MainActivity main = openFromSearch("taro@example.com", "pass1", 2);
        assertEquals("けんじ", text(main, R.id.nickName));
        // The address line ends with the distance to the viewer's stored location.
        assertEquals("日本, 東京都, 新宿区 3.5 km", text(main, R.id.address));
        assertEquals("映画が好きです。", text(main, R.id.selfIntroduction));
        String[] titles = app.getResources().getStringArray(R.array.profileParamTitles);
        int[] arrays = {R.array.profileParamsMale1, R.array.profileParamsMale2, R.array.profileParamsMale3, R.array.profileParamsMale4};
        // Each code is an index into the matching profileParamsMale array. For example, code 2
        // picks the third entry of profileParamsMale1, shown after titles[0].
        int[] codes = {2, 0, 1, 2};
        List<String> expected = new ArrayList<>(List.of(
                "Age " + app.getString(R.string.profileValueAge, Period.between(LocalDate.of(1988, 11, 23), LocalDate.now()).getYears()),
                "Height " + app.getString(R.string.profileValueHeight, "168")));
        for (int i = 0; i < 4; i++) expected.add(titles[i] + " " + app.getResources().getStringArray(arrays[i])[codes[i]]);
        assertEquals(expected, rows(main.findViewById(R.id.profileList)));
        // The viewed member's visit log must begin with a row for the viewer's nick name, which
        // shows the visit was recorded.
        assertTrue(call("visitLogs/getVisitLogs?id=" + keyOf("kenji@example.com", "pass2")).startsWith("1\tたろう\t"));

        // Badges show the point prices, 30 for the photo and 50 for the movie.
        assertEquals(app.getString(R.string.textPoint, 30), text(main, R.id.imageBadge));
        tap(main, R.id.thumbnailImage);
        settle();
        // The photo opens in ImageViewActivity, with the image URL passed as the "imageURL" extra.
        assertTrue(started(main, ImageViewActivity.class).getIntent().getStringExtra("imageURL").endsWith("/uploads/photo_green.png"));
        assertEquals(app.getString(R.string.textPoint, 50), text(main, R.id.movieBadge));
        tap(main, R.id.btnMovie);
        settle();
        Intent movie = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, movie.getAction());
        assertEquals("video/*", movie.getType());
        assertTrue(movie.getDataString().endsWith("/uploads/movie_sample.mp4"));

        EditText message = main.findViewById(R.id.message);
        message.setText("はじめまして");
        tap(main, R.id.btnSendMessage);
        answer(R.string.dialogMessage11, DialogInterface.BUTTON_POSITIVE);
        // The field is cleared once the confirmed send succeeds. The next line checks the message
        // reached the other member.
        assertEquals("", message.getText().toString());
        assertTrue(call("messages/getAllMessages?reload=0&id=" + keyOf("kenji@example.com", "pass2")).contains("\tはじめまして\t"));
        // Field 17 of the viewer's tab-separated login data must read 870 after the photo, the
        // movie and the message.
        assertEquals("870", call("users/getLoginUserData?id=" + AppUtils.getPrefString(app, "PREFS", "ONETIME_KEY")
                + "&open_flag=1").split("\t")[17]);
    }

    @Test
    public void favouriteLiftLimitBlockAndReport() throws Exception {
        MainActivity main = openFromSearch("taro@example.com", "pass1", 2);
        tap(main, R.id.btnFavorite);
        // Favouriting shows a confirmation and then a result, each answered with the positive
        // button.
        answer(R.string.dialogMessage5, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage6, DialogInterface.BUTTON_POSITIVE);
        tap(main, R.id.btnLimit);
        // The limit confirmation carries a price of 300 points. After it is accepted,
        // dialogMessage4 follows and both buttons are drawn in TabDisable.
        assertEquals(app.getString(R.string.dialogMessage3, 300), message(waitForAlert()));
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage4, DialogInterface.BUTTON_POSITIVE);
        int disabled = app.getColor(R.color.TabDisable);
        assertEquals(disabled, ((TextView) main.findViewById(R.id.btnFavorite)).getCurrentTextColor());
        assertEquals(disabled, ((TextView) main.findViewById(R.id.btnLimit)).getCurrentTextColor());

        // The first block tap goes through a confirmation, then dialogMessage7 and dialogMessage8.
        tap(main, R.id.btnBlock);
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage7, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage8, DialogInterface.BUTTON_POSITIVE);
        // A second block tap shows dialogMessage39 and dialogMessage40, then leaves for the search
        // list. Afterwards the server's user data for member 2 ends in "DUMMY".
        tap(main, R.id.btnBlock);
        answer(R.string.dialogMessage39, DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogMessage40, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof SearchListFragment);
        assertTrue(call("users/getUserData?target_user_id=2&id=" + keyOf("taro@example.com", "pass1")).endsWith("\tDUMMY"));
    }

    @Test
    public void pointDialogEmptyMessageFailureAndError() throws Exception {
        MainActivity main = openFromSearch("kenji@example.com", "pass2", 1);
        tap(main, R.id.thumbnailImage);
        // The point dialog on the photo is dismissed with the negative button.
        answer(R.string.dialogPointErrorMessage, DialogInterface.BUTTON_NEGATIVE);
        tap(main, R.id.btnSendMessage);
        // Sending with the message field empty is refused locally with dialogMessage10.
        answer(R.string.dialogMessage10, DialogInterface.BUTTON_POSITIVE);

        // The other member blocks the viewer on the server first. The next send is then refused
        // with the server's own text.
        call("users/userBlock?target_user_id=2&id=" + keyOf("taro@example.com", "pass1"));
        ((EditText) main.findViewById(R.id.message)).setText("こんにちは");
        tap(main, R.id.btnSendMessage);
        assertEquals("You cannot send messages to this member.", message(waitForAlert()));
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);

        // With the server stopped, the favourite confirmation is still shown, and accepting it
        // ends in dialogErrorMessage.
        server.stop();
        tap(main, R.id.btnFavorite);
        clickButton(waitForAlert(), DialogInterface.BUTTON_POSITIVE);
        answer(R.string.dialogErrorMessage, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void leavingBeforeThePricesArriveKeepsTheAppRunning() throws Exception {
        MainActivity main = startMain("taro@example.com", "pass1");
        // The price request gets a set reply through serverReplies, so its answer can still be on
        // the way when the screen is left.
        serverReplies("points/getActionPoint", "SUCCESS\t30", 500);
        // calls is the request count before the tap. The wait below passes only on a price request
        // made after it.
        int calls = server.requested.size();
        ((ListView) main.findViewById(R.id.searchList)).performItemClick(null, 0, 0);
        waitFor(() -> server.requested.lastIndexOf("points/getActionPoint") >= calls);
        main.getOnBackPressedDispatcher().onBackPressed();
        // The server answers in turn, so this call returns once both prices have gone out.
        call("homes/checkFunction");
        settle();
        // The late price replies must not bring ProfileFragment back once the user has gone back.
        assertFalse(shown(main) instanceof ProfileFragment);
    }

    /** Opens the member's profile from the search list, as a fresh app process shows it. */
    private MainActivity openFromSearch(String mail, String password, int userId) throws Exception {
        MainActivity main = startMain(mail, password);
        // Scans the static MainActivity.listItems for the userId. If none matches, get() runs past
        // the end and throws.
        int position = 0;
        while (MainActivity.listItems.get(position).userId != userId) position++;
        ((ListView) main.findViewById(R.id.searchList)).performItemClick(null, position, 0);
        settle();
        assertTrue(shown(main) instanceof ProfileFragment);
        return main;
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.profileTitle)).getText() + " " + ((TextView) row.findViewById(R.id.profileValue)).getText());
        }
        return rows;
    }

    /** A key of another member, for set-up calls and checks on the server. */
    private String keyOf(String mail, String password) throws Exception {
        // Field 2 of the sign-in reply is the key. Signing in issues a new key, and the publicity
        // test shows this expires the one the app holds. So the app's own member is looked up only
        // after the app's last request.
        return call("users/preLoginSucceed?mail_address=" + mail + "&password=" + password).split("\t")[2];
    }
}

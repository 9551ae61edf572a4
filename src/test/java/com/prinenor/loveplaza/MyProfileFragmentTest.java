/*
 * Tests the member's own profile screen, reached through Settings and then the profile and
 * view-profile rows. It checks that the photo loads, and that the header, texts, points and
 * computed age are shown. The movie button must fire a video view intent, and the edit button must
 * open BasicProfileFragment. The helpers find menu rows by their headline text, not by position.
 * They read list rows by building each row from the adapter.
 */
package com.prinenor.loveplaza;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyProfileFragmentTest extends AppTestBase {

    @Test
    public void settingsProfileMenuShowsTheLoginUsersDataAndOpensTheEditor() throws IOException {
        MainActivity main = startMain("kenji@example.com", "pass2");
        // The settings button starts SettingActivity, which started() returns for further taps.
        tap(main.findViewById(R.id.btnSetting));
        SettingActivity setting = started(main, SettingActivity.class);
        clickRowTitled(setting.findViewById(R.id.listView), R.string.menuListProfile);
        clickRowTitled(setting.findViewById(R.id.listView), R.string.menuListViewProfile);
        settle();
        assertTrue(shown(setting) instanceof MyProfileFragment);

        View view = shown(setting).getView();
        // The photo is shown once its spinner is gone. Picasso hands decoded images over after a
        // short delay, which passes on Robolectric's clock.
        waitFor(() -> {
            // Each poll moves the main looper's clock forward 200 ms, so delayed image delivery
            // runs.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return view.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        assertNotNull(((ImageView) view.findViewById(R.id.thumbnailImage)).getDrawable());
        assertEquals(app.getString(R.string.titleMyProfile), text(setting.getWindow().getDecorView(), R.id.headerTitle));
        assertEquals("けんじ", text(view, R.id.nickName));
        assertEquals("日本, 東京都, 新宿区", text(view, R.id.address));
        assertEquals("映画が好きです。", text(view, R.id.selfIntroduction));
        assertEquals("Points: 10", text(view, R.id.pointText));
        // Age is computed from the seeded birth date on each run, so the assertion holds in any
        // year. For example, it gives 35 on the day before the 23 November birthday and 36 on the
        // day itself.
        int age = Period.between(LocalDate.of(1988, 11, 23), LocalDate.now()).getYears();
        // Rows read as "title: value", in the order the adapter gives them.
        assertEquals(List.of("Age: " + age + " years", "Height: 168 cm", "Body type: Average", "Blood type: Not set",
                "Occupation: Office worker", "Annual income: 3 to 5 million yen"), rows(view.findViewById(R.id.listView)));

        assertEquals(View.VISIBLE, view.findViewById(R.id.btnMovie).getVisibility());
        tap(view.findViewById(R.id.btnMovie));
        Intent movie = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, movie.getAction());
        assertEquals("video/*", movie.getType());
        // The movie URL must end with the seeded upload path. The server host part is ignored.
        assertTrue(movie.getDataString().endsWith("/uploads/movie_sample.mp4"));

        tap(view.findViewById(R.id.btnProfile));
        assertTrue(shown(setting) instanceof BasicProfileFragment);
    }

    /**
     * Builds each row with getView(i, null, list), a fresh view from the adapter rather than the
     * one on screen. It compares the row's headline to the resource text, then clicks the match
     * with its position as the id. The main looper is drained so the screen change happens before
     * returning. If no row matches, an AssertionError names the missing title.
     */
    private void clickRowTitled(ListView list, int title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (app.getString(title).equals(text(row, R.id.menuListHeadline))) {
                list.performItemClick(row, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + app.getString(title));
    }

    /**
     * Collects every adapter row as "title: value" from a freshly built view, so rows scrolled off
     * screen are included too.
     */
    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.profileTitle) + ": " + text(row, R.id.profileValue));
        }
        return rows;
    }

    /**
     * Throws if the id is missing under root or is not a TextView, which fails the test at that
     * line.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

}

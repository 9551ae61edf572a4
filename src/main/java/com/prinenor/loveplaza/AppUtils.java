/*
 * Static helpers shared across screens: dp conversion, clipboard, dates and relative-time text,
 * splitting tab/newline text into lists, SharedPreferences access, dialogs, device details and the
 * "op" token. Time text follows one path: formatTimeAgo calls convertToLocalTime, which calls
 * parseDateTime, and then parses the converted string again. The only shared state is the static
 * progressDialog: showProgress creates it only when none exists, and dismissProgress clears it, so
 * the two calls must be paired.
 */
package com.prinenor.loveplaza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.RandomStringUtils;

public class AppUtils {
    /**
     * Holds at most one dialog, and its Context, until dismissProgress sets it back to null.
     */
    private static ProgressDialog progressDialog;

    /**
     * Scales by densityDpi / DENSITY_DEFAULT (160); for example, 10 dp on a 480 dpi screen gives
     * 10 × 3 = 30 px.
     */
    static float dpToPx(Context context, float dp) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Replaces the primary clip with plain text under a fixed label, then shows a short toast.
     */
    static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("clip text", text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, context.getString(R.string.toastCopy), Toast.LENGTH_SHORT).show();
    }

    /**
     * Subtracts keyNumber from every char code, wrapping modulo 65536 through the char cast; for
     * example, 'b' shifted by 1 gives 'a', and a key of 0 returns the same text. Only buildOpParam
     * calls it.
     */
    private static String shiftChars(String value, int keyNumber) {
        char[] charArray = value.toCharArray();

        StringBuilder result = new StringBuilder();
        for (char aCharArray : charArray) {
            int asciiCode = aCharArray;
            int newCharCode = asciiCode - keyNumber;

            String newChar = String.valueOf((char) newCharCode);
            result.append(newChar);
        }

        return result.toString();
    }

    /**
     * Accepts yyyyMMdd or yyyy-MM-dd, because the dashes are removed first; throws ParseException
     * when the text cannot be parsed.
     */
    static String yearsSinceDate(String strDate) throws ParseException {
        strDate = strDate.replace("-", "");

        // 日付文字列をDateオブジェクトへ
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(sdf.parse(strDate));
        // 現在時刻をDateオブジェクトへ
        Calendar nowCal = Calendar.getInstance();
        Date nowDate = new Date();
        // A date after now returns "0" before the subtraction below could produce a negative age.
        if (targetCal.getTime().after(nowDate)) {
            return "0";
        }
        nowCal.setTime(nowDate);
        // 生年月日から見た年齢を算出
        sdf.applyPattern("yyyyMMdd"); // 年齢計算用の書式
        // Formatting today with the same pattern gives an eight-digit number that can be compared
        // directly with the birth date.
        String strNow = sdf.format(nowDate);

        long targetDate = Long.parseLong(strDate);
        long currentDate = Long.parseLong(strNow);
        long result = currentDate - targetDate;

        // Dropping the last four digits (MMdd) counts a year only once its month and day have
        // passed. For example, 20240315 − 19900401 = 339914, which gives 33, while on 20240401 the
        // difference is 340000, which gives 34.
        result = result / 10000;
        return String.valueOf(result);
    }

    /**
     * Returns Settings.Secure.ANDROID_ID; the annotation only silences the lint warning about
     * hardware identifiers.
     */
    @SuppressLint("HardwareIds")
    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Expects a year at 0–4, month at 5–7 and day at 8–10, with any separators, plus an optional
     * time at 11–19, as in "2024/03/15 08:05:09". Returns null for null or for text shorter than
     * 10 characters; non-digits in those positions throw NumberFormatException.
     */
    private static Calendar parseDateTime(String dateTimeStr) {
        Calendar calendar = null;
        if (dateTimeStr != null && dateTimeStr.length() >= 10) {
            calendar = Calendar.getInstance();

            int year = Integer.parseInt(dateTimeStr.substring(0, 4));
            int month = Integer.parseInt(dateTimeStr.substring(5, 7));
            int day = Integer.parseInt(dateTimeStr.substring(8, 10));
            // Calendar months are zero-based, hence month − 1.
            calendar.set(year, month - 1, day);

            if (dateTimeStr.length() >= 19) {
                int hour = Integer.parseInt(dateTimeStr.substring(11, 13));
                int minute = Integer.parseInt(dateTimeStr.substring(14, 16));
                int second = Integer.parseInt(dateTimeStr.substring(17, 19));
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
            }
        }
        return calendar;
    }

    /**
     * Returns "now", minutes, hours or days, up to 30 days, and otherwise only the date part of
     * the converted local time; null or empty input returns "".
     */
    static String formatTimeAgo(String eventTime, Context context) {
        String result = "";
        if (eventTime != null && eventTime.length() > 0) {
            result = convertToLocalTime(eventTime);
            Calendar currentTime = Calendar.getInstance();
            Calendar pastTime = parseDateTime(result);
            // An unparseable input makes convertToLocalTime return "", and parsing that gives
            // null, so "" is returned.
            if (pastTime == null) {
                return result;
            }

            long pastMillis = pastTime.getTimeInMillis();
            long currentMillis = currentTime.getTimeInMillis();
            // A time in the future skips the relative text and falls through to the date-only
            // output.
            if (currentMillis >= pastMillis) {
                double difference = (currentMillis - pastMillis) / 1000d / 60d;
                long minute = (long) difference;
                // For example, 45 minutes gives "45" followed by the minute suffix.
                if (minute < 60) {
                    if (minute <= 0) {
                        return context.getString(R.string.textNow);
                    } else {
                        return minute + context.getString(R.string.textMinute);
                    }
                }
                difference = difference / 60d;
                // Truncates, so 90 minutes gives 1 hour.
                long hour = (long) difference;
                if (hour < 24) {
                    if (hour <= 0) {
                        hour = 1;
                    }
                    return hour + context.getString(R.string.textHour);
                }
                difference = difference / 24d;
                // One is added after truncating, so 50 hours (2.08 days) shows as 3 days.
                long day = (long) difference + 1;
                if (day <= 30) {
                    if (day <= 0) {
                        day = 1;
                    }
                    return day + context.getString(R.string.textDay);
                }
            }
            // Keeps only the date of "date time"; for example, "2024/03/15 10:00:00" becomes
            // "2024/03/15".
            String[] dateAndTime = result.split(" ");
            if (dateAndTime.length == 2) {
                result = dateAndTime[0];
            }
        }
        return result;
    }

    /**
     * Returns "zh-Hant" for Taiwan, "zh-Hans" for mainland China, plain "zh" for any other Chinese
     * region, "ja" for Japanese and "en" for every other language.
     */
    static String getLanguageCode() {
        String code = Locale.getDefault().getLanguage();
        switch (code) {
            case "zh":
                String country = Locale.getDefault().getCountry();
                if (country.equals("TW")) {
                    code += "-Hant";
                } else if (country.equals("CN")) {
                    code += "-Hans";
                }
                break;
            case "ja":
                break;
            default:
                code = "en";
                break;
        }
        return code;
    }

    /**
     * Rows are split on "\n" and cells on "\t", and "||" inside a cell is turned back into a
     * newline; for example, "a\tb||c\nd" gives [[a, "b\nc"], [d]]. Because String.split drops
     * trailing empty strings, trailing empty cells and lines disappear; null or empty input
     * returns an empty list.
     */
    public static ArrayList<ArrayList<String>> parseTable(String input) {
        ArrayList<ArrayList<String>> data = new ArrayList<>();
        if (input == null || input.length() == 0) {
            return data;
        }

        String[] lines = input.split("\n");
        for (String line : lines) {
            ArrayList<String> itemArray = new ArrayList<>();

            String[] items = line.split("\t");
            for (String item : items) {
                itemArray.add(item.replace("||", "\n"));
            }
            data.add(itemArray);
        }

        return data;
    }

    /**
     * Builds the token as a digit p from 1 to 9, followed by the Base64 of (random character +
     * blockId + current time + _vr) with _vr inserted after p characters. For example, p = 3,
     * Base64 "QUJDREVG" and _vr "x" give "3QUJxDREVG". The date pattern is produced by shiftChars
     * with padLength, so it depends on that argument.
     */
    static String buildOpParam(String _blockId, int padLength) {
        String _vr;
        String _hash;

        // The time is formatted with the device's default locale and timezone.
        SimpleDateFormat _simpleDateFormat = new SimpleDateFormat(shiftChars("/}}}}QQhhLLqqww", padLength), Locale.getDefault());
        Date _date = new Date(System.currentTimeMillis());

        _vr = RandomStringUtils.randomAlphanumeric(1);

        String _poster = RandomStringUtils.random(1, "123456789");

        String baseString = RandomStringUtils.randomAlphanumeric(1) + _blockId + _simpleDateFormat.format(_date) + _vr;

        String baseStringBase64 = android.util.Base64.encodeToString(baseString.getBytes(), Base64.NO_PADDING);

        // The one-digit poster value is the split position where _vr gets inserted
        _hash = _poster + baseStringBase64.substring(0, Integer.valueOf(_poster)) + _vr + baseStringBase64.substring(Integer.valueOf(_poster));

        // Writes the finished token to the debug log under the tag "op".
        AppLog.logDebugWithTag("op", _hash);
        return _hash;
    }

    /**
     * Reads from the private preferences file named spName and returns 0 when the key is absent.
     */
    public static int getPrefInt(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public static String getPrefString(Context context, String spName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Works like a single row of parseTable: split on tabs, with "||" restored to newlines.
     */
    public static ArrayList<String> parseList(String input) {
        ArrayList<String> data = new ArrayList<>();
        if (input == null || input.length() == 0) {
            return data;
        }

        String[] items = input.split("\t");
        for (String item : items) {
            data.add(item.replace("||", "\n"));
        }

        return data;
    }

    /**
     * Shifts a server time by the device offset minus the fixed server offset and reformats it as
     * "yyyy/MM/dd HH:mm:ss". For example, on a UTC+1 device the shift is −8 h, so 10:00:00 becomes
     * 02:00:00. Returns "" when the input cannot be parsed.
     */
    private static String convertToLocalTime(String dateTime) {
        String result = "";
        if (dateTime != null && dateTime.length() > 0) {
            Calendar calendar = parseDateTime(dateTime);
            if (calendar == null) {
                return "";
            }
            Date gmtTime = calendar.getTime();
            // Server times are in UTC+9 (32400000 ms)
            long offset = TimeZone.getDefault().getOffset(gmtTime.getTime()) - 32400000L;
            if (offset == 0) {
                // A zero shift returns the input unchanged, keeping its original separators.
                return dateTime;
            }
            gmtTime.setTime(gmtTime.getTime() + offset);
            calendar = Calendar.getInstance();
            calendar.setTime(gmtTime);

            int y = calendar.get(Calendar.YEAR);
            int M = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            int s = calendar.get(Calendar.SECOND);
            result = String.format(Locale.getDefault(), "%04d/%02d/%02d %02d:%02d:%02d", y, M, d, h, m, s);
        }
        return result;
    }

    /**
     * Combines the app name with the version from getAppVersionName.
     */
    static String getUserAgent(Context context) {
        String version = getAppVersionName(context);
        return ("LovePlaza/" + version + " Android");
    }

    static String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName;

        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0.0";
        }
        return versionName;
    }

    /**
     * The view supplies the window token; HIDE_NOT_ALWAYS leaves the keyboard open if it was
     * forced open by the user.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Does nothing when no dialog exists; clearing the field lets the next showProgress create a
     * new dialog.
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Checks only the GPS provider, not network location.
     */
    static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns 32 lowercase hex digits; masking with 255 stops negative bytes from being
     * sign-extended, so −1 prints as "ff". Returns "" if MD5 is unavailable.
     */
    public static String md5(String data) {
        StringBuilder sb;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            byte[] digest = md.digest();
            sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 255));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            sb = new StringBuilder();
        }
        return sb.toString();
    }

    /**
     * Sums the measured height of every row, the padding and the dividers between rows, then sets
     * that as the list's fixed height so all rows show without inner scrolling. For example, 3
     * rows of 100 px with 2 px dividers and 10 px padding give 300 + 10 + 4 = 314. Without an
     * adapter the list is left unchanged.
     */
    static void setListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                // Gives a ViewGroup row layout params before measuring, since rows inflated
                // without a parent may have none.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // measure(0, 0) uses UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty adapter, so that case yields the
        // padding only.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }

    public static void putPrefInt(Context context, String spName, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // apply() writes asynchronously; the value is then logged at debug level together with its
        // key.
        sharedPreferences.edit().putInt(key, value).apply();
        AppLog.logDebugWithTag("SharedPreferences.apply", key + ": " + value);
    }

    public static void putPrefString(Context context, String spName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Same as putPrefInt, for string values.
        sharedPreferences.edit().putString(key, value).apply();
        AppLog.logDebugWithTag("SharedPreferences.apply", key + ": " + value);
    }

    /**
     * A title of 0 means no title; the dialog cannot be cancelled, and the button, which has no
     * listener, simply closes it.
     */
    public static void showAlert(Context context, int title, int message, int ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) {
            builder.setTitle(context.getString(title));
        }
        builder.setMessage(context.getString(message));
        builder.setPositiveButton(context.getString(ok), null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same as showAlert but takes the message text directly instead of a resource id.
     */
    public static void showAlertWithMessage(Context context, int title, String message, int ok) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != 0) {
            builder.setTitle(context.getString(title));
        }
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(ok), null);
        builder.setCancelable(false);
        builder.show();
    }

    public static void showProgress(Context context, String message) {
        // When a dialog already exists the call is ignored, including its new message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }
}

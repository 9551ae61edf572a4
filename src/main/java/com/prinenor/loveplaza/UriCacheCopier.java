package com.prinenor.loveplaza;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

/**
 * Copies the content behind a Uri into one file in the app cache directory. Each copy with the
 * same extension overwrites the previous one. cachedPath holds the path of the last successful
 * copy and stays "" until then.
 */
class UriCacheCopier {
  private static final String TAG = "u1";

  public String cachedPath = "";

  /**
   * Returns false if the query gives a null or empty cursor, the display name is empty or missing,
   * the stream can't be opened, or an IOException occurs. cachedPath is set only on a true return.
   */
  public boolean copyToCache(Context context, Uri persistedUri) {
    final String fileName;
    {
      Cursor cursor = context.getContentResolver().query(persistedUri, null, null, null, null);
      if (cursor == null) {
        return false;
      }
      boolean hasRow = cursor.moveToFirst();
      int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
      // An empty cursor or a missing DISPLAY_NAME column gives "", which the check below turns
      // into a false return.
      fileName = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : "";
      cursor.close();
    }
    if (TextUtils.isEmpty(fileName)) {
      AppLog.logDebugWithTag(TAG, "fileName.isBlank");
      return false;
    }
    int dotIndex = fileName.lastIndexOf(".");
    // The extension keeps its dot. "photo.jpg" gives ".jpg", so the target is "cache_file.jpg". A
    // name without a dot gives plain "cache_file".
    String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
    File targetFile = new File(context.getCacheDir(),"cache_file"+extension);
    {
      FileOutputStream outputStream = null;
      try {
        InputStream inputStream = context.getContentResolver().openInputStream(persistedUri);
        if (null != inputStream) {
          // Append is false, so bytes from an earlier, longer copy cannot remain at the end of the
          // file.
          outputStream = new FileOutputStream(targetFile, false);
          FileChannel outputChannel = outputStream.getChannel();
          // Copies up to the end of the stream: available() may count only what is buffered.
          outputChannel.transferFrom(Channels.newChannel(inputStream), 0, Long.MAX_VALUE);
          inputStream.close();
        } else {
          return false;
        }
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      } finally {
        // A failure to close is only logged and does not change the return value.
        if (outputStream != null) {
          try {
            outputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    cachedPath = targetFile.getPath();
    return true;
  }

}

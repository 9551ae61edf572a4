/*
 * Holds fixed app settings: the server address and host names, ordered field-name lists for the
 * profile, search, filter and notice forms, four-entry tables of Android array resource ids and
 * int codes split by sex, and the accepted image and video MIME types. Every member is a
 * package-private static, so code in this package reads them directly without creating an
 * instance.
 */
package com.prinenor.loveplaza;

public class AppConfig {

  /**
   * Always returns false, so any code gated on it stays off.
   */
  static boolean isDebugEnabled() {
    return false;
  }

  static String getProtocol() {
    return "https";
  }

  /** The system property loveplaza.baseUrl (a base URL ending in "/") points the app elsewhere. */
  static String getBaseUrl() {
    return System.getProperty("loveplaza.baseUrl", getProtocol() + "://" + getHost("") + "/");
  }

  /**
   * Only "WEB" yields the bare domain, and every other string yields the "app." subdomain. A null
   * target throws NullPointerException, as a switch on a null String does.
   */
  static String getHost(String target) {
    switch (target) {
      case "WEB":
        return "matchsite.example";
      default:
        return "app." + "matchsite.example";
    }
  }

  static final String[] profileFieldNames = new String[]{
          "nickName",
          "address",
          "sex",
          "birthday",
          "selfIntroduction",
          "height",
          "param1",
          "param2",
          "param3",
          "param4",
          "avatar",
          "attachment",
  };
  static final String[] searchFieldNames = new String[]{
          "nickName",
          "area",
          "age",
          "height",
          "param1",
          "param2",
          "param3",
          "param4",
          "image",
          "movie",
  };
  static final String[] filterFieldNames = new String[]{
          "sex",
          "age",
          "area",
          "height",
          "param1",
          "param2",
          "param3",
          "param4",
          "attachment",
          "word",
  };
  /**
   * Holds the same entries as filterFieldNames, with "categoryId" inserted after "area" and
   * "chance" appended at the end.
   */
  static final String[] extendedFilterFieldNames = new String[]{
          "sex",
          "age",
          "area",
          "categoryId",
          "height",
          "param1",
          "param2",
          "param3",
          "param4",
          "attachment",
          "word",
          "chance",
  };

  static final String[] noticeFieldNames = new String[]{
          "notice",
          "area",
          "sex",
          "age",
          "height",
          "param1",
          "param2",
          "param3",
          "param4",
          "attachment",
          "word",
          "messageFlag",
          "message",
  };

  /**
   * These are Android array resource ids from R; each table has four entries, the same count as
   * the male and female param type lists below.
   */
  static final int[] maleProfileParamArrays = new int[]{
          R.array.profileParamsMale1,
          R.array.profileParamsMale2,
          R.array.profileParamsMale3,
          R.array.profileParamsMale4,
  };

  static final int[] femaleProfileParamArrays = new int[]{
          R.array.profileParamsFemale1,
          R.array.profileParamsFemale2,
          R.array.profileParamsFemale3,
          R.array.profileParamsFemale4,
  };

  static final int[] maleParamTypes = new int[]{
          11,
          12,
          13,
          14,
  };

  static final int[] femaleParamTypes = new int[]{
          7,
          8,
          9,
          10,
  };

  static final String[] imageMimeTypes = new String[]{
          "image/jpeg",
          "image/png",
          "image/gif",
  };

  static final String[] videoMimeTypes = new String[] {
          "video/mp4",
          "video/3gpp",
          "video/x-ms-wmv",
          "video/x-msvideo",
          "video/quicktime",
  };
}

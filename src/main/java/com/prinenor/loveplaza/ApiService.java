/*
 * Declares the server endpoints the app calls, as a Retrofit interface in which each method maps
 * to one relative path. Every method returns a Call<String>, so callers get the raw response body
 * as text and parse it themselves. GET methods send their arguments in the query string,
 * @FormUrlEncoded POSTs send them as form fields in the body, and @Multipart POSTs send separate
 * parts so files can travel with text. Almost every call carries the current user's id as "id".
 * Nothing runs until the caller executes or enqueues the returned Call, and the Retrofit instance
 * that implements this interface needs a converter that yields String bodies.
 */
package com.prinenor.loveplaza;

import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import okhttp3.MultipartBody;

/**
 * Package-private, so only code in this package can obtain an implementation through
 * Retrofit.create.
 */
interface ApiService {
    //crossings
    @GET("crossings/changeFlag")
    Call<String> changeCrossingFlag(@Query("id") String userid, @Query("crossing_flag") int crossing_flag);

    @GET("crossings/registSettings")
    Call<String> registCrossingSettings(@Query("id") String userid, @Query("crossing_alert_flag") int crossing_alert_flag, @Query("range") int range, @Query("sex") String sex, @Query("min_age") String min_age, @Query("max_age") String max_age, @Query("min_height") String min_height, @Query("max_height") String max_height, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String attachment, @Query("word") String word, @Query("send_content_flag") int send_content_flag, @Query("send_content") String send_content);

    //crossing_logs
    @GET("crossingLogs/getCrossingLogs")
    Call<String> getCrossingLogs(@Query("id") String userid);

    //messages
    @GET("messages/getUnreadCount")
    Call<String> getUnreadCount(@Query("id") String userid);

    /**
     * message_id and type together name one thread, and the same pair is passed to getMessage,
     * deleteMessages and getThreadCounts, so the values must stay consistent across these calls.
     */
    @GET("messages/getMessageUserId")
    Call<String> getMessageUserId(@Query("id") String userid, @Query("message_id") int message_id, @Query("type") int type);

    /**
     * The message text travels URL-encoded in the query string of a GET, so a long message makes
     * the request URL long; the location is sent as strings.
     */
    @GET("messages/sendRandomMessage")
    Call<String> sendRandomMessage(@Query("id") String userid, @Query("message") String message, @Query("sex") String sex, @Query("round") String round, @Query("gold") String gold, @Query("latitude") String latitude, @Query("longitude") String longitude);

    @GET("messages/getMessageId")
    Call<String> getMessageId(@Query("id") String userid, @Query("user_id") int user_id);

    /**
     * offset pages through one thread's messages, which are named by the same message_id and type
     * pair as in getMessageUserId.
     */
    @GET("messages/getMessage")
    Call<String> getMessage(@Query("id") String userid, @Query("message_id") int message_id, @Query("type") int type, @Query("offset") int offset);

    /**
     * reload is sent as a plain int flag.
     */
    @GET("messages/getAllMessages")
    Call<String> getAllMessages(@Query("id") String userid, @Query("reload") int reload);

    /**
     * Deletion is requested over GET with query parameters, so the request has no body.
     */
    @GET("messages/deleteMessages")
    Call<String> deleteMessages(@Query("id") String userid, @Query("message_id") int message_id, @Query("type") int type);

    /**
     * Unlike most calls here, the message text goes in the form-encoded body rather than the URL.
     */
    @FormUrlEncoded
    @POST("messages/sendMessage")
    Call<String> sendMessage(@Field("id") String userid, @Field("user_id") int user_id, @Field("type") int type, @Field("gold") int gold, @Field("board_id") String board_id, @Field("message") String message);

    /**
     * Posts to the same path as sendMessage but as multipart, and unlike sendMessage it sends no
     * board_id. The caller must wrap each text value in a RequestBody. Retrofit skips a null
     * MultipartBody.Part, so picture or movie can be null when there is no file.
     */
    @Multipart
    @POST("messages/sendMessage")
    Call<String> sendMessageWithAttachment(@Part("id") RequestBody userid, @Part("user_id") RequestBody user_id, @Part("type") RequestBody type, @Part("gold") RequestBody gold, @Part("message") RequestBody message, @Part MultipartBody.Part picture, @Part MultipartBody.Part movie);

    /**
     * Keyed by the same message_id and type pair as the other thread calls.
     */
    @GET("messages/getThreadCounts")
    Call<String> getThreadCounts(@Query("id") String userid, @Query("message_id") int message_id, @Query("type") int type);

    //points
    @GET("points/getActionPoint")
    Call<String> getActionPoint(@Query("id") String userid, @Query("type") int type);

    /**
     * Uses the same path as getActionPoint and only adds target_user_id, so callers can either
     * omit that parameter or send it.
     */
    @GET("points/getActionPoint")
    Call<String> getActionPointForUser(@Query("id") String userid, @Query("type") int type, @Query("target_user_id") int target_user_id);

    /**
     * Spends points on the server; type, gold and target_user_id are all sent as ints.
     */
    @GET("points/usePoint")
    Call<String> usePoint(@Query("id") String userid, @Query("type") int type, @Query("gold") int gold, @Query("target_user_id") int target_user_id);

    //inquiries
    @GET("inquiries/sendInquiry")
    Call<String> sendInquiry(@Query("id") String userid, @Query("content") String content);

    //home
    @GET("homes/android")
    Call<String> getAndroidHome(@Query("version") String version);

    /**
     * Takes no parameters and no user id, so it can be called before any account exists.
     */
    @GET("homes/checkFunction")
    Call<String> checkFunction();

    //articles
    @GET("articles/checkInformations")
    Call<String> checkInformations(@Query("id") String userid);

    /**
     * Sends only the user id; the server chooses the content.
     */
    @GET("articles/getHelpContents")
    Call<String> getHelpContents(@Query("id") String userid);

    /**
     * Here the first parameter is named id and paired with a type code, not used only as the
     * caller's user id.
     */
    @GET("articles/getArticleContents")
    Call<String> getArticleContents(@Query("id") String id, @Query("type") int type);
    
    //settlements
    @FormUrlEncoded
    @POST("settlements/androidConsumable")
    Call<String> settleAndroidConsumable(@Field("id") String userid, @Field("original_json") String original_json, @Field("signature") String signature);

    //secessions
    @GET("secessions/getOptions")
    Call<String> getSecessionOptions(@Query("id") String userid);

    /**
     * Carries out the secession in a single GET, with the reason sent as an int code.
     */
    @GET("secessions/execute")
    Call<String> executeSecession(@Query("id") String userid, @Query("reason") int reason);

    //cities
    @GET("cities/getCities")
    Call<String> getCities(@Query("prefecture_cd") int prefecture_cd);

    //avatars
    @GET("users/getAvatars")
    Call<String> getAvatars(@Query("id") String userid);

    //user
    @GET("users/getUserData")
    Call<String> getUserData(@Query("id") String userid, @Query("target_user_id") int target_user_id, @Query("type") int type, @Query("board_id") String board_id);

    /**
     * Same as getUserData except that no board_id is sent.
     */
    @GET("users/getChatUserData")
    Call<String> getChatUserData(@Query("id") String userid, @Query("target_user_id") int target_user_id, @Query("type") int type);

    /**
     * open_flag is sent as an int.
     */
    @GET("users/getLoginUserData")
    Call<String> getLoginUserData(@Query("id") String userid, @Query("open_flag") int open_flag);

    /**
     * The device position (latitude/longitude) and the search centre
     * (search_latitude/search_longitude) are sent separately, so the search centre can differ from
     * where the device is.
     */
    @GET("users/search")
    Call<String> searchUsers(@Query("id") String userid, @Query("gold") int gold, @Query("order") int order, @Query("sex") String sex, @Query("min_age") String min_age, @Query("max_age") String max_age, @Query("round") String round, @Query("min_height") String min_height, @Query("max_height") String max_height, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String attachment, @Query("word") String word, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("search_latitude") String search_latitude, @Query("search_longitude") String search_longitude);

    /**
     * Takes the same filters as searchUsers without the separate search centre, and adds offset
     * for paging through results.
     */
    @GET("users/thumbnailSearch")
    Call<String> searchThumbnails(@Query("id") String userid, @Query("gold") int gold, @Query("order") int order, @Query("sex") String sex, @Query("min_age") String min_age, @Query("max_age") String max_age, @Query("round") String round, @Query("min_height") String min_height, @Query("max_height") String max_height, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String attachment, @Query("word") String word, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("offset") int offset);

    /**
     * Identifies the target by its numeric id.
     */
    @GET("users/sendWarning")
    Call<String> sendWarning(@Query("id") String userid, @Query("target_user_id") int target_user_id);

    /**
     * Sends the gold amount and the target as ints.
     */
    @GET("users/sendFreeUser")
    Call<String> sendFreeUser(@Query("id") String userid, @Query("gold") int gold, @Query("target_user_id") int target_user_id);

    /**
     * Blocking is requested over GET.
     */
    @GET("users/userBlock")
    Call<String> blockUser(@Query("id") String userid, @Query("target_user_id") int target_user_id);

    /**
     * The address and password go in the form body, not the URL; no user id exists yet at this
     * step.
     */
    @FormUrlEncoded
    @POST("users/preLoginSucceed")
    Call<String> preLoginSucceed(@Field("mail_address") String email, @Field("password") String password);

    /**
     * Form POST with device details. AppUtils provides getAppVersionName, getUserAgent and
     * getAndroidId, which return values of the kinds sent here as version, user_agent and
     * identification_id.
     */
    @FormUrlEncoded
    @POST("users/init")
    Call<String> initUser(@Field("onetime_password") String onetime_password, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("language") String language, @Field("identification_id") String identification_id, @Field("version") String version, @Field("user_agent") String user_agent, @Field("android_advertising_id") String android_advertising_id);

    /**
     * Posts to users/succeed with the existing id plus the credentials, all in the form body.
     */
    @FormUrlEncoded
    @POST("users/succeed")
    Call<String> loginUser(@Field("id") String userid, @Field("mail_address") String email, @Field("password") String password);

    /**
     * A GET with no user id, built only from device, locale and location values; os_type is an
     * int.
     */
    @GET("users/activate")
    Call<String> activateUser(@Query("language") String language, @Query("country") String country, @Query("os_type") int os_type, @Query("identification_id") String identification_id, @Query("user_agent") String user_agent, @Query("android_advertising_id") String android_advertising_id, @Query("latitude") String latitude, @Query("longitude") String longitude);

    /**
     * user is sent as an int and offset pages through the results.
     */
    @GET("users/provisionalSearch")
    Call<String> provisionalSearch(@Query("id") String userid, @Query("user") int user, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("offset") int offset);

    /**
     * sex is sent as an int while age is a String.
     */
    @FormUrlEncoded
    @POST("users/registAll")
    Call<String> registAll(@Field("id") String userid, @Field("sex") int sex, @Field("identification_id") String identification_id, @Field("invitation_code") String invitation_code, @Field("nick_name") String nick_name, @Field("age") String age, @Field("address") String address, @Field("country") String country, @Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * Every text field must be built into a RequestBody by the caller; picture and movie are file
     * parts that Retrofit skips when they are null.
     */
    @Multipart
    @POST("users/registAllProfile")
    Call<String> registAllProfile(@Part("id") RequestBody userid, @Part("nick_name") RequestBody nickName, @Part("address") RequestBody address, @Part("country") RequestBody country, @Part("birth_day") RequestBody birthDay, @Part("latitude") RequestBody latitude, @Part("longitude") RequestBody longitude, @Part("self_introduction") RequestBody selfIntroduction, @Part("height") RequestBody height, @Part("prof1") RequestBody prof1, @Part("prof2") RequestBody prof2, @Part("prof3") RequestBody prof3, @Part("prof4") RequestBody prof4, @Part("prof5") RequestBody prof5, @Part("avatar") RequestBody avatar, @Part MultipartBody.Part picture, @Part MultipartBody.Part movie);

    /**
     * profile_open_cd and the per-field values are all sent in the query string.
     */
    @GET("users/registProfileOpenCds")
    Call<String> registProfileOpenCds(@Query("id") String userid, @Query("profile_open_cd") int profile_open_cd, @Query("nick_name") String nick_name, @Query("area") String area, @Query("age") String age, @Query("height") String height, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("picture") String picture, @Query("movie") String movie);

    /**
     * Shares the path users/registSettings with registLocationSettings; each method sends only its
     * own group of settings.
     */
    @GET("users/registSettings")
    Call<String> registDisplaySettings(@Query("id") String userid, @Query("coord") int coord, @Query("random") int random, @Query("navi") int navi, @Query("alert") int alert);

    /**
     * Same path as registDisplaySettings but sends only the location flag.
     */
    @GET("users/registSettings")
    Call<String> registLocationSettings(@Query("id") String userid, @Query("location") int location);

    /**
     * Returns the caller's code as raw text.
     */
    @GET("users/getInvitationCode")
    Call<String> getInvitationCode(@Query("id") String userid);

    /**
     * Needs no user id; only the address text is sent.
     */
    @GET("users/checkCity")
    Call<String> checkCity(@Query("address") String address);

    /**
     * The address and password go in the form body rather than the URL.
     */
    @FormUrlEncoded
    @POST("users/registMailAddress")
    Call<String> registMailAddress(@Field("id") String userid, @Field("mail_address") String email, @Field("password") String password);

    /**
     * notification_id is sent as a string.
     */
    @GET("users/registNotification")
    Call<String> registNotification(@Query("id") String userid, @Query("notification_id") String notification_id);

    /**
     * Takes no parameters and no user id.
     */
    @GET("users/checkVersion")
    Call<String> checkVersion();

    /**
     * Sends a code entered by the user together with the user's own id.
     */
    @GET("users/sendInvitationCode")
    Call<String> sendInvitationCode(@Query("id") String userid, @Query("invitation_code") String invitation_code);

    //visit_logs
    @GET("visitLogs/getVisitLogs")
    Call<String> getVisitLogs(@Query("id") String userid);

    //favorites
    @GET("favorites/getFavorites")
    Call<String> getFavorites(@Query("id") String userid);

    /**
     * Adds a favourite over GET.
     */
    @GET("favorites/regist")
    Call<String> registFavorite(@Query("id") String userid, @Query("target_user_id") int target_user_id);

    /**
     * Removes a favourite over GET, mirroring registFavorite.
     */
    @GET("favorites/remove")
    Call<String> removeFavorite(@Query("id") String userid, @Query("target_user_id") int target_user_id);

    //unauth/articles
    @GET("articles/unAuthGetArticle")
    Call<String> getUnauthArticle(@Query("language") String language, @Query("type") int type);
}

/*
 * Declares the client's remote HTTP endpoints for Retrofit, which builds the implementation and
 * resolves each relative path against the base URL set when it is built. Every call returns an
 * RxJava Observable of the response body as a String, left for callers to parse. With the usual
 * RxJava call adapter, nothing is sent until subscription, and each subscription sends its own
 * request. Parameters travel in four ways: form fields, multipart parts for binary uploads, a
 * converter-serialized body, or the URL query and path.
 */
package com.norribex.network;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiStores {
    //=========Retrofit2===========
    @FormUrlEncoded
    @POST("Air_User/v1/user/register")
    Observable<String> register(@FieldMap Map<String, String> params);

    /**
     * Field names become the form keys, so "mobile" and "country_code" must match what the server
     * reads. A null argument is skipped rather than sent.
     */
    @FormUrlEncoded
    @POST("Air_User/v1/user/check_mobile")
    Observable<String> checkMobile(@Field("mobile") String mobile,@Field("country_code") String country_code);

    @FormUrlEncoded
    @POST("Air_User/v1/user/getsms_verify_code")
    Observable<String> getMessageCode(@Field("mobile") String mobile,@Field("country_code") String country_code);

    /**
     * Like the form posts around it, login sends its parameters in the request body, so the
     * password stays out of the request URL.
     */
    @FormUrlEncoded
    @POST("Air_User/v1/user/login")
    Observable<String> login(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_User/v1/user/logout")
    Observable<String> loginOut(@Field("user_id") String user_id);

    /**
     * With FieldMap every map entry becomes one form field. Retrofit rejects a null key or value
     * with an IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("Air_User/v1/user/change_password")
    Observable<String> changePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_User/v1/user/change_user_nickname")
    Observable<String> changeNickname(@Field("user_id") String user_id, @Field("nick_name") String nick_name);

    @FormUrlEncoded
    @POST("Air_User/v1/user/suggestion")
    Observable<String> suggestion(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_User/v1/user/forget_password")
    Observable<String> forgetPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Business/v1/business_data/s2c_syncs")
    Observable<String> syncData(@FieldMap Map<String, String> params);

    /**
     * Each map key becomes the name of one multipart part and each RequestBody supplies that
     * part's bytes and content type, which lets files travel alongside text values.
     */
    @Multipart
    @POST("Air_Business/v1/business_data/data_event_up")
    Observable<String> uploadData(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("Air_Business/v1/business_data/c2s_syncs")
    Observable<String> uploadAndSyncData(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("Air_Social/v1/social_realtime/change_user_icon")
    Observable<String> changeUserIcon(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("Air_User/v1/user/change_user_mobile")
    Observable<String> changeMobile(@FieldMap Map<String, String> params);

    /**
     * A GET, so the map entries go into the URL query string rather than a body. Null keys or
     * values are rejected as with the form maps.
     */
    @GET("Air_User/v1/user/check_verify_code")
    Observable<String> checkMessageCode(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_User/v1/user/binding_wechat")
    Observable<String> bind_wx(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_User/v1/user/login_wx")
    Observable<String> login_wx(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_User/v1/user/binding_weibo")
    Observable<String> bind_wb(@FieldMap Map<String, String> params);

    /**
     * The id replaces {id} in the path and is URL-encoded first, so a slash inside it cannot add a
     * path segment.
     */
    @GET("Air_User/v1/user/modify_token/{id}")
    Observable<String> updateThirdToken(@Path("id") String id);

    @FormUrlEncoded
    @POST("Air_User/v1/user/login_weibo")
    Observable<String> login_wb(@FieldMap Map<String, String> params);

    @Multipart
    @POST("Air_Social/v1/social_realtime/scene")
    Observable<String> scene(@PartMap Map<String, RequestBody> params);

    /**
     * Same path as sceneList1 below, but sent as a GET with query parameters, whereas sceneList1
     * posts the same kind of map as a form.
     */
    @GET("Air_Social/v1/social_realtime/scene_list")
    Observable<String> sceneList(@QueryMap Map<String, String> params);

    /**
     * No form encoding here: the map is handed to the converter registered with Retrofit. The wire
     * format, such as JSON, depends on that converter, and without a converter able to handle a
     * Map the call fails.
     */
    @POST("Air_Social/v1/social_realtime/data_curve")
    Observable<String> dataCurve(@Body Map<String, String> params);

    @POST("Air_User/v1/user/remove_weibo")
    Observable<String> removeWb(@Body Map<String, String> params);

    @POST("Air_User/v1/user/remove_qq")
    Observable<String> removeQq(@Body Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Business/v1/business_data/air_event_delete")
    Observable<String> deleteData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Business/v1/business_data/historyChart")
    Observable<String> getHistoryChart(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/scene_list")
    Observable<String> sceneList1(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/like")
    Observable<String> publishPraise(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/like_list")
    Observable<String> getPraiseList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/comment")
    Observable<String> publishComment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/comment_list")
    Observable<String> getCommentList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/scene_alone")
    Observable<String> getUserSceneList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/scene_delete")
    Observable<String> deleteScene(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/comment_tip")
    Observable<String> reportComment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/social_realtime/comment_delete")
    Observable<String> deleteComment(@FieldMap Map<String, String> params);

    /**
     * Sent as a converter-serialized body like dataCurve, unlike the form-encoded comment report
     * above it.
     */
    @POST("Air_Social/v1/social_realtime/scene_tip")
    Observable<String> reportScene(@Body Map<String, String> params);

    @FormUrlEncoded
    @POST("Air_Social/v1/obtain_specialtopic")
    Observable<String> getProjectList(@FieldMap Map<String, String> params);
}

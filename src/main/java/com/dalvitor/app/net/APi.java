/*
 * Declares the Retrofit endpoints the app calls. Each returns a Call<ResponseBody>, so callers
 * read and parse the raw body themselves. The POST endpoints under api/v2 send a channel value in
 * the chain-channel-header header together with a prebuilt OkHttp RequestBody; the other endpoints
 * pass plain path or query values. getQueryAppTopon is overloaded on one path: once with a body
 * and once with three query parameters.
 */
package com.dalvitor.app.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 接口管理类
 */
public interface APi {

    /**
     * The header value goes out on the request as given. The body is a ready OkHttp RequestBody,
     * so its media type and encoding are whatever the caller built.
     */
    @POST("api/v2/wallet-wap/getPassWordMessage")
    Call<ResponseBody> getPassWordMessage(@Header("chain-channel-header") String apiNo, @Body RequestBody body);

    @POST("api/v2/wallet-wap/messageToSetPassword")
    Call<ResponseBody> messageToSetPassword(@Header("chain-channel-header") String apiNo, @Body RequestBody body);

    /**
     * 绑定邮箱
     */
    @POST("api/v2/wallet-wap/bindEmail")
    Call<ResponseBody> bindEmail(@Header("chain-channel-header") String apiNo, @Body RequestBody body);

    /**
     * 发送驗證碼
     */
    @POST("api/v2/wallet-wap/sendEmailCode")
    Call<ResponseBody> sendEmailCode(@Header("chain-channel-header") String apiNo, @Body RequestBody body);

    @POST("api/v2/wallet-wap/queryBalance")
    Call<ResponseBody> getQueryBalance(@Header("chain-channel-header") String apiNo, @Body RequestBody body);

    @POST("api/v2/wallet-wap/accStatusQuery")
    Call<ResponseBody> getAccStatusQuery(@Header("chain-channel-header") String apiNo,@Body RequestBody body);

    @POST("api/v2/exchange-wap/devoteExchange")
    Call<ResponseBody> exchangeMessage(@Header("chain-channel-header") String apiNo,@Body RequestBody body);

    @POST("api/v2/award-wap/interQuery")
    Call<ResponseBody> getInterQuery(@Header("chain-channel-header") String apiNo, @Body RequestBody body);

    @POST("api/v2/wallet/queryDevote")
    Call<ResponseBody> queryDevote(@Header("chain-channel-header") String apiNo, @Body RequestBody body);


    @GET("book/{id}")
    Call<ResponseBody> getbok(@Path("id") int id);


    @GET("")
    Call<ResponseBody> getbok1();


    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path part
     * of the base URL. Paths without it, such as book/{id}, are appended to the base URL's path
     * instead.
     */
    @GET("/ZzRpWbne.mock/{scb}")
    Call<ResponseBody> getMock(@Path("scb") String scb);


    @POST("/mm/hub/device/op")
    Call<ResponseBody> jww_defense(@Body RequestBody body);


    //列表查询
    @GET("/xiaochengxu_api/list.php")
    Call<ResponseBody> getSCB_List(@Query("classid") String act, @Query("page") String id);

    //详情查询
    @GET("/xiaochengxu_api/info.php")
    Call<ResponseBody> getSCB_List_id(@Query("id") String id);


    /**
     * Shares its path with getPPlistDetails. The two differ only in their query parameters: both
     * send act, this one adds pageIndex and pageSize for paging, and the other adds id.
     */
    @GET("wxapp/wxapi.php")
    Call<ResponseBody> getPPlist(@Query("act") String act, @Query("pageIndex")  int id,  @Query("pageSize")  int pageSize);


    @GET("wxapp/wxapi.php")
    Call<ResponseBody> getPPlistDetails(@Query("act") String act, @Query("id") String id);

    @GET("/api/v1/getVideos")
    Call<ResponseBody> getPPt_Ru_Men_Jiao_Cheng(@Query("pid") String pid);


    //-------------------广告查询-------------------------------------------------------------------
    /**
     * 广告查询
     */
    @POST("/traffic-manager/sdk/queryAppTopon")
    Call<ResponseBody> getQueryAppTopon(@Body RequestBody body);

    /**
     * 广告查询
     */
    @POST("/traffic-manager/sdk/queryAppTopon")
    Call<ResponseBody> getQueryAppTopon(@Query("partnerKey") String partnerKey,@Query("appId") String appId, @Query("adId") String adId);


    /**
     * 图片接口
     */
    @GET("/pics")
    Call<ResponseBody> getPics(@Query("reqType") String reqType, @Query("reqFrom") String reqFrom, @Query("query") String query, @Query("start") int start);



}

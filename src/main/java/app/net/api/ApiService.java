/*
 * Declares the backend's HTTP endpoints as a Retrofit interface that ApiClient.getApiService turns
 * into a proxy. Each method returns an RxJava Observable of HttpResult around its payload type,
 * and with the RxJava call adapter the request is only sent once something subscribes. Most paths
 * take a numeric id segment. Lists take paging either as pageNum/pageSize queries or through a
 * free-form query map.
 */
package app.net.api;

import com.welnovel.deer.data.bean.AddWeChatResult;
import com.welnovel.deer.data.bean.BgImg;
import com.welnovel.deer.data.bean.BlackEntity;
import com.welnovel.deer.data.bean.BlackRequest;
import com.welnovel.deer.data.bean.BlackResult;
import com.welnovel.deer.data.bean.CommentBean;
import com.welnovel.deer.data.bean.DataList;
import com.welnovel.deer.data.bean.DeleteBean;
import com.welnovel.deer.data.bean.DeleteMessage;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.FeedbackResult;
import com.welnovel.deer.data.bean.HeadImg;
import com.welnovel.deer.data.bean.HomeBean;
import com.welnovel.deer.data.bean.HotTopic;
import com.welnovel.deer.data.bean.HotTopicBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.IsReg;
import com.welnovel.deer.data.bean.JpushRegResult;
import com.welnovel.deer.data.bean.LikeResult;
import com.welnovel.deer.data.bean.LookBean;
import com.welnovel.deer.data.bean.LookDetailBean;
import com.welnovel.deer.data.bean.MessageAll;
import com.welnovel.deer.data.bean.MessageDetail;
import com.welnovel.deer.data.bean.MessageInfo;
import com.welnovel.deer.data.bean.MessageLikeDetail;
import com.welnovel.deer.data.bean.NameIdBean;
import com.welnovel.deer.data.bean.ProfessionBean;
import com.welnovel.deer.data.bean.ReleaseResult;
import com.welnovel.deer.data.bean.ReplyResult;
import com.welnovel.deer.data.bean.ReportContentBean;
import com.welnovel.deer.data.bean.ReportResult;
import com.welnovel.deer.data.bean.ReportType;
import com.welnovel.deer.data.bean.SendResult;
import com.welnovel.deer.data.bean.ShareResult;
import com.welnovel.deer.data.bean.TopicBean;
import com.welnovel.deer.data.bean.ToppingResult;
import com.welnovel.deer.data.bean.UpdateAllBean;
import com.welnovel.deer.data.bean.UpdateUserInfo;
import com.welnovel.deer.data.bean.UpdateUserInfoResult;
import com.welnovel.deer.data.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * Each map entry becomes a query parameter named by its key, with the value's string form;
     * Retrofit throws IllegalArgumentException for a null key or value in the map.
     */
    @GET("find/dynamic/{id}/info")
    Observable<HttpResult<HomeBean>> getDynamicInfo(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    /**
     * The {id} segment is filled from userId, while the dynamic's own id goes in the dynamicInfoId
     * query and type is sent as given.
     */
    @PUT("find/dynamic/{id}/likes")
    Observable<HttpResult<LikeResult>> likeDynamic(@Path("id") long userId, @Query("dynamicInfoId") long dynamicInfoId, @Query("type") String type);

    /**
     * Same shape as likeDynamic but keyed by commentId; if type is null, Retrofit omits that
     * parameter.
     */
    @PUT("find/comment/{id}/likes")
    Observable<HttpResult<LikeResult>> likeComment(@Path("id") long userId, @Query("commentId") long commentId, @Query("type") String type);

    /**
     * The body is serialized by the first converter factory registered in ApiClient that accepts
     * ReportContentBean; a null body makes Retrofit throw.
     */
    @POST("find/user/{id}/report")
    Observable<HttpResult<ReportResult>> reportUser(@Path("id") long userId, @Body ReportContentBean reportContent);

    @GET("find/user/{id}/report-categories")
    Observable<HttpResult<DataList<ReportType>>> getReportCategories(@Path("id") long id);

    /**
     * Each map key becomes a form part name, and every MultipartBody.Part in the array is appended
     * as its own part, so each must carry its own name and headers.
     */
    @POST("find/dynamic/{id}/release")
    @Multipart
    Observable<HttpResult<ReleaseResult>> releaseDynamic(@Path("id") long id, @PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] image);

    /**
     * The comment text travels as a URL query parameter, so it is URL-encoded and adds to the
     * URL's length.
     */
    @POST("find/comment/{id}/release")
    Observable<HttpResult<ReleaseResult>> releaseComment(@Path("id") long id, @Query("dynamicInfoId") long dynamicId, @Query("content") String content);

    @PUT("find/dynamic/{id}/delete")
    Observable<HttpResult<DeleteBean>> deleteDynamic(@Path("id") long id, @Query("dynamicInfoId") long dynamicInfoId);

    @GET("find/dynamic/{id}/find-title")
    Observable<HttpResult<DataList<HomeBean>>> findDynamicsByTitle(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    /**
     * Returns only NameIdBean entries matching the keywords, while find-title above returns full
     * HomeBean pages.
     */
    @GET("find/dynamic/{id}/search-title")
    Observable<HttpResult<DataList<NameIdBean>>> searchDynamicTitles(@Path("id") long id, @Query("keywords") String keywords);

    @PUT("find/dynamic/{id}/topping")
    Observable<HttpResult<ToppingResult>> toppingDynamic(@Path("id") long id, @Query("dynamicInfoId") long dynamicInfoId);

    @PUT("find/dynamic/{id}/application")
    Observable<HttpResult<AddWeChatResult>> applyDynamicWeChat(@Path("id") long id, @Query("dynamicInfoId") long dynamicInfoId, @Query("message") String message);

    /**
     * Unlike the application endpoint above, this one targets a user through the userId query
     * rather than a dynamic.
     */
    @PUT("find/dynamic/{id}/apply")
    Observable<HttpResult<AddWeChatResult>> applyDynamicContact(@Path("id") long id, @Query("userId") long userId, @Query("message") String message);

    /**
     * Takes no id segment; text fields go in the map and images as separate parts.
     */
    @POST("find/user/reg")
    @Multipart
    Observable<HttpResult<UserInfo>> registerUser(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] image);

    @POST("find/user/{id}/feedback")
    @Multipart
    Observable<HttpResult<FeedbackResult>> submitFeedback(@Path("id") long id, @PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] image);

    @GET("find/message/{id}/all")
    Observable<HttpResult<MessageAll>> getAllMessages(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    /**
     * fromUid fills the first segment and toUid the second.
     */
    @GET("find/message/{id1}/{id2}/messages")
    Observable<HttpResult<DataList<MessageInfo>>> getMessages(@Path("id1") long fromUid, @Path("id2") long toUid, @QueryMap Map<String, Object> filterMap);

    @POST("find/message/{id}/send")
    Observable<HttpResult<SendResult>> sendMessage(@Path("id") long id, @Query("messageId") long messageId, @Query("content") String content);

    /**
     * PUT with only the path id and query-map entries; Retrofit sends an empty body.
     */
    @PUT("find/message/{id}/reply")
    Observable<HttpResult<ReplyResult>> replyToMessage(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    /**
     * Sends the change as a serialized BlackRequest body rather than as query parameters.
     */
    @POST("find/user/{id}/pushOrPull")
    Observable<HttpResult<BlackResult>> updateBlacklistState(@Path("id") long id, @Body BlackRequest blackRequest);

    @PUT("find/message/{id}/updateAll")
    Observable<HttpResult<UpdateAllBean>> updateAllMessages(@Path("id") long id);

    /**
     * Same method and path as getAllMessages; only the declared result type differs, so the
     * response is parsed as a page of MessageDetail.
     */
    @GET("find/message/{id}/all")
    Observable<HttpResult<DataList<MessageDetail>>> getMessageDetails(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    @GET("find/message/{id}/likes")
    Observable<HttpResult<DataList<MessageLikeDetail>>> getMessageLikes(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    /**
     * Only {id1} is in the path; otherId goes in a query parameter literally named id2.
     */
    @DELETE("find/message/{id1}/delete")
    Observable<HttpResult<DeleteMessage>> deleteMessage(@Path("id1") long id, @Query("id2") long otherId);

    @DELETE("find/message/{id}/deleteLikes")
    Observable<HttpResult<DeleteMessage>> deleteMessageLikes(@Path("id") long id, @Query("messageId") long messageId);

    /**
     * pageNum and pageSize are primitive ints, so both are always sent.
     */
    @GET("find/user/{id}/blacklist")
    Observable<HttpResult<DataList<BlackEntity>>> getBlacklist(@Path("id") long id, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @PUT("find/user/{id}/update")
    Observable<HttpResult<UpdateUserInfoResult>> updateUserInfo(@Path("id") long id, @Body UpdateUserInfo updateUserInfo);

    @PUT("find/dynamic/{id}/share")
    Observable<HttpResult<ShareResult>> shareDynamic(@Path("id") long id, @Query("dynamicInfoId") long dynamicInfoId, @Query("mode") String mode);

    @GET("find/dynamic/{id}/screen")
    Observable<HttpResult<DataList<HomeBean>>> screenDynamics(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    /**
     * The second segment carries a dynamic id, and paging is passed as two required int queries.
     */
    @GET("find/dynamic/{id}/{id2}/otherList")
    Observable<HttpResult<DataList<HomeBean>>> getOtherDynamics(@Path("id") long id, @Path("id2") long dynamicInfoId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("find/user/{id}/queryWeixin")
    Observable<HttpResult<UserInfo>> getUserWeixin(@Path("id") long id);

    @GET("find/dynamic/{id}/mylist")
    Observable<HttpResult<DataList<HomeBean>>> listMyDynamics(@Path("id") long id, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("find/dynamic/{id}/hot-topic")
    Observable<HttpResult<DataList<TopicBean>>> getHotTopics(@Path("id") long id);

    @GET("find/user/tags")
    Observable<HttpResult<DataList<NameIdBean>>> getTags();

    @GET("find/user/hot-tags")
    Observable<HttpResult<DataList<NameIdBean>>> getHotTags();

    @GET("find/user/search-tag")
    Observable<HttpResult<DataList<NameIdBean>>> searchTags(@Query("keywords") String keywords);

    @GET("find/user/professions")
    Observable<HttpResult<DataList<ProfessionBean>>> getProfessions();

    /**
     * Sent as the regId query; a null value drops the parameter instead of failing.
     */
    @PUT("find/user/{id}/uploadRegId")
    Observable<HttpResult<JpushRegResult>> uploadRegistrationId(@Path("id") long id, @Query("regId") String registrationId);

    /**
     * Looks up by the phone query alone, with no id segment.
     */
    @GET("find/user/isreg")
    Observable<HttpResult<IsReg>> checkRegistered(@Query("phone") String phone);

    /**
     * The plural hot-topics path with a filter map returns HotTopicBean pages, distinct from the
     * hot-topic path, which takes only the id.
     */
    @GET("find/dynamic/{id}/hot-topics")
    Observable<HttpResult<DataList<HotTopicBean>>> getHotTopicList(@Path("id") long id, @QueryMap Map<String, Object> filterMap);
    @PUT("find/user/{id}/head")
    @Multipart
    Observable<HttpResult<HeadImg>> uploadHeadImage(@Path("id") long id, @Part MultipartBody.Part head);

    @GET("find/dynamic/{id}/hots")
    Observable<HttpResult<HotTopic>> getHotTopicSummary(@Path("id") long id);

    @GET("find/user/{id}/query")
    Observable<HttpResult<UserInfo>> getUserInfo(@Path("id") long id);

    /**
     * Comments are paged and filtered only through the query map, so the map's keys must match
     * what the server reads.
     */
    @GET("find/comment/{id}/query")
    Observable<HttpResult<DataList<CommentBean>>> getComments(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    @PUT("find/user/{id}/background")
    @Multipart
    Observable<HttpResult<BgImg>> uploadBackgroundImage(@Path("id") long id, @Part MultipartBody.Part background);

    @GET("find/user/{id}/look")
    Observable<HttpResult<DataList<LookBean>>> getLookRecords(@Path("id") long id, @QueryMap Map<String, Object> filterMap);

    @GET("find/user/{id}/look-details")
    Observable<HttpResult<LookDetailBean>> getLookDetails(@Path("id") long id, @Query("detailsUserId") long detailsUserId);

    /**
     * A multipart PUT made only of text parts from the map, with no file parts.
     */
    @PUT("find/user/login")
    @Multipart
    Observable<HttpResult<UserInfo>> loginUser(@PartMap Map<String, RequestBody> map);

    /**
     * userId fills the first segment and otherUserId the second.
     */
    @GET("find/user/{id}/{id2}/queryOther")
    Observable<HttpResult<UserInfo>> getOtherUserInfo(@Path("id") long userId, @Path("id2") long otherUserId);

    /**
     * All five values, including the content text, go in the query string of a POST with no body
     * parameter; each is URL-encoded, and Retrofit sends an empty request body.
     */
    @POST("find/censor/text")
    Observable<HttpResult<ExamineBean>> examineText(@Query("userId") long userId, @Query("userPhone") String userPhone,
                                             @Query("userIp") String userIp, @Query("userPlatform") String userPlatform,
                                             @Query("content") String contentText);

    /**
     * Carries a single image part next to the map's text parts.
     */
    @POST("find/censor/images")
    @Multipart
    Observable<HttpResult<ExamineBean>> examineImages(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * Same map-plus-parts form as examineImages, but takes an array, so several images go with the
     * map fields in one request.
     */
    @POST("find/censor/union")
    @Multipart
    Observable<HttpResult<ExamineBean>> examineMixedContent(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] image);

}

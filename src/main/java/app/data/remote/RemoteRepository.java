/*
 * Turns each server call of the service returned by ApiClient.getApiService() into a method that
 * builds the request and returns an RxJava Observable. Query options go into maps, and files
 * become multipart parts. Most methods pass the response through a new ResultTransformer, so
 * callers get the unwrapped payload; the three examine methods return the raw HttpResult instead.
 * The filtered, detail, topic and look lists read the login IP, filter choices and stored location
 * at the moment the method is called, so each request reflects the settings current at that call.
 * The class keeps no fields of its own, and callers share one instance.
 */
package app.data.remote;

import android.text.TextUtils;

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
import com.welnovel.deer.data.bean.UserRegInfo;

import app.net.api.ApiClient;
import app.prefs.AppPrefs;
import app.filter.FilterPreferences;
import app.client.core.transform.ResultTransformer;
import app.util.KvStore;
import app.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Repository for remote server data communication.
 */
public class RemoteRepository {
    /**
     * Created once when the class loads. There is no explicit constructor, so the implicit public
     * one still lets other code build more instances. With no instance state, any copy behaves the
     * same.
     */
    public static final RemoteRepository instance = new RemoteRepository();

    /**
     * Returns the same object as the public field, so both routes reach one shared repository.
     */
    public static RemoteRepository getInstance() {
        return instance;
    }

    /**
     * Paging goes to the server inside a map under the keys "pageNum" and "pageSize", rather than
     * as separate arguments. Each call composes a fresh ResultTransformer, so no transformer is
     * shared between requests.
     */
    public Observable<DataList<MessageDetail>> getMessageDetailPage(long uid, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return ApiClient.getApiService().getMessageDetails(uid, params).compose(new ResultTransformer<>());
    }

    /**
     * Same map-based paging as the message detail page, aimed at the like-detail endpoint for the
     * given user.
     */
    public Observable<DataList<MessageLikeDetail>> getMessageLikeDetailPage(long uid, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return ApiClient.getApiService().getMessageLikes(uid, params).compose(new ResultTransformer<>());
    }

    /**
     * Both user ids go to the service as separate arguments, and paging travels in the map.
     */
    public Observable<DataList<MessageInfo>> getMessageInfoPage(long fromUid, long toUid, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return ApiClient.getApiService().getMessages(fromUid, toUid, params).compose(new ResultTransformer<>());
    }

    /**
     * Unlike the map-based pages above, the page number and size are passed as plain arguments to
     * the service method.
     */
    public Observable<DataList<HomeBean>> getHomeListPage(long uid, int pageNum, int pageSize) {
        return ApiClient.getApiService().listMyDynamics(uid, pageNum, pageSize).compose(new ResultTransformer<>());
    }

    /**
     * The viewed user's id (onlyUid) comes before the caller's uid here, which is the reverse of
     * getUserInfoById, so keep the argument order when editing either method.
     */
    public Observable<DataList<HomeBean>> getHomeListByUser(long onlyUid, long uid, int pageNum, int pageSize) {
        return ApiClient.getApiService().getOtherDynamics(onlyUid, uid, pageNum, pageSize).compose(new ResultTransformer<>());
    }

    /**
     * Takes no user or paging input and returns the whole profession list as one page.
     */
    public Observable<DataList<ProfessionBean>> getProfessions() {
        return ApiClient.getApiService().getProfessions().compose(new ResultTransformer<>());
    }

    public Observable<BlackResult> updateBlacklist(long uid, BlackRequest request) {
        return ApiClient.getApiService().updateBlacklistState(uid, request).compose(new ResultTransformer<>());
    }

    public Observable<UserInfo> getUserInfo(long uid) {
        return ApiClient.getApiService().getUserInfo(uid).compose(new ResultTransformer<>());
    }

    /**
     * The caller's uid goes first and the viewed user's onlyUid second when they reach the
     * service.
     */
    public Observable<UserInfo> getUserInfoById(long uid, long onlyUid) {
        return ApiClient.getApiService().getOtherUserInfo(uid, onlyUid).compose(new ResultTransformer<>());
    }

    /**
     * Despite the shared return type, this reads from the getUserWeixin endpoint rather than
     * getUserInfo.
     */
    public Observable<UserInfo> loadUserInfo(long uid) {
        return ApiClient.getApiService().getUserWeixin(uid).compose(new ResultTransformer<>());
    }

    /**
     * Sends the registration fields to the login endpoint with no files and without the "status"
     * entry that the file-upload variants add.
     */
    public Observable<UserInfo> createUser(UserRegInfo userInfo) {
        return ApiClient.getApiService().loginUser(UserRegParams.buildParams(userInfo)).compose(new ResultTransformer<>());
    }

    /**
     * The parts array is sized from the list, and i walks it in the list's order, so every path
     * fills exactly one slot. Each part uses the same form field name "files" and takes the file's
     * own name as its filename. An OkHttp body built from a File reads the file when the request
     * is written, so an unreadable path fails then and not in this loop.
     */
    public Observable<UserInfo> registerUserWithFiles(UserRegInfo userInfo, List<String> filePaths) {
        MultipartBody.Part[] parts = new MultipartBody.Part[filePaths.size()];
        int i = 0;
        for (String path : filePaths) {
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            parts[i++] = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
        }
        Map<String, RequestBody> params = UserRegParams.buildParams(userInfo);
        // "status" is added after the shared fields are built, as text; for example, status 3
        // becomes "3". put replaces any "status" entry that buildParams may already have produced.
        params.put("status", UserRegParams.toRequestBody("" + userInfo.status));
        return ApiClient.getApiService().registerUser(params, parts).compose(new ResultTransformer<>());
    }

    public Observable<ReleaseResult> publishReleaseWithFiles(long uid, UserRegInfo releaseInfo, List<String> filePaths) {
        Map<String, RequestBody> params = UserRegParams.buildParams(releaseInfo);
        params.put("status", UserRegParams.toRequestBody("" + releaseInfo.status));
        // A null list sends a null parts argument, while an empty list sends a zero-length array;
        // these are two different requests to the service.
        if (filePaths == null) {
            return ApiClient.getApiService().releaseDynamic(uid, params, null).compose(new ResultTransformer<>());
        }
        // The part-building loop matches registerUserWithFiles: one "files" part per path, in list
        // order.
        MultipartBody.Part[] parts = new MultipartBody.Part[filePaths.size()];
        int i = 0;
        for (String path : filePaths) {
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            parts[i++] = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
        }
        return ApiClient.getApiService().releaseDynamic(uid, params, parts).compose(new ResultTransformer<>());
    }

    /**
     * Only type "1" sends the weChatId. Every other type, including null, sends content instead,
     * because "1".equals(null) is false. The field left out is never put in the map.
     */
    public Observable<ReplyResult> replyMessage(long uid, long messageId, String type, String content, String weChatId) {
        Map<String, Object> params = new HashMap<>();
        params.put("messageId", messageId);
        params.put("type", type);
        if ("1".equals(type)) {
            params.put("weChatId", weChatId);
        } else {
            params.put("content", content);
        }
        return ApiClient.getApiService().replyToMessage(uid, params).compose(new ResultTransformer<>());
    }

    public Observable<ReportResult> reportContent(long uid, ReportContentBean reportContentBean) {
        return ApiClient.getApiService().reportUser(uid, reportContentBean).compose(new ResultTransformer<>());
    }

    public Observable<DataList<ReportType>> getReportTypes(long uid) {
        return ApiClient.getApiService().getReportCategories(uid).compose(new ResultTransformer<>());
    }

    /**
     * Builds the home-screen filter from stored preferences at call time. Each optional filter is
     * added only when its stored value is set.
     */
    public Observable<DataList<HomeBean>> getFilteredHomeList(long uid,int pageNum , int pageSize) {
        Map<String, Object> params = new HashMap<>();

        // The login IP from AppPrefs is sent with every filtered request.
        params.put("ip", AppPrefs.getLoginCp());
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);

        // 性别处理
        if (!TextUtils.isEmpty(FilterPreferences.getGender())) {
            // A stored filter gender takes priority when it is non-empty.
            params.put("gender", FilterPreferences.getGender());
        } else {
            // With no stored filter gender, the opposite of the user's own sex is requested: sex
            // "0" gives "1", and any other stored value gives "0".
            if (AppPrefs.getUserSex().equals("0")) {
                 params.put("gender", "1");
            } else {
                params.put("gender", "0");
            }
        }
        // The age bounds are always sent, whatever values FilterPreferences returns.
        params.put("minAge", FilterPreferences.getMinAge());
        params.put("maxAge", FilterPreferences.getMaxAge());

        // 星座
        if (!TextUtils.isEmpty(FilterPreferences.getConstellation()) && !"不限".equals(FilterPreferences.getConstellation())) {
            params.put("constellation", FilterPreferences.getConstellation());
        }

        // The data type, province list and city list are sent unconditionally, as returned by
        // FilterPreferences.
        params.put("dataType", FilterPreferences.getDataType());
        params.put("provinceList", FilterPreferences.getProvinceList());
        params.put("cityList", FilterPreferences.getCityList());
        // The empty default makes a missing longitude skip the location block. Latitude is read
        // and sent only when longitude is present, so the server gets both coordinates or neither.
        String longitude = KvStore.INSTANCE.getStringOrDefault("user_longitude", "");
        // Logs the longitude read from storage before it is checked.
        Logger.i("测试 2 :" + longitude);
        if (!TextUtils.isEmpty(longitude)) {
            params.put("longitude", longitude);
            String latitude = KvStore.INSTANCE.getString("user_latitude");
            params.put("latitude", latitude);
        }

        // 行业、职业和标签
        if (FilterPreferences.getIndustry() != -1L) {
            params.put("industryId", FilterPreferences.getIndustry());
            if (FilterPreferences.getProfession() != -1L) {
                params.put("professionId", FilterPreferences.getProfession());
            }
        }
        // Tags are always included, even when FilterPreferences has none stored.
        params.put("tags", FilterPreferences.getTags());

        return ApiClient.getApiService().screenDynamics(uid, params).compose(new ResultTransformer<>());
    }

    public Observable<DataList<NameIdBean>> getOptionsByKey(String key) {
        // The search key goes to the tag search endpoint without a user id.
        return ApiClient.getApiService().searchTags(key).compose(new ResultTransformer<>());
    }

    public Observable<DataList<NameIdBean>> getUserOptionsByKey(long uid, String key) {
        // The same key search, but scoped to the given user and aimed at dynamic titles.
        return ApiClient.getApiService().searchDynamicTitles(uid, key).compose(new ResultTransformer<>());
    }

    // fromId is accepted but not sent to the server
    public Observable<SendResult> sendMessage(long uid, long fromId, long toId, String content) {
        return ApiClient.getApiService().sendMessage(uid, toId, content).compose(new ResultTransformer<>());
    }

    /**
     * The channel string is passed through unchanged with the dynamic's id.
     */
    public Observable<ShareResult> share(long uid, long id, String channel) {
        return ApiClient.getApiService().shareDynamic(uid, id, channel).compose(new ResultTransformer<>());
    }

    public Observable<DataList<NameIdBean>> getOptionList() {
        return ApiClient.getApiService().getHotTags().compose(new ResultTransformer<>());
    }

    public Observable<ToppingResult> setTopping(long uid, long id) {
        return ApiClient.getApiService().toppingDynamic(uid, id).compose(new ResultTransformer<>());
    }

    public Observable<UpdateAllBean> getUpdateAll(long uid) {
        return ApiClient.getApiService().updateAllMessages(uid).compose(new ResultTransformer<>());
    }

    /**
     * Sends one file under the form field "backgroundIconFile", named after the file on disk.
     */
    public Observable<BgImg> uploadBackground(long uid, String path) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("backgroundIconFile", file.getName(), requestFile);
        return ApiClient.getApiService().uploadBackgroundImage(uid, part).compose(new ResultTransformer<>());
    }

    /**
     * Same single-part upload as the background image, but under the form field "headIconFile".
     */
    public Observable<HeadImg> uploadHeadIcon(long uid, String path) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("headIconFile", file.getName(), requestFile);
        return ApiClient.getApiService().uploadHeadImage(uid, part).compose(new ResultTransformer<>());
    }

    public Observable<UpdateUserInfoResult> updateUserInfo(long uid, UpdateUserInfo updateUserInfo) {
        return ApiClient.getApiService().updateUserInfo(uid, updateUserInfo).compose(new ResultTransformer<>());
    }

    /**
     * Applies for a dynamic's WeChat with the given weChatId. The result type is shared with
     * handleWeChatRequest, which uses a different endpoint.
     */
    public Observable<AddWeChatResult> addWeChat(long uid, long id, String weChatId) {
        return ApiClient.getApiService().applyDynamicWeChat(uid, id, weChatId).compose(new ResultTransformer<>());
    }

    public Observable<JpushRegResult> registerJpush(long uid, String registrationId) {
        return ApiClient.getApiService().uploadRegistrationId(uid, registrationId).compose(new ResultTransformer<>());
    }

    public Observable<AddWeChatResult> handleWeChatRequest(long uid, long id, String value) {
        // The value string is forwarded as-is to the contact-apply endpoint.
        return ApiClient.getApiService().applyDynamicContact(uid, id, value).compose(new ResultTransformer<>());
    }

    public Observable<DataList<BlackEntity>> getBlacklistPage(long uid, int pageNum, int pageSize) {
        return ApiClient.getApiService().getBlacklist(uid, pageNum, pageSize).compose(new ResultTransformer<>());
    }

    public Observable<LikeResult> likeDynamic(long uid, long id, String type) {
        return ApiClient.getApiService().likeDynamic(uid, id, type).compose(new ResultTransformer<>());
    }

    /**
     * The dynamic's id travels in the map next to the paging keys, not as a path-style argument.
     */
    public Observable<DataList<CommentBean>> getCommentPage(long uid, long dynamicInfoId, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicInfoId", dynamicInfoId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return ApiClient.getApiService().getComments(uid, params).compose(new ResultTransformer<>());
    }

    /**
     * Posts a comment: the id and text go to the releaseComment endpoint, though the result type
     * is shared with dynamic publishing.
     */
    public Observable<ReleaseResult> postRelease(long uid, long id, String content) {
        return ApiClient.getApiService().releaseComment(uid, id, content).compose(new ResultTransformer<>());
    }

    // type is accepted but not sent to the server
    public Observable<DeleteBean> deleteItem(long uid, long id, String type) {
        return ApiClient.getApiService().deleteDynamic(uid, id).compose(new ResultTransformer<>());
    }

    /**
     * Deletes a single message by id for the given user.
     */
    public Observable<DeleteMessage> deleteMessage(long uid, long id) {
        return ApiClient.getApiService().deleteMessage(uid, id).compose(new ResultTransformer<>());
    }

    public Observable<DeleteMessage> deleteConversation(long uid, long id) {
        // Uses the message-likes delete endpoint, with the same result type as deleteMessage.
        return ApiClient.getApiService().deleteMessageLikes(uid, id).compose(new ResultTransformer<>());
    }

    /**
     * Sends the dynamic's id and the login IP.
     */
    public Observable<HomeBean> getDynamicDetail(long uid, long dynamicInfoId, double longitude, double latitude) {
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicInfoId", dynamicInfoId);
        params.put("ip", AppPrefs.getLoginCp());
        // A longitude of exactly 0.0 is treated as "no location", so latitude is left out as well.
        // For example, (0.0, 31.2) sends neither coordinate, while (121.5, 0.0) sends both.
        if (longitude != 0.0) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        return ApiClient.getApiService().getDynamicInfo(uid, params).compose(new ResultTransformer<>());
    }

    public Observable<FeedbackResult> submitFeedback(long uid, String dataType, String content, List<String> filePaths) {
        // When no file list is given, the feedback is sent with no file parts, as for an empty
        // list.
        if (filePaths == null) {
            filePaths = new ArrayList<>();
        }
        // Same part construction as registration: one "files" part per path. An empty list yields
        // a zero-length array, not null.
        MultipartBody.Part[] parts = new MultipartBody.Part[filePaths.size()];
        int i = 0;
        for (String path : filePaths) {
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            parts[i++] = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
        }
        // Only the two text fields are sent, each wrapped as a RequestBody; unlike the
        // registration and release requests, no "status" entry is added.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("dataType", UserRegParams.toRequestBody(dataType));
        params.put("content", UserRegParams.toRequestBody(content));
        return ApiClient.getApiService().submitFeedback(uid, params, parts).compose(new ResultTransformer<>());
    }

    public Observable<DataList<HomeBean>> getTopicHomeList(long uid, String topicTitle, double longitude, double latitude, int pageNum, int pageSize) {
        // The topic title, login IP, optional location and paging share one map. The location
        // follows the same 0.0 rule as getDynamicDetail.
        Map<String, Object> params = new HashMap<>();
        params.put("topicTitle", topicTitle);
        params.put("ip", AppPrefs.getLoginCp());
        if (longitude != 0.0) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return ApiClient.getApiService().findDynamicsByTitle(uid, params).compose(new ResultTransformer<>());
    }

    /**
     * The examine methods skip ResultTransformer, so the caller gets the HttpResult wrapper and
     * must read its status and payload itself.
     */
    public Observable<HttpResult<ExamineBean>> examineWithFile(Map<String, RequestBody> params, MultipartBody.Part part) {
        return ApiClient.getApiService().examineImages(params, part);
    }

    public Observable<HttpResult<ExamineBean>> examine(long uid, String type, String name, String value, String extra) {
        // The five text values go straight to the text-examine endpoint in this order.
        return ApiClient.getApiService().examineText(uid, type, name, value, extra);
    }

    public Observable<HttpResult<ExamineBean>> examineWithFiles(Map<String, RequestBody> params, MultipartBody.Part[] parts) {
        // Several parts with shared fields go to the mixed-content endpoint, again without
        // unwrapping.
        return ApiClient.getApiService().examineMixedContent(params, parts);
    }

    public Observable<DataList<NameIdBean>> getNameIdList() {
        // Fetches the full tag list with no user or paging input.
        return ApiClient.getApiService().getTags().compose(new ResultTransformer<>());
    }

    /**
     * Same map-based paging as the message pages, aimed at the hot topic list.
     */
    public Observable<DataList<HotTopicBean>> getHotTopicPage(long uid, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return ApiClient.getApiService().getHotTopicList(uid, params).compose(new ResultTransformer<>());
    }

    // The paging parameters are collected but not sent to the server
    public Observable<DataList<TopicBean>> getTopicPage(long uid, int pageNum, int pageSize) {
        HashMap params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // Only the uid reaches the service, so every call returns the same topic list whatever
        // page is asked for.
        return ApiClient.getApiService().getHotTopics(uid).compose(new ResultTransformer<>());
    }

    public Observable<HotTopic> getHotTopic(long uid) {
        // Returns the hot topic summary as a single object rather than a page.
        return ApiClient.getApiService().getHotTopicSummary(uid).compose(new ResultTransformer<>());
    }

    public Observable<IsReg> checkRegistered(String account) {
        // Takes only the account string, so it can be called before any user id exists.
        return ApiClient.getApiService().checkRegistered(account).compose(new ResultTransformer<>());
    }

    public Observable<LikeResult> likeComment(long uid, long id, String type) {
        // Same parameter shape as likeDynamic, aimed at comments instead of dynamics.
        return ApiClient.getApiService().likeComment(uid, id, type).compose(new ResultTransformer<>());
    }

    public Observable<LookDetailBean> getLookDetail(long uid, long id) {
        return ApiClient.getApiService().getLookDetails(uid, id).compose(new ResultTransformer<>());
    }

    /**
     * Unlike the detail and topic requests, both coordinates are always sent here, including 0.0
     * values.
     */
    public Observable<DataList<LookBean>> getLookPage(long uid, double longitude, double latitude, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("ip", AppPrefs.getLoginCp());
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return ApiClient.getApiService().getLookRecords(uid, params).compose(new ResultTransformer<>());
    }

    /**
     * Paging goes in the map as in the other message pages, but the result is a single MessageAll
     * object rather than a DataList.
     */
    public Observable<MessageAll> getAllMessagePage(long uid, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        return ApiClient.getApiService().getAllMessages(uid, params).compose(new ResultTransformer<>());
    }
}

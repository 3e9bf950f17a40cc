/*
 * Turns a UserRegInfo into a map of multipart form parts keyed by the server's field names, each
 * wrapped as a plain-text RequestBody by toRequestBody. buildParams checks the fields one at a
 * time and adds a part only when its value is present. An absent field is therefore left out of
 * the request instead of being sent blank.
 */
package app.data.remote;

import android.text.TextUtils;

import com.welnovel.deer.data.bean.UserRegInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 将用户信息转换为 multipart 请求参数，空值不提交
 */

public class UserRegParams {

    /**
     * Wraps a value as a text/plain body. The media type names no charset, so OkHttp encodes the
     * string as UTF-8. The MediaType is parsed again on every call.
     */
    public static RequestBody toRequestBody(String value) {
        RequestBody bodyValue = RequestBody.create(MediaType.parse("text/plain"), value);
        return bodyValue;
    }

    /**
     * Each call builds a new HashMap, so part order is not fixed. Callers can also change the
     * returned map without affecting later calls. info must not be null. Every field is tested
     * with TextUtils.isEmpty, which treats both null and "" as absent. Most keys match their field
     * names, but weNum is sent as weixinId and day as date.
     */
    public static Map<String, RequestBody> buildParams(UserRegInfo info) {
        Map<String, RequestBody> data = new HashMap<>();
        if(!TextUtils.isEmpty(info.phoneNum)) {
            data.put("phone", toRequestBody(info.phoneNum));
        }
        if(!TextUtils.isEmpty(info.ip)) {
            data.put("ip", toRequestBody(info.ip));
        }
        if(!TextUtils.isEmpty(info.gender)) {
            data.put("gender", toRequestBody(info.gender));
        }
        if(!TextUtils.isEmpty(info.platform)) {
            data.put("platform", toRequestBody(info.platform));
        }
        if(!TextUtils.isEmpty(info.nickname)) {
            data.put("nickname", toRequestBody(info.nickname));
        }
        if(!TextUtils.isEmpty(info.weNum)) {
            data.put("weixinId", toRequestBody(info.weNum));
        }
        if(!TextUtils.isEmpty(info.imei)) {
            data.put("imei", toRequestBody(info.imei));
        }
        if(!TextUtils.isEmpty(info.model)) {
            data.put("model", toRequestBody(info.model));
        }
        if(!TextUtils.isEmpty(info.sysName)) {
            data.put("sysName", toRequestBody(info.sysName));
        }
        if(!TextUtils.isEmpty(info.sysCode)) {
            data.put("sysCode", toRequestBody(info.sysCode));
        }
        if(!TextUtils.isEmpty(info.networkMode)) {
            data.put("networkMode", toRequestBody(info.networkMode));
        }
        if(!TextUtils.isEmpty(info.year)) {
            data.put("year", toRequestBody(info.year));
        }
        if(!TextUtils.isEmpty(info.month)) {
            data.put("month", toRequestBody(info.month));
        }
        if(!TextUtils.isEmpty(info.day)) {
            data.put("date", toRequestBody(info.day));
        }
        if(!TextUtils.isEmpty(info.constellation)) {
            data.put("constellation", toRequestBody(info.constellation));
        }
        if(!TextUtils.isEmpty(info.country)) {
            data.put("country", toRequestBody(info.country));
        }
        if(!TextUtils.isEmpty(info.province)) {
            data.put("province", toRequestBody(info.province));
        }
        if(!TextUtils.isEmpty(info.city)) {
            data.put("city", toRequestBody(info.city));
        }
        if(!TextUtils.isEmpty(info.district)) {
            data.put("district", toRequestBody(info.district));
        }
        if(!TextUtils.isEmpty(info.autograph)) {
            data.put("autograph", toRequestBody(info.autograph));
        }
        // Coordinates are also skipped when they are exactly the text 0.0, so an unset location is
        // not sent. A value such as 0 or 0.00 does not match and is still sent.
        if(!TextUtils.isEmpty(info.longitude) && !info.longitude.equals("0.0")) {
            data.put("longitude", toRequestBody(info.longitude));
        }
        if(!TextUtils.isEmpty(info.latitude) && !info.latitude.equals("0.0")) {
            data.put("latitude", toRequestBody(info.latitude));
        }
        if(!TextUtils.isEmpty(info.professionId)) {
            data.put("professionId", toRequestBody(info.professionId));
        }
        if(!TextUtils.isEmpty(info.tag1)) {
            data.put("tag1", toRequestBody(info.tag1));
        }
        if(!TextUtils.isEmpty(info.tag2)) {
            data.put("tag2", toRequestBody(info.tag2));
        }
        if(!TextUtils.isEmpty(info.tag3)) {
            data.put("tag3", toRequestBody(info.tag3));
        }
        if(!TextUtils.isEmpty(info.tag4)) {
            data.put("tag4", toRequestBody(info.tag4));
        }
        if(!TextUtils.isEmpty(info.tag5)) {
            data.put("tag5", toRequestBody(info.tag5));
        }
        if(!TextUtils.isEmpty(info.content)) {
            data.put("content", toRequestBody(info.content));
        }
        if(!TextUtils.isEmpty(info.attacheInfoDataType)) {
            data.put("attacheInfoDataType", toRequestBody(info.attacheInfoDataType));
        }
        if(!TextUtils.isEmpty(info.publicStatus)) {
            data.put("publicStatus", toRequestBody(info.publicStatus));
        }
        if(!TextUtils.isEmpty(info.isTopic)) {
            data.put("isTopic", toRequestBody(info.isTopic));
        }
        if(!TextUtils.isEmpty(info.topicTitle)) {
            data.put("topicTitle", toRequestBody(info.topicTitle));
        }
        if(!TextUtils.isEmpty(info.isAnonymous)) {
            data.put("isAnonymous", toRequestBody(info.isAnonymous));
        }
        // An info with every field empty yields an empty map, not null.
        return data;
    }
}

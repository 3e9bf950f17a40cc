/*
 * Stand-in for SMSSDK (MobTech SMS sign-in service, not served). getVerificationCode makes a fresh 6-digit code for
 * the phone and "sends" it: the text message is written to the log (tag SMSSDK, "验证码 <code>（<phone>）").
 * submitVerificationCode accepts exactly the last code sent to that phone; a wrong or empty code, or a phone with no
 * code sent, is refused with status 468, a malformed phone number with status 603. Answers reach the registered
 * handlers on the main thread, as the SDK's JSON error text for refusals.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String tempCode, String country, String phone) {
        if (!isPhone(phone)) {
            dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, refusal(603, "请填写正确的手机号码"));
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (sentCodes) {
            sentCodes.put(key(country, phone), code);
        }
        deliver(phone, code);
        dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (!isPhone(phone)) {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, refusal(603, "请填写正确的手机号码"));
            return;
        }
        String sent;
        synchronized (sentCodes) {
            sent = sentCodes.get(key(country, phone));
            if (sent != null && sent.equals(code)) {
                sentCodes.remove(key(country, phone));
            }
        }
        if (sent == null || code == null || code.isEmpty() || !sent.equals(code)) {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, refusal(468, "需要校验的验证码错误"));
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("phone", phone);
            answer.put("country", country);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, answer);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\d{5,20}");
    }

    private static String key(String country, String phone) {
        return country + "-" + phone;
    }

    private static Throwable refusal(int status, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("description", detail);
            json.put("detail", detail);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Throwable(json.toString());
    }

    /** The text message: written to the log, tag SMSSDK. */
    private static void deliver(String phone, String code) {
        Log.i(TAG, "验证码 " + code + "（" + phone + "）");
    }

    private static void dispatch(int event, int result, Object data) {
        mainHandler.post(() -> {
            for (EventHandler handler : handlers) {
                handler.afterEvent(event, result, data);
            }
        });
    }
}

/*
 * Registers a user in two stages. First, submit uploads the signature text and the first photo for
 * a compliance check. Only a compliant result starts a background public-IP lookup, which then
 * calls fillUserInfo. fillUserInfo completes the shared userRegInfo with device, network, IP and
 * optional map location data, then posts it with all photo paths for registration. The fields
 * written by submit carry state across these stages, so submit must run before startIpLookup or
 * fillUserInfo.
 */
package app.ui.mvp.userinfo;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;

import app.data.remote.RemoteRepository;
import app.data.remote.UserRegParams;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.DeviceUtils;
import app.util.NetworkUtils;
import app.util.ToastHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 处理用户注册等工作的类
 */
public class UserInfoPresenter extends SubscribePresenter<UserInfoView> implements UserInfoContract {

    /**
     * Registration data shared by submit and fillUserInfo; submit replaces the constructor's empty
     * instance with the caller's object, and fillUserInfo fills that object in place.
     */
    public UserRegInfo userRegInfo;

    /**
     * May be null; fillUserInfo copies the region and coordinates from it only when it is non-null
     * and its error code is 0.
     */
    public AMapLocation amapLocation;

    /**
     * Only the first path is sent for checking, but fillUserInfo passes the whole list to
     * registration.
     */
    public List<String> photoPaths;

    /**
     * Becomes the registration status: true gives 1 and false gives 0.
     */
    public boolean statusFlag = false;

    public UserInfoPresenter() {
        userRegInfo = new UserRegInfo();
    }

    /**
     * Stores its arguments in the fields first, because the later stages read them from there
     * rather than from parameters.
     */
    public void submit(UserRegInfo userRegInfo, List<String> photoPaths, AMapLocation aMapLocation, boolean statusFlag) {
        this.photoPaths = photoPaths;
        this.userRegInfo = userRegInfo;
        amapLocation = aMapLocation;
        this.statusFlag = statusFlag;
        showDialog();
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // Concatenating with empty strings turns the stored user id into its text form.
        requestBodyMap.put("userId", UserRegParams.toRequestBody("" + AppPrefs.getUserId() + ""));
        requestBodyMap.put("userPhone", UserRegParams.toRequestBody(AppPrefs.getUserPhone()));
        requestBodyMap.put("userIp", UserRegParams.toRequestBody(AppPrefs.getLoginCp()));
        requestBodyMap.put("userPlatform", UserRegParams.toRequestBody(ChannelHelper.INSTANCE.getChannel(AppContext.getContext())));
        requestBodyMap.put("content", UserRegParams.toRequestBody(userRegInfo.autograph));
        requestBodyMap.put("dataType", UserRegParams.toRequestBody("1"));
        MultipartBody.Part[] fileList = new MultipartBody.Part[1];
        // photoPaths must hold at least one entry; an empty list throws here, after the dialog is
        // already showing.
        File file = new File(photoPaths.get(0));
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sent under the part name files, with the file's own name, as the single element of the
        // array.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("files", file.getName(), photoRequestBody);
        fileList[0] = photo;
        addSubscription(RemoteRepository.getInstance().
                examineWithFiles(requestBodyMap, fileList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> json) {
                        if (isViewAttached()) {
                            if (json.isSuccessful()) {
                                // Only a compliant result goes on to the IP lookup, and the dialog
                                // stays open through the lookup and registration.
                                if (json.data.isCOMPLIANCE()) {
                                    startIpLookup();
                                } else {
                                    dismissDialog();
                                    ToastHelper.INSTANCE.showText(json.message);
                                }
                            } else {
                                dismissDialog();
                                ToastHelper.INSTANCE.showText(json.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }

    /**
     * 联网获取ip
     */
    public final void startIpLookup() {
        // HttpURLConnection blocks, so the lookup runs on a new thread; fillUserInfo therefore
        // also starts on that thread.
        new Thread(() -> fetchPublicIp()).start();
    }

    /**
     * 查询公网ip后填充用户信息
     */
    private void fetchPublicIp() {
        String ipString = "";
        try {
            // When the system property deer.ip.url is set, it replaces the built-in default
            // address.
            URL url = new URL(System.getProperty("deer.ip.url", "http://pv.sohu.com/cityjson"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Any status other than 200 skips reading and parsing and leaves ipString as the empty
            // string.
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                StringBuilder builder = new StringBuilder();
                while ((ipString = reader.readLine()) != null) {
                    builder.append(ipString + "\n");//将读取的字符串添加换行符后累加存放在缓存中
                }
                inputStream.close();
                // Takes the first brace-delimited object in the body. With no "{" or "}",
                // substring throws at runtime, taken by the catch below.
                String json = builder.substring(builder.indexOf("{"), builder.indexOf("}") + 1);
                if (json != null) {
                    try {
                        // optString returns an empty string when cip is absent. The value is saved
                        // to AppPrefs, where submit and ExaminePresenter later read it as the user
                        // IP.
                        ipString = new JSONObject(json).optString("cip");
                        AppPrefs.setLoginCp(ipString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Registration runs whatever the lookup's outcome. It gets the cip value on success and
        // the empty string when nothing was read. Otherwise it gets whatever the read loop left,
        // which is null once the loop has finished, as when the body has no braces or holds bad
        // JSON.
        fillUserInfo(ipString);

    }

    /**
     * 填充用户信息
     */
    public final void fillUserInfo(String ipString) {
        // An empty IMEI is replaced by a fixed placeholder string; in the non-empty case getImei
        // is called a second time for the value.
        userRegInfo.imei = TextUtils.isEmpty(DeviceUtils.getImei(AppContext.getContext())) ? "123" : DeviceUtils.getImei(AppContext.getContext());
        // Manufacturer and model are joined by two spaces.
        userRegInfo.model = DeviceUtils.getManufacturer() + "  " + DeviceUtils.getModel();
        userRegInfo.sysName = DeviceUtils.getSysName();
        userRegInfo.sysCode = DeviceUtils.getSysCode();
        userRegInfo.platform = DeviceUtils.getPlatform(AppContext.getContext());
        userRegInfo.networkMode = NetworkUtils.getNetworkMode(AppContext.getContext());
        userRegInfo.ip = ipString;
        // Without a usable location, the region fields keep whatever the caller's userRegInfo
        // already held.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            userRegInfo.country = "中国";
            userRegInfo.province = amapLocation.getProvince();
            userRegInfo.city = amapLocation.getCity();
            userRegInfo.district = amapLocation.getDistrict();
            userRegInfo.longitude = "" + amapLocation.getLongitude();
            userRegInfo.latitude = "" + amapLocation.getLatitude();
        }
        userRegInfo.status = (statusFlag ? 1 : 0);
        // Posts the filled record with all photo paths; results are observed on the main thread
        // even though this method may start on the lookup thread.
        addSubscription(RemoteRepository.getInstance().registerUserWithFiles(userRegInfo, photoPaths)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (isViewAttached()) {
                            dismissDialog();
                            // 注册成功，保存所在地区
                            AppPrefs.setLocation(userRegInfo.country, userRegInfo.province, userRegInfo.city, userRegInfo.district);
                            getView().showUserInfo(userInfo.userInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));
    }
}

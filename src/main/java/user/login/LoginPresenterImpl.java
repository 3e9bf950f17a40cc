/*
 * Runs phone login. checkRegistered stores the phone and location, shows a dialog and asks the
 * server whether the phone is registered. If it is, a new thread reads the public IP from a
 * configurable URL and stores it in AppPrefs. That thread then calls login, which assembles a
 * UserRegInfo from device, network, phone and location data and sends createUser. The dialog is
 * dismissed when the phone is unregistered, when login returns, or when either request fails.
 */
package user.login;

import app.data.remote.RemoteRepository;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.DeviceUtils;
import app.util.NetworkUtils;

import com.amap.api.location.AMapLocation;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.data.bean.IsReg;
import com.welnovel.deer.data.bean.UserInfo;
import com.welnovel.deer.data.bean.UserRegInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class LoginPresenterImpl extends SubscribePresenter<LoginView> implements LoginPresenter {

    /**
     * Set by checkRegistered and read later by login, so checkRegistered must run first or the
     * registration carries a null phone.
     */
    public String phoneNum;
    /**
     * May be null; login reads it only when it is non-null and reports error code 0.
     */
    public AMapLocation location;

    public static void startLoginFlow(LoginPresenterImpl presenter) {
        presenter.resolveIpInBackground();
    }

    public final void resolveIpInBackground() {
        // The lookup does network I/O off the main thread. login is then called on this same
        // worker thread, so its request is also subscribed from there.
        new Thread(() -> fetchPublicIp()).start();
    }

    private void fetchPublicIp() {
        // the same variable holds each read line and then the parsed ip
        String cip = "";
        try {
            // The system property deer.ip.url overrides the lookup address; without it the default
            // URL is used.
            URL url = new URL(System.getProperty("deer.ip.url", "http://pv.sohu.com/cityjson"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // On a non-200 response nothing is parsed and cip stays the empty string.
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                StringBuilder sb = new StringBuilder();
                // The loop ends only when readLine returns null, so cip is null from here on. If
                // parsing below fails, login receives null rather than "".
                while ((cip = reader.readLine()) != null) {
                    sb.append(cip + "\n");
                }
                in.close();
                // Keeps the first {...} block of the response; without braces indexOf gives -1 and
                // substring throws, which the catch below takes like a failed read.
                String result = sb.substring(sb.indexOf("{"), sb.indexOf("}") + 1);
                if (result != null) {
                    try {
                        // optString returns "" when the response has no "cip" key.
                        cip = new JSONObject(result).optString("cip");
                        // The saved IP is later sent by ProfessionPresenterImpl's examine request
                        // through getLoginCp.
                        AppPrefs.setLoginCp(cip);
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
        // Runs whatever happened above, so a failed lookup still logs in with an empty or null ip.
        login(cip);
    }

    public final void login(String cip) {
        UserRegInfo userRegInfo = new UserRegInfo();
        userRegInfo.imei = DeviceUtils.getImei(AppContext.getContext());
        // Brand and model are joined with two spaces.
        userRegInfo.model = DeviceUtils.getBrand() + "  " + DeviceUtils.getModel();
        userRegInfo.sysName = DeviceUtils.getSysName();
        userRegInfo.sysCode = DeviceUtils.getSysCode();
        userRegInfo.platform = DeviceUtils.getPlatform(AppContext.getContext());
        userRegInfo.networkMode = NetworkUtils.getNetworkMode(AppContext.getContext());
        userRegInfo.ip = cip;
        userRegInfo.phoneNum = phoneNum;
        // Location fields are filled only for a usable fix; otherwise they stay unset. The country
        // is fixed to 中国 whenever a fix is used.
        if (location != null && location.getErrorCode() == 0) {
            userRegInfo.country = "中国";
            userRegInfo.province = location.getProvince();
            userRegInfo.city = location.getCity();
            userRegInfo.district = location.getDistrict();
            // Concatenating with "" turns the double coordinates into strings.
            userRegInfo.longitude = location.getLongitude() + "";
            userRegInfo.latitude = location.getLatitude() + "";
        }
        addSubscription(RemoteRepository
                .getInstance()
                .createUser(userRegInfo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        // Called before the attach check, so the dialog is closed even if the view
                        // has gone.
                        dismissDialog();
                        if (isViewAttached()) {
                            getView().showLoginSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        System.out.println("登录: error--"+e.getMessage());
                    }
                })
        );
    }

    public void checkRegistered(String phone, AMapLocation location) {
        this.phoneNum = phone;
        this.location = location;
        // The dialog opened here stays up through the IP lookup and createUser when the phone is
        // registered.
        showDialog();
        addSubscription(RemoteRepository
                .getInstance()
                .checkRegistered(phone)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<IsReg>() {
                    @Override
                    public void onNext(IsReg isReg) {
                        if (isViewAttached()) {
                            if (isReg.isReg) {
                                LoginPresenterImpl.startLoginFlow(LoginPresenterImpl.this);
                            } else {
                                //未注册
                                dismissDialog();
                                // Hands the phone number back to the view to handle an
                                // unregistered number.
                                getView().showNotRegistered(phone);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        System.out.println("是否注册：error--"+e.getMessage());
                    }
                })
        );
    }
}

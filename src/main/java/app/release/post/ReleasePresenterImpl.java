/*
 * Runs the post-publishing screen: it switches among photo, audio and emoji panels, then sends a
 * post through a compliance check and a release request. publish stores the post's fields and
 * shows a dialog. When images were picked, it compresses them off the main thread and then calls
 * submitExamine; otherwise it calls submitExamine at once with data type 0 (no image) or 2 (one
 * image). A compliant answer starts a thread that looks up the public IP, saves it and passes it
 * to submitRelease, which builds a UserRegInfo and uploads it with photoPaths. The fields set by
 * publish are the state these later asynchronous steps read, so each publish overwrites them
 * before anything is sent.
 */
package app.release.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.ExamineBean;
import com.welnovel.deer.data.bean.HttpResult;
import com.welnovel.deer.data.bean.ReleaseResult;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.presentation.release.emoji.EmojiFragment;
import com.welnovel.deer.presentation.release.photo.PhotoFragment;
import com.welnovel.deer.presentation.release.record.RecordFragment;

import app.data.remote.RemoteRepository;
import app.data.remote.UserRegParams;
import app.paging.SubscribePresenter;
import app.prefs.AppPrefs;
import app.rx.RxSubscriber;
import app.util.ChannelHelper;
import app.util.DeviceUtils;
import app.util.Logger;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

public class ReleasePresenterImpl extends SubscribePresenter<ReleaseView> implements ReleasePresenter {

    /**
     * Used by Luban when publish compresses picked images.
     */
    public Context context;
    /**
     * Hosts the tab fragments; selectTab and showOnlyFragment begin and commit their transactions
     * on it.
     */
    public FragmentManager fm;
    /**
     * Container view id into which each tab fragment is added, once per tab.
     */
    public int containerId;

    /**
     * Post text kept by publish for submitRelease, which runs later on the IP-lookup thread.
     */
    public String content;

    /**
     * Compressed image paths; emptied by each publish, filled by its multi-image branch, and also
     * gets imagePath added when publishing a single image.
     */
    public List<String> photoPaths = new ArrayList<>();
    /**
     * Files sent to the compliance check; emptied by each publish before imagePath or the
     * compressed images are added.
     */
    public List<String> attachmentPaths = new ArrayList<>();

    /**
     * Single-image path from publish; submitExamine always attaches it to the check, but
     * submitRelease uploads it only when there are no compressed images.
     */
    public String imagePath;
    /**
     * Sent as the post's publicStatus in submitRelease.
     */
    public String coverPath;
    public String isTopic;
    public String isAnonymous;
    /**
     * Topic title without its first character; a publish with an empty title leaves the earlier
     * value in place.
     */
    public String topicTitle;

    /**
     * Rebuilt from scratch by each submitRelease.
     */
    public UserRegInfo userRegInfo;

    /**
     * Its place and coordinates are sent only when it is non-null with error code 0.
     */
    public AMapLocation location;

    /**
     * Sent as status 1 when true and 0 otherwise.
     */
    public boolean isFlagged = false;

    /**
     * fm must be the manager that owns containerId, since every tab fragment is added there.
     */
    public ReleasePresenterImpl(Context context, @NonNull FragmentManager fm, int containerId) {
        this.context = context;
        this.fm = fm;
        this.containerId = containerId;
    }




    /**
     * 是否合规
     */
    public void submitExamine(String content, int type) {

        Logger.info("测试类型："+type);

        // Text parts of the multipart check request; every value goes through
        // UserRegParams.toRequestBody.
        Map<String, RequestBody> map = new HashMap<>();

        map.put("userId", UserRegParams.toRequestBody(AppPrefs.getUserId() + ""));

        map.put("userPhone", UserRegParams.toRequestBody(AppPrefs.getUserPhone()));

        // userIp is the address saved by an earlier fetchPublicIp, because the lookup for this
        // post only runs after the check passes.
        map.put("userIp", UserRegParams.toRequestBody(AppPrefs.getLoginCp()));

        map.put("userPlatform", UserRegParams.toRequestBody(ChannelHelper.INSTANCE.getChannel(AppContext.getContext())));

        map.put("content", UserRegParams.toRequestBody(content));

        // type is 0 with no image, 1 after picked images are compressed, and 2 for a single image,
        // as publish chooses it.
        map.put("dataType", UserRegParams.toRequestBody(type + ""));

        // Added on every path, so three compressed images plus an imagePath send four files to the
        // check.
        if (!TextUtils.isEmpty(imagePath)) {
            attachmentPaths.add(imagePath);
        }

        // Sized after imagePath is added so every attachment gets a slot; with no attachments the
        // array has length zero.
        MultipartBody.Part[] parts = new MultipartBody.Part[attachmentPaths.size()];

        if (attachmentPaths != null && attachmentPaths.size() > 0) {

            int index = 0;

            for (String photoPath : attachmentPaths) {
                File file = new File(photoPath);
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Every file goes under the same form name "files", each keeping its own file
                // name.
                MultipartBody.Part part = MultipartBody.Part.createFormData("files",
                        file.getName(), fileBody);
                parts[index] = part;
                index++;
            }
        }

        // The call runs on the IO scheduler, its result is handled on the main thread, and the
        // subscription is registered with the presenter.
        addSubscription(RemoteRepository.getInstance().examineWithFiles(map, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<HttpResult<ExamineBean>>() {
                    @Override
                    public void onNext(HttpResult<ExamineBean> result) {
                        // Nothing is done once the view has detached.
                        if (isViewAttached()) {
                            if (result.isSuccessful()) {

                                //合规
                                if (result.data.isCOMPLIANCE()) {
                                    // The progress dialog stays open here; the release result in
                                    // submitRelease closes it.
                                    startIpThread();
                                } else {
                                    //不合规
                                    dismissDialog();
                                    getView().showNonCompliant();
                                }

                            } else {
                                // The server refused the check itself.
                                dismissDialog();
                                ToastHelper.INSTANCE.showText(result.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers network and parsing failures: the dialog is closed and the
                        // exception message is shown as a toast.
                        super.onError(e);
                        e.printStackTrace();
                        dismissDialog();
                        ToastHelper.INSTANCE.showText(e.getMessage());
                    }
                }));

    }

    /**
     * Shows the fragment tagged with containId, hides every other fragment in fm, then commits ft.
     * A fragment added earlier in the same uncommitted ft is not yet in getFragments, so it is
     * left untouched and stays visible, because added fragments are shown by default.
     */
    public final void showOnlyFragment(FragmentTransaction ft, @IdRes int containId) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment.getTag().equals(String.valueOf(containId))) {
                    ft.show(fragment);
                } else {
                    ft.hide(fragment);
                }
            }
        }
        // Commits even when fm holds no fragments, so an add made by selectTab still takes effect.
        ft.commit();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 选项卡切换
    ///////////////////////////////////////////////////////////////////////////

    @SuppressLint("NonConstantResourceId")
    public boolean selectTab(int itemId) {
        FragmentTransaction ft = fm.beginTransaction();
        // Each tab is tagged with its item id as a string, so its panel is created once and found
        // again on later selections.
        Fragment fragment = fm.findFragmentByTag(String.valueOf(itemId));
        switch (itemId) {
            // The picture, audio and emoji tabs share the same create-if-missing, then show-only
            // steps; for example, tapping audio after picture adds the record panel and hides the
            // photo panel.
            case R.id.iv_picture:
                if (null == fragment) {
                    fragment = PhotoFragment.newInstance();
                    ft.add(containerId, fragment, String.valueOf(itemId));
                }
                showOnlyFragment(ft, itemId);
                return true;
            case R.id.iv_audio:
                if (null == fragment) {
                    fragment = RecordFragment.newInstance();
                    ft.add(containerId, fragment, String.valueOf(itemId));
                }
                showOnlyFragment(ft, itemId);
                return true;
            case R.id.iv_emoji:
                if (null == fragment) {
                    fragment = EmojiFragment.newInstance();
                    ft.add(containerId, fragment, String.valueOf(itemId));
                }
                showOnlyFragment(ft, itemId);
                return true;
        }

        // Any other id returns false, and no panel is shown or hidden.
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期方法
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void start() {
        super.start();
        // The picture panel is the one visible when the screen starts.
        selectTab(R.id.iv_picture);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 表现层方法
    ///////////////////////////////////////////////////////////////////////////

    public void publish(String content, List<String> selectList, String originalPath, String compliancePath, String isTopic, String topicTitle, String isAnonymous, AMapLocation aMapLocation) {
        // The post fields are stored first because submitExamine, and later submitRelease on
        // another thread, read them from fields rather than from parameters.
        this.content = content;

        this.imagePath = originalPath;
        this.coverPath = compliancePath;
        this.isTopic = isTopic;

        // Drops the first character, so a four-character title is stored as three characters.
        if (!TextUtils.isEmpty(topicTitle)) this.topicTitle = topicTitle.substring(1);

        this.isAnonymous = isAnonymous;
        this.location = aMapLocation;
        // Paths of an earlier attempt on this screen are not sent again.
        photoPaths.clear();
        attachmentPaths.clear();

        // The dialog stays open until a failure, a non-compliant answer or the release result
        // closes it.
        showDialog();

        // selectList must be non-null; any picked image sends the post down the compression
        // branch.
        if (selectList.size() > 0) {
            Observable.just(selectList)
                    .observeOn(Schedulers.io())
                    .map(new Func1<List<String>, List<File>>() {
                        @Override
                        public List<File> call(List<String> paths) {
                            // On compression failure null is returned and onNext fails on
                            // files.size(), which ends in onError.
                            List<File> fileList = null;
                            try {
                                Luban.Builder builder = Luban.with(context);
                                builder.load(paths);
                                // Luban leaves files under 200 KB uncompressed.
                                builder.ignoreBy(200);
                                // get() compresses synchronously, which is why this step runs
                                // after observeOn moves it to the IO scheduler.
                                fileList = builder.get();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return fileList;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<File>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression failures, including the null list, end here with a fail
                            // result.
                            dismissDialog();
                            if (isViewAttached()) {
                                getView().showResult("fail");
                            }
                        }

                        @Override
                        public void onNext(List<File> files) {

                            // Cleared again so that only this run's compressed files are listed.
                            photoPaths.clear();
                            attachmentPaths.clear();

                            for (int i = 0; i < files.size(); i++) {
                                photoPaths.add(files.get(i).getAbsolutePath());
                                attachmentPaths.add(files.get(i).getAbsolutePath());
                            }
                            // Type 1 marks compressed images; submitExamine still adds imagePath
                            // when it is set.
                            submitExamine(content, 1);
                        }
                    });
        } else {
            // With no picked images, the type is 0 without an image path and 2 with one.
            if (TextUtils.isEmpty(originalPath)) {

                submitExamine(content, 0);
            } else {
                submitExamine(content,2);
            }
        }


    }

    public final void startIpThread() {

        // The lookup does blocking network I/O, so it runs on a new thread, and submitRelease is
        // then called from that thread.
        new Thread(() -> fetchPublicIp()).start();

    }

    private void fetchPublicIp() {

        // ip also serves as the line buffer, so it ends up null when the response holds no parsable address
        String ip = "";
        //解析网页 得到公网IP

        try {
            // A system property can override the lookup address; otherwise the built-in default is
            // used.
            URL url = new URL(System.getProperty("deer.ip.url", "http://pv.sohu.com/cityjson"));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Any status other than 200 skips parsing, and ip stays an empty string.
            if (con.getResponseCode() == 200) {

                InputStream in = con.getInputStream();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                StringBuilder builder = new StringBuilder();
                while ((ip = bufReader.readLine()) != null) {
                    builder.append(ip).append("\n");
                }
                in.close();
                //jsonp格式所以需要提取json内容
                String jsonString = builder.substring(builder.indexOf("{"), builder.indexOf("}") + 1);
                if (jsonString != null) {

                    try {
                        JSONObject jo = new JSONObject(jsonString);
                        // optString returns an empty string when cip is missing; the saved value
                        // is what the next submitExamine sends as userIp.
                        ip = jo.optString("cip");
                        AppPrefs.setLoginCp(ip);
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
        // Reached after success and after every exception caught above, so the release still goes
        // ahead, with an empty or null ip if the lookup failed.
        submitRelease(ip);
    }

    public final void submitRelease(String ip) {

        userRegInfo = new UserRegInfo();
        userRegInfo.imei = DeviceUtils.getImei(AppContext.getContext());
        userRegInfo.model = DeviceUtils.getBrand() + "  " + DeviceUtils.getModel();
        userRegInfo.sysName = DeviceUtils.getSysName();
        userRegInfo.sysCode = DeviceUtils.getSysCode();
        userRegInfo.platform = DeviceUtils.getPlatform(AppContext.getContext());
        userRegInfo.networkMode = NetworkUtils.getNetworkMode(AppContext.getContext());
        userRegInfo.ip = ip;

        // Sets attacheInfoDataType to match the examine type: 1 for compressed images, 2 for a
        // single imagePath and 0 for none. The single image is added to photoPaths here so that it
        // is uploaded; with no picks and an imagePath, for example, the list has one element and
        // the type is 2.
        if (photoPaths.size() > 0) {
            userRegInfo.attacheInfoDataType = "1";
        } else {
            if (!TextUtils.isEmpty(imagePath)) {
                photoPaths.add(imagePath);
                userRegInfo.attacheInfoDataType = "2";
            } else {
                userRegInfo.attacheInfoDataType = "0";
            }
        }

        userRegInfo.publicStatus = coverPath;
        userRegInfo.content = content;


        // Place and coordinates are filled in only for a non-null location with error code 0; the
        // coordinates are turned into decimal strings.
        if (null != location && location.getErrorCode() == 0) {

            userRegInfo.country = "中国";
            userRegInfo.province = location.getProvince();
            userRegInfo.city = location.getCity();
            userRegInfo.district = location.getDistrict();
            userRegInfo.longitude = "" + location.getLongitude();
            userRegInfo.latitude = "" + location.getLatitude();
        }

        userRegInfo.isTopic = isTopic;
        userRegInfo.topicTitle = topicTitle;
        userRegInfo.isAnonymous = isAnonymous;

        userRegInfo.status = isFlagged ? 1 : 0;

        Logger.info("是否黄图:" + userRegInfo.status+"状态:" + isFlagged);

        // Serialised only for the log line below; the request receives the object itself.
        String userInfoString = new Gson().toJson(userRegInfo);

        Logger.info("是否黄图:" + userInfoString);

        // photoPaths is passed as null when it is empty, so a post without images carries no file
        // list.
        addSubscription(RemoteRepository.getInstance().publishReleaseWithFiles(AppPrefs.getUserId(),userRegInfo, photoPaths.size() > 0 ? photoPaths : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<ReleaseResult>() {
                    @Override
                    public void onNext(ReleaseResult result) {
                        dismissDialog();
                        if (isViewAttached()) {
                            // Only a released value equal to "OK" counts as success; any other
                            // value, including null, reports fail.
                            if ("OK".equals(result.released)) {
                                getView().showResult("success");
                            } else {
                                getView().showResult("fail");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        // The view receives the exception message itself rather than "fail".
                        getView().showResult(e.getMessage());
                    }
                }));
    }
}

/*
 * Runs the main screen: a bottom navigation bar whose selections go to the presenter, which is
 * given the fragment manager and the container, plus an ImageWatcher whose image loading this
 * activity supplies. On create it picks the starting tab, registers a local broadcast receiver and
 * requests location permissions. The news tab is chosen when the launching intent carries extras;
 * otherwise the look tab is chosen. The receiver also switches to news. A successful location fix
 * writes latitude and longitude as strings to KvStore. Back presses go first to the watcher, then
 * to fragments, and only then to a two-second double-press exit.
 */
package com.welnovel.deer.presentation.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gyf.immersionbar.ImmersionBar;
import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.mvp.MvpActivity;

import app.AppManager;
import app.callback.ConfirmCallback;
import app.home.HomeContract;
import app.home.HomePresenter;
import app.home.HomeView;
import app.widget.PicLoadListener;
import app.util.DialogUtils;
import app.util.KvStore;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.ToastHelper;
import app.ui.fragment.FragmentBackHandler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

@SuppressLint("NonConstantResourceId")
public class HomeActivity extends MvpActivity<HomeContract>
        implements HomeView, BottomNavigationView.OnNavigationItemSelectedListener, ImageWatcher.OnPictureLongPressListener, ImageWatcher.Loader
{
    /**
     * Created in the static initializer, so every instance shares it; a no-argument Handler binds
     * to the looper of the thread that first loads this class.
     */
    public static Handler uiHandler;
    /**
     * True only between onResume and onPause; static so other code can read it without an
     * instance.
     */
    public static boolean isResumed;

    static {
        // Process-wide setting, applied once when the class loads rather than per activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        uiHandler = new Handler();
    }

    /**
     * Last error code reported by a location fix. It starts at 5, so onResume calls resumeLocation
     * only after a fix has actually reported 12.
     */
    public int locationErrorCode  = 5;

    @BindView(R.id.bottom_navigation)
    public BottomNavigationView bottomNavigation;
    @BindView(R.id.image_watcher)
    public ImageWatcher mImageWatcher;

    /**
     * Time in milliseconds of the back press that showed the exit toast; 0 at start, so the first
     * press only shows the toast.
     */
    public long lastBackPressTime;
    /**
     * Posted 3000 ms after every resume and removed from uiHandler when the app exits from
     * onBackPressed.
     */
    public Runnable exitTipResetTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Written by the select* callbacks and saved into the state bundle under "selectedTabId".
     */
    @IdRes
    public int selectedTabId;

    /**
     * The same object that createPresenter returns, kept with its concrete type so
     * registerMessageReceiver can call uploadRegId on it.
     */
    public HomePresenter homePresenter;
    /**
     * Kept as a field so onDestroy unregisters the exact instance that registerMessageReceiver
     * registered.
     */
    public MessageReceiver messageReceiver;

    /**
     * The intent carries no extras, so a fresh start from it lands on the look tab.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        return intent;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads on recreation.
        outState.putInt("selectedTabId", selectedTabId);
    }

    /**
     * These view callbacks only record the id; they never change the navigation bar's selection.
     */
    @Override
    public void selectMe(int id) {
        selectedTabId = id;
    }

    @Override
    public void selectNews(int id) {
        selectedTabId = id;
    }

    @Override
    public void selectLook(int id) {
        selectedTabId = id;
    }

    @Override
    public void selectHome(int id) {
        selectedTabId = id;
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
        // Each resume queues another delayed post; earlier posts are only cleared by the removal
        // in onBackPressed.
        uiHandler.postDelayed(exitTipResetTask, 3000);
        // Only a fix that last reported 12 restarts location here, for example when the user comes
        // back from the settings screen opened by the dialog below.
        if( locationErrorCode==AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION ){
            LocationHelper.getInstance().resumeLocation();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * 申请定位权限
     */
    public void requestLocationPermission() {
        // Coarse and fine location are registered on the object from XXPermissions.with, and a
        // callback is passed to request; its onGranted receives the granted list and an all flag,
        // and its onDenied receives the denied list and a never flag.
        XXPermissions permissionHelper = XXPermissions.with(this);
        permissionHelper.permission(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionHelper.permission(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionHelper.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // Location is started only when the all flag is true; a partial grant does nothing
                // here.
                if (all){
                    // startLocation runs before the callback is set, and every fix is then
                    // delivered to onLocated.
                    final LocationHelper helper = LocationHelper.getInstance();
                    helper.startLocation();
                    helper.setLocationCallback(new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocated(@Nullable AMapLocation aMapLocation) {
                            // A null fix is ignored and leaves locationErrorCode unchanged.
                            if (aMapLocation != null) {
                                // Recorded before branching so that onResume always sees the
                                // latest code, including codes outside the 0 and 12 cases below.
                                locationErrorCode = aMapLocation.getErrorCode();
                                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                    Logger.i("测试:"+aMapLocation.getLatitude()+"s1:"+aMapLocation.getLongitude());
                                    // Both values are stored as strings made by concatenating with
                                    // "", e.g. 30.5 becomes "30.5".
                                    KvStore.INSTANCE.put("user_latitude",aMapLocation.getLatitude()+"");
                                    KvStore.INSTANCE.put("user_longitude",aMapLocation.getLongitude()+"");
                                } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                                    DialogUtils.getInstance().showAlertDialog(HomeActivity.this, new ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, "需要获取您的位置才能继续提供服务，请在系统设置开启定位服务");
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // When never is true, a toast and a two-button dialog are shown; the confirm
                // button passes the denied list to XXPermissions.startPermissionActivity.
                if (never) {
                    ToastHelper.INSTANCE.showText("被永久拒绝授权，请手动授予定位权限");
                    // 提示用户打开系统设置页，进行权限授权
                    final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    builder.setTitle("定位服务未开启");
                    builder.setMessage("需要获取您的位置才能继续提供服务，请在系统设置开启定位服务");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 参数是一个 List，可以把拒绝授权的权限都传进去
                            XXPermissions.startPermissionActivity(HomeActivity.this, permissions);
                        }
                    });


                    builder.show();
                }

                // This check also runs in the never case, so the user then sees this second toast
                // as well; a lone background-location entry gets its own message.
                if (permissions.size() == 1 && Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(permissions.get(0))) {
                    // 如果申请后台定位权限被拒绝，提示授权时，需要选择"始终允许"
                    ToastHelper.INSTANCE.showText("没有授予后台定位权限，请您选择\"始终允许\"");
                } else {
                    ToastHelper.INSTANCE.showText("获取定位权限失败");
                }
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null tint list lets the menu icons keep their own colors.
        bottomNavigation.setItemIconTintList(null);
        // This selection happens before the listener is attached on the next line, so it does not
        // reach the presenter; tab content is chosen by the selectTab calls below.
        bottomNavigation.setSelectedItemId(R.id.nav_look);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        // start and setContainer both run before any selectTab call below.
        getPresenter().start();
        getPresenter().setContainer(getSupportFragmentManager(), R.id.container);
        // Any extras at all, whatever their keys, switch to the news tab.
        if (getIntent().getExtras() != null) {
            bottomNavigation.setSelectedItemId(R.id.nav_news);
            getPresenter().selectTab(R.id.nav_news);
        } else {
            // On recreation no tab is selected through the presenter; only a fresh start without
            // extras selects look.
            if (savedInstanceState != null) {
                savedInstanceState.getInt("selectedTabId", R.id.nav_look);
            } else {
                getPresenter().selectTab(R.id.nav_look);
            }
        }

        // The status bar height is passed so the watcher can account for a translucent status bar.
        mImageWatcher.setTranslucentStatus(ImmersionBar.getStatusBarHeight(this));
        //配置error图标
        mImageWatcher.setErrorImageRes(R.mipmap.error_picture);
        // This activity is both the long-press listener and the loader; load below does the loading.
        mImageWatcher.setOnPictureLongPressListener(this);
        mImageWatcher.setLoader(this);
        //动态注册消息接收器
        registerMessageReceiver();
        //申请定位权限
        requestLocationPermission();
    }


    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, and location is stopped after it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
        LocationHelper.getInstance().stopLocation();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the original launch intent and the
        // extras check below would test the wrong one.
        setIntent(intent);
        // Same rule as onCreate; with no extras the current tab is kept.
        if (getIntent().getExtras() != null) {
            bottomNavigation.setSelectedItemId(R.id.nav_news);
            getPresenter().selectTab(R.id.nav_news);
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, matching the order used in onResume.
        isResumed =false;
        super.onPause();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The presenter's boolean is returned as is; returning false leaves the bar showing the
        // previous item as selected.
        return getPresenter().selectTab(item.getItemId());
    }

    @Override
    public void onBackPressed() {
        // When handleBackPressed() returns true, the press is consumed and neither fragments nor the exit logic
        // run.
        if(mImageWatcher.handleBackPressed()){
            return;
        }
        // Fragments get the press first; the double-press exit applies only when no fragment
        // handled it.
        if (!FragmentBackHandler.handleActivityBackPress(this)) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500
            // (difference 1500) exits. A press at 12500 instead shows the toast again and restarts
            // the window.
            if (currentTime - lastBackPressTime < 2000) {
                super.onBackPressed();
                // The shared handler is emptied before exitApp so nothing queued on it runs
                // afterwards.
                uiHandler.removeCallbacks(exitTipResetTask);
                uiHandler.removeCallbacksAndMessages(null);
                AppManager.getCurrent().exitApp();
            } else {
                Toast.makeText(AppContext.getContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            }
        }
    }

    @NonNull
    @Override
    public HomeContract createPresenter() {
        // registerMessageReceiver dereferences homePresenter, so this must have run before
        // onCreate reaches that call.
        homePresenter = new HomePresenter();
        return homePresenter;
    }

    //for receive customer msg from jpush server
    public final void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only the single action below is matched.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        intentFilter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        // Registered with LocalBroadcastManager, so only intents sent through it in this process
        // are delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, intentFilter);
        // The registration id is uploaded each time the receiver is registered, that is, on every
        // onCreate.
        homePresenter.uploadRegId(JPushInterface.getRegistrationID(this));
    }


    /**
     * An inner class rather than a static one, so it can reach bottomNavigation and getPresenter
     * of the enclosing activity.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is checked again so that any other intent delivered here is ignored.
                if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    String messge = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!TextUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    // A matching message switches to the news tab both on the bar and through the
                    // presenter.
                    bottomNavigation.setSelectedItemId(R.id.nav_news);
                    getPresenter().selectTab(R.id.nav_news);
                }
            } catch (Exception e) {
            }
        }
    }
    @Override
    public void onPictureLongPress(ImageView imageView, String url, int position) {

    }

    @Override
    public void load(Context context, String url, ImageWatcher.LoadCallback callback) {
        // load returns nothing itself; any result reaches ImageWatcher only through the callback,
        // which is wrapped in PicLoadListener and attached with into.
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(context).asBitmap();//以Bitmap的形式加载
        bitmapRequest.load(url);
        bitmapRequest.into(new PicLoadListener(callback));
    }
}

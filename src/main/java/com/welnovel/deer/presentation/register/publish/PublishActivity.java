/*
 * Final registration screen: asks for location permission on start and records a successful fix,
 * lets the user pick an avatar, and submits the registration info with photo paths, location and
 * the anonymous flag to the presenter. A picked image goes from onActivityResult through
 * compressAndUpload into photoPaths, which submit reads. The presenter's reply arrives at
 * showUserInfo, which saves the user fields and opens home. Location tracking stops in onDestroy
 * and resumes in onResume when the last error code was 12.
 */
package com.welnovel.deer.presentation.register.publish;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.welnovel.circleimageview.CircleImageView;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.UserInfoDetail;
import com.welnovel.deer.data.bean.UserRegInfo;
import com.welnovel.deer.mvp.MvpLoaderActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.language.LanguageConfig;

import app.Navigator;
import app.callback.ConfirmCallback;
import app.prefs.AppPrefs;
import app.ui.mvp.userinfo.UserInfoContract;
import app.ui.mvp.userinfo.UserInfoPresenter;
import app.ui.mvp.userinfo.UserInfoView;
import app.util.DialogUtils;
import app.util.FileSizeUtils;
import app.util.GlideImageUtils;
import app.util.ImageLoader;
import app.util.KvStore;
import app.util.LocationHelper;
import app.util.Logger;
import app.util.ToastHelper;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class PublishActivity extends MvpLoaderActivity<UserInfoContract> implements UserInfoView,
    View.OnClickListener {
  @BindView(R.id.iv_photo) public CircleImageView iv_photo;
  @BindView(R.id.tv_photo_tip) public TextView tv_photo_tip;
  @BindView(R.id.edt_desc) public EditText edt_desc;
  @BindView(R.id.tv_publish_tip) public TextView tv_publish_tip;
  /**
   * Kept so onDestroy can detach the same instance.
   */
  public DescriptionWatcher descriptionWatcher;
  public boolean anonymous = false;
  /**
   * Default signature, used when the description field is blank or only spaces.
   */
  public String description = "初来乍到,请多关照";
  /**
   * Paths of compressed images, cleared on each new pick and filled by the compressAndUpload
   * callbacks.
   */
  public List<String> photoPaths = new ArrayList<>();
  /**
   * Set only by a fix with error code 0; otherwise it stays null and submit receives null.
   */
  public AMapLocation location;
  public UserRegInfo regInfo;
  public UserInfoPresenter presenter;
  /**
   * Last error code from the location callback; it starts at 5, which is not 12, so onResume does
   * nothing until a callback reports 12.
   */
  public int locationErrorCode = 5;

  public static Intent createIntent(Context context, UserRegInfo regInfo) {
    Intent intent = new Intent(context, PublishActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("reg_user", regInfo);
    intent.putExtras(bundle);
    return intent;
  }


  @Override
  public int getLayoutId() {
    return R.layout.activity_publish;
  }

  /**
   * Coarse and fine location are added to XXPermissions, and the OnPermissionCallback gets the
   * granted list in onGranted and the denied list in onDenied; tracking starts only when all are
   * granted.
   */
  public void requestLocationPermission() {
    XXPermissions permissions = XXPermissions.with(this);
    permissions.permission(Manifest.permission.ACCESS_COARSE_LOCATION);
    permissions.permission(Manifest.permission.ACCESS_FINE_LOCATION);
    permissions.request(new OnPermissionCallback() {
          @Override
          public void onGranted(List<String> granted, boolean allGranted) {
            if (allGranted) {
              LocationHelper locationHelper = LocationHelper.getInstance();
              locationHelper.startLocation();
              locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
                @Override
                public void onLocated(AMapLocation aMapLocation) {
                  if (aMapLocation != null) {
                    // Every non-null result updates locationErrorCode, so onResume acts on the
                    // most recent outcome.
                    locationErrorCode = aMapLocation.getErrorCode();
                    // 定位成功处理同时获取经纬度等信息
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                      location = aMapLocation;
                      // Coordinates are kept as strings by concatenation, e.g. latitude 30.5
                      // becomes "30.5".
                      KvStore.INSTANCE.put("user_latitude", aMapLocation.getLatitude() + "");
                      KvStore.INSTANCE.put("user_longitude", aMapLocation.getLongitude() + "");
                    } else if (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                      DialogUtils.getInstance()
                          .showAlertDialog(PublishActivity.this, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                              Intent intent =
                                  new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
          public void onDenied(List<String> denied, boolean permanentlyDenied) {
            // On permanent denial a toast and a dialog are shown; its positive button passes the
            // denied list to XXPermissions.startPermissionActivity.
            if (permanentlyDenied) {
              ToastHelper.INSTANCE.showText("被永久拒绝授权，请手动授予定位权限");
              AlertDialog.Builder builder = new AlertDialog.Builder(
                  PublishActivity.this);
              builder.setTitle("定位服务未开启");
              builder.setMessage("需要获取您的位置才能继续提供服务，请在系统设置开启定位服务");
              builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                }
              });
              builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                  XXPermissions.startPermissionActivity(PublishActivity.this, denied);
                }
              });
              builder.show();
            }

            // This check runs after the permanent-denial branch as well, so one more toast always
            // follows; a lone denied background-location permission gets its own message, any
            // other denial the generic one.
            if (denied.size() == 1 && Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(denied.get(
                0))) {
              ToastHelper.INSTANCE.showText("没有授予后台定位权限，请您选择\"始终允许\"");
            } else {
              ToastHelper.INSTANCE.showText("获取定位权限失败");
            }
          }
        });
  }

  @NonNull @Override
  public UserInfoContract createPresenter() {
    this.presenter = new UserInfoPresenter();
    return this.presenter;
  }

  /**
   * The path goes to the Luban builder with 200 and an OnCompressListener; on onSuccess, the resulting file's path
   * joins photoPaths and, when cut is true, is also loaded into iv_photo. onError only logs, so a
   * failed compression adds no path.
   */
  public final void compressAndUpload(String path, boolean cut) {
    Luban.Builder compressBuilder = Luban.with(this);
    compressBuilder.load(path);
    compressBuilder.ignoreBy(200);
    compressBuilder.setCompressListener(new OnCompressListener() {
          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess(File result) {
            Logger.info("文件大小 2 " + FileSizeUtils.getPathSize(result.getAbsolutePath()));
            photoPaths.add(result.getAbsolutePath());

            if (cut) {
              GlideImageUtils.loadImageWithOptions(PublishActivity.this,
                  result.getAbsolutePath(), iv_photo);
            }
          }

          @Override
          public void onError(Throwable error) {
            Logger.info("压缩失败" + error.getMessage());
          }
        });
    compressBuilder.launch();
  }

  public final void setupDescriptionWatcher() {
    initLoader();
    descriptionWatcher = new DescriptionWatcher();
    edt_desc.addTextChangedListener(descriptionWatcher);
  }

  @Override
  public void onPresenterLoaded(UserInfoContract presenter) {
    this.presenter = (UserInfoPresenter) presenter;
    this.presenter.start();
  }

  @Override
  public void showUserInfo(UserInfoDetail user) {
    // User id, nickname, grade, head image and gender are written to AppPrefs before
    // Navigator.openHome is called.
    AppPrefs.setUserId(user.uId);
    AppPrefs.setUserNickname(user.nickname);
    AppPrefs.setVipGrade(user.grade);
    AppPrefs.setUserHead(user.headImg);
    AppPrefs.setUserSex(user.gender);
    Navigator.openHome(this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // CHOOSE_REQUEST is the same request code passed to selection.forResult below, so only this picker's result is
    // handled; other codes or a cancelled pick are ignored. photoPaths is cleared first so a new
    // pick replaces older paths; the getCutPath() path goes with cut true and is previewed, the getPath() path
    // only joins the list, so one pick adds up to two paths.
    if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
      // 如果返回数据
      List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
      Logger.info("文件大小 裁剪 :" + FileSizeUtils.getPathSize(selectList.get(0)
          .getCutPath()));
      Logger.info("文件大小 原始:" + FileSizeUtils.getPathSize(selectList.get(0)
          .getPath()));
      // 清空之前若存在的数据
      photoPaths.clear();
      // 压缩裁剪好的图片路径  显示预览
      compressAndUpload(selectList.get(0)
          .getCutPath(), true);
      // 上传原始大小
      compressAndUpload(selectList.get(0)
          .getPath(), false);
      tv_photo_tip.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onClick(View view) {
    // tv_photo_tip is registered as a click target in onCreate but has no case here, so it falls
    // to default.
    switch (view.getId()) {
      case R.id.iv_photo:
        // Storage and camera permissions are requested first; the picker is built only when both
        // are granted.
        XXPermissions permissions = XXPermissions.with(this);
        permissions.permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        permissions.permission(Manifest.permission.CAMERA);
        permissions.request(new OnPermissionCallback() {
              @Override
              public void onGranted(List<String> granted, boolean allGranted) {
                if (allGranted) {
                  // The selection settings end with forResult(CHOOSE_REQUEST), the request code onActivityResult
                  // checks.
                  PictureSelectionModel selection = PictureSelector.create(PublishActivity.this)
                      .openGallery(PictureMimeType.ofImage());
                  selection.isEnableCrop(true);
                  selection.isCamera(true);
                  selection.imageSpanCount(3);
                  selection.circleDimmedLayer(true);
                  selection.cutOutQuality(60);
                  selection.showCropFrame(false);
                  selection.showCropGrid(false);
                  selection.rotateEnabled(false);
                  selection.setLanguage(LanguageConfig.CHINESE);
                  selection.withAspectRatio(6, 6);
                  selection.freeStyleCropEnabled(true);
                  selection.selectionMode(PictureConfig.SINGLE);
                  selection.imageEngine(ImageLoader.getInstance());
                  selection.forResult(PictureConfig.CHOOSE_REQUEST);
                }
              }

              @Override
              public void onDenied(List<String> denied, boolean permanentlyDenied) {
                // On permanent denial the denied list is passed to XXPermissions.startPermissionActivity; otherwise only a toast
                // is shown.
                if (permanentlyDenied) {
                  ToastHelper.INSTANCE.showText("被永久拒绝授权，请手动授予存储权限");
                  XXPermissions.startPermissionActivity(PublishActivity.this, denied);
                } else {
                  ToastHelper.INSTANCE.showText("获取存储权限失败");
                }
              }
            });
        break;
      case R.id.tv_submit:
        //上传图片以及信息
        //设置签名
        if (photoPaths == null) {
          tv_photo_tip.setVisibility(View.VISIBLE);
          return;
        }

        // The description is replaced only by non-blank trimmed text, e.g. "  hi " becomes "hi";
        // blank input keeps the current value.
        if (!TextUtils.isEmpty(edt_desc.getText()
            .toString()
            .trim())) {
          description = edt_desc.getText()
              .toString()
              .trim();
        }
        regInfo.autograph = description;

        // Submits only when at least one compressed path has been added; otherwise the user is
        // asked to upload an avatar.
        if (photoPaths != null && photoPaths.size() > 0) {
          presenter.submit(regInfo, photoPaths, location, anonymous);
        } else {
          ToastHelper.INSTANCE.showText("请上传头像");
        }

        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    regInfo = (UserRegInfo) getIntent().getSerializableExtra("reg_user");
    setupDescriptionWatcher();
    bindOnClickLister(this, new int[]{R.id.iv_photo, R.id.tv_photo_tip, R.id.tv_submit});
    // Location is requested on every creation of this screen.
    requestLocationPermission();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops tracking on the shared LocationHelper instance that requestLocationPermission started.
    LocationHelper.getInstance()
        .stopLocation();
    if (descriptionWatcher != null) {
      edt_desc.removeTextChangedListener(descriptionWatcher);
      descriptionWatcher = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resumes only after a callback reported 12, the case that offered the location settings
    // dialog.
    if (locationErrorCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
      LocationHelper.getInstance()
          .resumeLocation();
    }
  }

  /**
   * Only afterTextChanged acts: it hides tv_publish_tip once the description field is empty, and
   * nothing here shows it again.
   */
  public class DescriptionWatcher implements TextWatcher {
    public DescriptionWatcher() {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
      if (editable.length() <= 0) {
        tv_publish_tip.setVisibility(View.INVISIBLE);
      }
    }
  }
}

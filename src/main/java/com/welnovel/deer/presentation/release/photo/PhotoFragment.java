/*
 * Shows a grid of device photos behind a camera tile and tracks which ones the user picks, limited
 * by maxCount (4). After storage permission is granted, a background thread scans MediaStore into
 * the static folderList and posts message 272 to PhotoHandler, which on the main thread dismisses
 * the progress dialog and gives the reversed list to the adapter. A tap toggles an item's check
 * flag, changes the static selectedPaths set at once and reports a copy to the host activity's
 * SelectionListener, while the separate selectedCount changes later through handler messages 1 and
 * 2. A camera capture is added at the top as already selected. Selection state is static, shared
 * by all instances and reset in onDestroy.
 */
package com.welnovel.deer.presentation.release.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnovel.deer.R;
import com.welnovel.deer.data.bean.FolderBean;
import com.welnovel.deer.mvp.MvpLoaderFragment;
import com.welnovel.deer.util.GridSpaceItemDecoration;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import app.mvp.ContextView;
import app.release.post.draft.DraftContract;
import app.release.post.draft.DraftPresenter;
import app.storage.StoragePaths;
import app.util.DensityUtil;
import app.util.PermissionDialog;
import app.util.Logger;
import app.util.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 本地相册
 */

@SuppressLint("NonConstantResourceId")
public class PhotoFragment extends MvpLoaderFragment<DraftContract> implements ContextView {
    @BindView(R.id.gridview)
    public GridView mGridView;
    /**
     * Static so static helpers such as removeSelectedPathAndRefresh can refresh the grid; set in
     * initRecyclerView and set to null in onDestroy.
     */
    public static PhotoBaseAdapter photoAdapter;
    public DraftPresenter presenter;
    public String savePath;
    /**
     * Evaluated once when the fragment is constructed; from API 29 the capture goes to a new
     * MediaStore row rather than to an app file.
     */
    public boolean isAndroidQ = Build.VERSION.SDK_INT >= 29;
    /**
     * Filled by the scan thread, then reversed and passed as this same list object to the adapter
     * through setNewData.
     */
    public static List<FolderBean> folderList = new ArrayList<>();

    /**
     * Kept apart from selectedPaths: it is changed through messages 1 and 2, by a capture and by
     * removeSelectedPathAndRefresh, so it can trail the set size until queued messages run.
     */
    public static int selectedCount = 0;
    /**
     * A Set, so adding a path that is already picked leaves the size unchanged; each change is
     * reported to listener as a new list.
     */
    public static Set<String> selectedPaths = new HashSet<>();

    /**
     * Created in onViewCreated before the storage request, since the scan thread posts its
     * completion here.
     */
    public Handler handler;

    @BindView(R.id.rv_img)
    public RecyclerView rvImg;
    public List<String> imagePaths = new ArrayList<>();
    /**
     * The host activity, cast in onViewCreated; static so the static add and remove helpers can
     * reach it, and set to null in onDestroy.
     */
    public static SelectionListener listener;
    /**
     * Bound compared against both selectedPaths size and selectedCount in the click handlers and
     * PhotoHandler.
     */
    public int maxCount = 4;

    // 定义一个用于传递数据的接口
    public interface SelectionListener {
        /**
         * Receives a copy of the whole current selection, not only the path just added.
         */
        void onSelectionAdded(List<String> selectedPaths);

        /**
         * Also receives the whole remaining selection after a removal.
         */
        void onSelectionRemoved(List<String> selectedPaths);
    }

    public static Fragment newInstance() {
        PhotoFragment fragment = new PhotoFragment();
        return fragment;
    }

    @NonNull
    @Override
    public DraftContract createPresenter() {
        presenter = new DraftPresenter();
        return presenter;
    }

    /**
     * Reverses folderList in place, so items show in the opposite of the cursor's order; reached
     * from PhotoHandler, so it runs on the handler's main thread.
     */
    public final void reverseAndSetData() {
        Collections.reverse(folderList);
        photoAdapter.setNewData(folderList);
    }

    public final void initRecyclerView() {
        photoAdapter = new PhotoBaseAdapter();
        rvImg.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvImg.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil.dp2px(getViewContext(), 5.0F), DensityUtil.dp2px(getViewContext(), 5.0F)));
        ((SimpleItemAnimator) rvImg.getItemAnimator()).setSupportsChangeAnimations(false);
        rvImg.setAdapter(photoAdapter);
        View header = getLayoutInflater().inflate(R.layout.header_camera, rvImg, false);
        photoAdapter.addHeaderView(header);
        // Makes the camera header take one grid cell like a photo instead of a full row.
        photoAdapter.setHeaderViewAsFlow(true);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens only while fewer than maxCount paths are picked, so the
                // capture, which is added as picked, stays within the limit.
                if (getSelectedPaths().size() < getMaxCount(PhotoFragment.this)) {
                    openCamera();
                } else {
                    ToastHelper.INSTANCE.showText("你最多只能选择" + getMaxCount(PhotoFragment.this) + "张相片");
                }
            }
        });
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BaseQuickAdapter passes a position that already excludes the header, so it
                // indexes getData() directly.
                FolderBean bean = photoAdapter.getData().get(position);
                // Example with maxCount 4: three paths picked and an unchecked item tapped adds a
                // fourth path, and message 1 later raises selectedCount from 3 to 4; with four
                // picked, the else branch below runs.
                if (getSelectedPaths().size() < getMaxCount(PhotoFragment.this)) {
                    if (bean.isCheck()) {
                        removeSelectedPath(bean.getFirstImgPath());
                        getHandler(PhotoFragment.this).sendEmptyMessage(2);
                    } else {
                        // The add also checks selectedCount; message 1 is sent either way, and
                        // PhotoHandler repeats the limit check before counting.
                        if (currentSelectedCount() < getMaxCount(PhotoFragment.this)) {
                            addSelectedPath(bean.getFirstImgPath());
                        }
                        getHandler(PhotoFragment.this).sendEmptyMessage(1);
                    }
                    // Toggled only after the selection change, so the isCheck calls above read the
                    // state from before this tap.
                    bean.setCheck(!bean.isCheck());
                    photoAdapter.notifyDataSetChanged();
                } else {
                    if (bean.isCheck()) {
                        removeSelectedPath(bean.getFirstImgPath());
                        getHandler(PhotoFragment.this).sendEmptyMessage(2);
                        bean.setCheck(!bean.isCheck());
                        photoAdapter.notifyDataSetChanged();
                        // A deselection frees a place: no limit message, which would count it again.
                        return;
                    }
                    // At the limit an unchecked tap leaves the item unchecked; message 1 then
                    // shows the limit toast once selectedCount has reached maxCount.
                    getHandler(PhotoFragment.this).sendEmptyMessage(1);
                }
            }
        });
        // Applies the same selection rule as the item click, for clicks on an item's child views.
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FolderBean bean = photoAdapter.getData().get(position);
                if (getSelectedPaths().size() < getMaxCount(PhotoFragment.this)) {
                    if (bean.isCheck()) {
                        removeSelectedPath(bean.getFirstImgPath());
                        getHandler(PhotoFragment.this).sendEmptyMessage(2);
                    } else {
                        if (currentSelectedCount() < getMaxCount(PhotoFragment.this)) {
                            addSelectedPath(bean.getFirstImgPath());
                        }
                        getHandler(PhotoFragment.this).sendEmptyMessage(1);
                    }
                    bean.setCheck(!bean.isCheck());
                    photoAdapter.notifyDataSetChanged();
                } else {
                    if (bean.isCheck()) {
                        removeSelectedPath(bean.getFirstImgPath());
                        getHandler(PhotoFragment.this).sendEmptyMessage(2);
                        bean.setCheck(!bean.isCheck());
                        photoAdapter.notifyDataSetChanged();
                        return;
                    }
                    getHandler(PhotoFragment.this).sendEmptyMessage(1);
                }
            }
        });

    }

    /**
     * Uses a weak reference, so messages that arrive after the fragment is collected are dropped;
     * so are those that arrive after onDestroy, such as the scan's 272.
     */
    public static class PhotoHandler extends Handler {
        public WeakReference<PhotoFragment> activityRef;

        public PhotoHandler(PhotoFragment activity) {
            activityRef = new WeakReference<PhotoFragment>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PhotoFragment activity = activityRef.get();
            if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                switch (msg.what) {
                    // Sent by the scan thread once folderList is filled; closes the dialog opened
                    // in loadImages and shows the reversed list.
                    case 272:
                        getProgressDialog(activity).dismiss();
                        Logger.i("结束时间:" + System.currentTimeMillis());
                        PhotoFragment.reverseFolders(activity);
                        // 在这里更新UI
                        break;
                    // Opens the camera, which first asks for the camera permission.
                    case 4:
                        activity.openCamera();
                        break;
                    case 1:
                        // Example: selectedCount 3 and maxCount 4 gives 3 + 1 = 4, not above 4, so
                        // the count becomes 4; another message 1 gives 5 > 4 and only shows the
                        // toast.
                        if ((getSelectedCount() + 1) > getMaxCount(activity)) {
                            ToastHelper.INSTANCE.showText("你最多只能选择" + PhotoFragment.getMaxCount(activity) + "张相片");
                        } else {
                            incrementSelectedCount();
                        }
                        break;
                    case 2:
                        // Keeps selectedCount from going below zero: at 0 a message 2 is ignored.
                        if (getSelectedCount() - 1 >= 0) {
                            decrementSelectedCount();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Static and reached from the adapter listeners; it calls listener, which is set from
     * onViewCreated until onDestroy.
     */
    public static void addSelectedPath(String imagePath) {
        selectedPaths.add(imagePath);
        listener.onSelectionAdded(new ArrayList<>(selectedPaths)); // 通知更新
    }

    public static void removeSelectedPath(String imagePath) {
        selectedPaths.remove(imagePath);
        listener.onSelectionRemoved(new ArrayList<>(selectedPaths)); // 通知更新
    }

    /**
     * Deselects a path from outside the grid: it lowers selectedCount directly rather than through
     * message 2, and unchecks each folderList entry with that path, refreshing the adapter per
     * match. Example: selectedCount 2 and one matching entry leave the count at 1 and that entry
     * unchecked.
     */
    public static void removeSelectedPathAndRefresh(String imagePath) {
        selectedPaths.remove(imagePath);
        listener.onSelectionRemoved(new ArrayList<>(selectedPaths)); // 通知更新
        if (selectedCount - 1 >= 0) {
            selectedCount--;
        }
        int size = folderList.size();
        for (int i = 0; i < size; i++) {
            String path = folderList.get(i).getFirstImgPath();
            // imagePath is the receiver, so it must not be null; a null path in folderList only
            // fails to match.
            if (imagePath.equals(path)) {
                folderList.get(i).setCheck(false);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shown by loadImages and dismissed when message 272 is handled.
     */
    public ProgressDialog progressDialog;
    /**
     * Output target given to the camera; on API 29 and above onActivityResult resolves the file
     * path from it.
     */
    public Uri cameraUri;
    /**
     * Set before launch below API 29; filled from cameraUri after the result on API 29 and above.
     */
    public String cameraPath;


    /**
     * Permission callbacks: onGranted() runs with the granted result and onDenied() with the denied result, where
     * noGranted means permanently denied.
     */
    public void openCamera() {
        // Asks through the fragment, so the result is delivered to this fragment's callback.
        XXPermissions helper = XXPermissions.with(PhotoFragment.this);
        helper.permission("android.permission.CAMERA");
        helper.request(new OnPermissionCallback() {
            @SuppressLint("QueryPermissionsNeeded")
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 确保有相机应用来处理此Intent
                    if (cameraIntent.resolveActivity(getViewContext().getPackageManager()) != null) {
                        Uri imageUri = null;
                        // The empty MediaStore row's URI becomes the output target; its file path
                        // is not known until after capture.
                        if (isAndroidQ) {
                            imageUri = insertImageUri();
                        } else {
                            // 创建用于保存图片以及可能存在的相片文件的File
                            File imageFile = null;
                            try {
                                imageFile = createImageFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            // 如果文件成功创建，存储当前照片路径
                            if (imageFile != null) {
                                cameraPath = imageFile.getAbsolutePath();
                                Uri photoUri = null;
                                // From API 24 a file URI cannot be handed to another app, so the
                                // file is shared through a FileProvider whose authority is the
                                // package name plus .fileprovider.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    photoUri = FileProvider.getUriForFile(getViewContext(),
                                            getViewContext().getPackageName() + ".fileprovider",
                                            imageFile);
                                } else {
                                    photoUri = Uri.fromFile(imageFile);
                                }
                                imageUri = photoUri;
                            }
                        }
                        // Stored before launch for onActivityResult; when it is null no target
                        // exists and the camera is not started.
                        cameraUri = imageUri;
                        // 如果有一个位置来保存图片
                        if (imageUri != null) {
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            // 赋予写权限
                            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // Request code 0x10 is the one onActivityResult checks.
                            startActivityForResult(cameraIntent, 0x10);
                        }
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean noGranted) {
                if (noGranted) {
                    ToastHelper.INSTANCE.showText("被永久拒绝授权，请手动授予拍照权限");
                    // Sends the user to the app's permission settings to grant it by hand.
                    XXPermissions.startPermissionActivity(PhotoFragment.this, permissions);
                } else {
                    ToastHelper.INSTANCE.showText("获取拍照权限失败");
                }
            }
        });
    }

    /**
     * 创建拍照用的图片文件，存储不可用时返回null
     */
    @SuppressLint("SimpleDateFormat")
    public final File createImageFile() throws IOException {
        // 创建一个图片文件名
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date());
        // File names differ only by the second of capture.
        String imageFileName = timeStamp + 156 + ".jpg";
        File storageDir = getViewContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdir creates only the Pictures folder itself under the app's external files directory.
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageFileName);
        // A null here leaves imageUri null in openCamera, so no camera is launched.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * 在媒体库中插入一条图片记录，用于保存拍照结果
     */
    public final Uri insertImageUri() {
        Uri mImageUri;
        // Falls back to the internal images collection when external storage is not mounted; a
        // null from insert also stops openCamera.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            mImageUri = getViewContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());
        } else {
            mImageUri = getViewContext().getContentResolver().insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    new ContentValues());
        }
        return mImageUri;
    }

    @Override
    public void onPresenterLoaded(DraftContract presenter) {
        // The cast relies on createPresenter returning a DraftPresenter; start() runs as soon as
        // the presenter is stored.
        this.presenter = (DraftPresenter) presenter;
        this.presenter.start();
    }

    /**
     * Points savePath at the shared images directory and creates it together with any missing
     * parent folders.
     */
    public final void initSavePath() {
        savePath = StoragePaths.IMAGES_DIR;
        File dirFile = new File(savePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * Asks for all-files access; only a full grant starts the scan here, and onEvent can start it
     * later.
     */
    public final void requestStoragePermission() {
        XXPermissions helper = XXPermissions.with(getViewContext());
        helper.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        helper.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    loadImages();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean noGranted) {
                if (noGranted) {
                    // Both denial cases show the permission dialog and differ only in the message;
                    // no scan starts.
                    PermissionDialog.INSTANCE.showPermissionDialog(getViewContext(), permissions, "被永久拒绝授权，请手动授予存储权限");
                } else {
                    PermissionDialog.INSTANCE.showPermissionDialog(getViewContext(), permissions, "请打开存储权限，保证相册功能正常使用");
                }
            }
        });
    }

    /**
     * Shows a dialog, so it must run on the main thread; only the MediaStore query runs on the new
     * thread.
     */
    public final void loadImages() {
        //确认是否有存储卡（默认内置存储也认为有存储卡）
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastHelper.INSTANCE.showText("当前存储卡不可用");
            return;
        }
        //提示用户
        progressDialog = ProgressDialog.show(getViewContext(), null, "正在加载...");
        // Cleared before the thread starts, so a rescan replaces the list instead of appending to
        // it.
        folderList.clear();

        Logger.i("开始时间:" + System.currentTimeMillis());
        //开子线程，扫描全部图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                //扫描图片
                Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getViewContext().getContentResolver();
                Cursor cursor = mContentResolver.query(mImgUri, null, null, null, null);
                //扫描手机中所有图片
                while (cursor.moveToNext()) {
                    String firstImagePathTemp = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // getColumnIndexOrThrow throws if the WIDTH column is absent; rows whose width
                    // is 0 are left out below.
                    int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));

                    if (width > 0) {
                        FolderBean bean = new FolderBean();
                        bean.setFirstImgPath(firstImagePathTemp);
                        // Filled from the background thread; the grid only sees the list after
                        // message 272 passes it to the adapter on the main thread.
                        getFolderList().add(bean);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                Logger.i("结束时间2 :" + System.currentTimeMillis());
                // Signals that the scan is done; the handler does the UI work on its own thread.
                getHandler(PhotoFragment.this).sendEmptyMessage(272);
            }
        }).start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_ly;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // The host activity must implement SelectionListener, or this cast throws
        // ClassCastException.
        listener = (SelectionListener) getActivity();// 获取Activity的引用
        // Created before the permission request so the scan thread finds it when it finishes.
        handler = new PhotoHandler(PhotoFragment.this);
        // Message 272 is handled only after this method returns, and by then initRecyclerView
        // below has created photoAdapter.
        requestStoragePermission();
        initSavePath();
        initRecyclerView();

    }

    /**
     * Resolves a content URI to a file through its DATA column; with no cursor the URI's own path
     * is used. managedQuery leaves the cursor's lifecycle to the activity.
     */
    public final File getFileFromUri(Uri uri) {
        File file = null;
        // 通过媒体库查询图片的真实路径
        String[] proj = {MediaStore.Files.FileColumns.DATA};
        Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null, null, null);
        if (actualimagecursor == null) {
            file = new File(uri.getPath());
        } else {
            int actualimageColumnIndex = actualimagecursor.getColumnIndexOrThrow(
                    MediaStore.Files.FileColumns.DATA);
            // Reads the first row only; the single-row URI of the inserted capture has exactly
            // one.
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor.getString(actualimageColumnIndex);
            file = new File(img_path);
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("请求码 1 ：" + requestCode);
        // Handles only the camera request from openCamera; a cancelled capture leaves the
        // selection unchanged.
        if (requestCode == 0x10) {
            if (resultCode == Activity.RESULT_OK) {
                if (isAndroidQ) {
                    // On API 29 and above the path is only known now, by looking up the row behind
                    // cameraUri.
                    cameraPath = getFileFromUri(cameraUri).getAbsolutePath();
                    Log.e("cameraPath2", cameraUri.getPath() + ";" + cameraPath);
                } else {
                    Log.e("cameraPath", cameraPath);
                }

                FolderBean bean = new FolderBean();
                bean.setCheck(true);
                bean.setFirstImgPath(cameraPath);
                // Data index 0, so the capture appears right after the camera header, already
                // checked.
                photoAdapter.addData(0, bean);
                // Adds the path and raises selectedCount directly, without the handler; the limit
                // was checked before the camera opened.
                selectedPaths.add(cameraPath);
                listener.onSelectionAdded(new ArrayList<>(selectedPaths)); // 通知更新
                selectedCount++;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the event bus to match the register call in onViewCreated, which runs
        // each time the view is created.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清除适配器的引用
        photoAdapter = null;

        // 清除Handler的回调和消息
        handler.removeCallbacksAndMessages(null);

        // 清除其他静态集合
        selectedCount = 0;
        // These are static and shared, so they are emptied for the next instance.
        folderList.clear();
        selectedPaths.clear();
        imagePaths.clear();
        listener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String permission) {
        switch (permission) {
            case "android.permission.MANAGE_EXTERNAL_STORAGE":
                loadImages();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live static list as a raw List; the scan thread adds to it through this method.
     */
    public static List getFolderList() {
        return folderList;
    }

    /**
     * Returns the value from before the increment; callers in this file ignore it.
     */
    public static int incrementSelectedCount() {
        return selectedCount++;
    }

    /**
     * Returns the value from before the decrement; PhotoHandler ignores it.
     */
    public static int decrementSelectedCount() {
        return selectedCount--;
    }

    public static int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Returns the same value as getSelectedCount.
     */
    public static int currentSelectedCount() {
        return selectedCount;
    }

    public static ProgressDialog getProgressDialog(PhotoFragment activity) {
        return activity.progressDialog;
    }

    public static boolean isAndroidQ(PhotoFragment fragment) {
        return fragment.isAndroidQ;
    }

    public static PhotoBaseAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    public static void reverseFolders(PhotoFragment fragment) {
        fragment.reverseAndSetData();
    }

    /**
     * Returns the live set, not a copy, as a raw Set; the click handlers compare its size with
     * maxCount.
     */
    public static Set getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Sets the field and returns the same URI.
     */
    public static Uri setCameraUri(PhotoFragment fragment, Uri mImageUri) {
        fragment.cameraUri = mImageUri;
        return mImageUri;
    }

    /**
     * Sets the field and returns the same path.
     */
    public static String setCameraPath(PhotoFragment fragment, String cameraPath) {
        fragment.cameraPath = cameraPath;
        return cameraPath;
    }

    public static int getMaxCount(PhotoFragment fragment) {
        return fragment.maxCount;
    }

    public static void loadImagesFromFragment(PhotoFragment fragment) {
        fragment.loadImages();
    }

    public static Uri createImageUri(PhotoFragment fragment) {
        return fragment.insertImageUri();
    }

    public static File createImageFile(PhotoFragment fragment) throws IOException {
        return fragment.createImageFile();
    }

    /**
     * Returns null until onViewCreated has created the handler.
     */
    public static Handler getHandler(PhotoFragment fragment) {
        return fragment.handler;
    }
}

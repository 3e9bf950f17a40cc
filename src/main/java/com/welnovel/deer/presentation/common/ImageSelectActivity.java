/*
 * Lets the user pick up to a set number of device images, or take a new photo, and returns the
 * chosen paths to the caller. onCreate reads the limit, then loadFolders scans MediaStore on a
 * worker thread to collect image folders and the largest one. When the scan ends it posts message
 * 272 to SelectHandler, which fills the grid on the main thread. The selection is kept in static
 * fields reached through the static helpers. Every exit path (done button, back, camera result,
 * destroy) clears it.
 */
package com.welnovel.deer.presentation.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import butterknife.BindView;

import com.welnovel.deer.AppContext;
import com.welnovel.deer.R;
import com.welnovel.deer.base.BaseActivity;
import com.welnovel.deer.data.bean.FolderBean;

import app.storage.StoragePaths;
import app.imageselect.adapter.ImageSelectAdapter;
import app.util.ToastHelper;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择图片
 */
@SuppressLint("NonConstantResourceId")

public class ImageSelectActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tb)
    public Toolbar tb;
    @BindView(R.id.select)
    public TextView selectImage;


    /**
     * Grid data: the "null###" marker first, then the full path of every matching image in each
     * scanned folder, in folder order.
     */
    public List<String> imagePaths = new ArrayList<>();

    /**
     * Filled by the worker thread in loadFolders and read on the main thread only after message
     * 272 arrives.
     */
    public List<FolderBean> folders = new ArrayList<>();

    @BindView(R.id.gridview)
    public GridView mGridView;

    public ImageSelectAdapter gridAdapter;

    /**
     * Folder with the highest image count found in the scan; while it is null, setupGridAdapter
     * does not fill the grid.
     */
    public File largestFolder;
    // 最大文件夹长度
    public int largestCount;
    /**
     * A SelectHandler; it must exist before loadFolders runs, since the scan thread posts to it.
     */
    public Handler handler;

    public ProgressDialog loadingDialog;

    public String saveDir;
    /**
     * Absolute path of the captured photo. It is set before the camera starts on older storage, or
     * resolved from cameraUri after the result under scoped storage.
     */
    public String cameraPath;
    /**
     * Output location handed to the camera app, kept so onActivityResult can resolve it.
     */
    public Uri cameraUri;
    /**
     * Upper limit on selections, read from the "photo_count" extra in onCreate.
     */
    public int maxSelect = 0;
    /**
     * True from API 29, where the photo goes into a MediaStore entry instead of a file in app
     * storage.
     */
    public boolean useScopedStorage = Build.VERSION.SDK_INT >= 29;
    public Toast toast;
    /**
     * Static, so the selection outlives this instance. selectedCount is tracked separately from
     * the set's size.
     */
    public static Set<String> selectedPaths = new HashSet<>();
    public static int selectedCount = 0;

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
     * arriving after it is gone are dropped.
     */
    public static class SelectHandler extends Handler {
        public WeakReference<ImageSelectActivity> activityRef;

        public SelectHandler(ImageSelectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ImageSelectActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Example with maxSelect 4: at count 4, 5 > 4 shows the limit toast and
                        // leaves the count; at count 2 the count becomes 3 and the button reads
                        // 完成(3/4).
                        if (selectedCount + 1 > activity.maxSelect) {
                            activity.toast = Toast.makeText(AppContext.getContext(), "你最多只能选择" + activity.maxSelect + "张相片", Toast.LENGTH_SHORT);
                            activity.toast.setGravity(Gravity.CENTER, 0, 0);
                            activity.toast.show();
                        } else {
                            selectedCount++;
                            activity.selectImage.setText("完成(" + selectedCount + "/" + activity.maxSelect + ")");
                        }
                        break;
                    case 2:
                        // Keeps the count from going below zero.
                        if (selectedCount - 1 >= 0) {
                            selectedCount--;
                            activity.selectImage.setText("完成(" + selectedCount + "/" + activity.maxSelect + ")");
                        }
                        break;
                    // Sent by the scan thread in loadFolders once folders is complete.
                    case 272:
                        activity.loadingDialog.dismiss();
                        //获取到文件夹列表后，开始绑定图片列表
                        activity.setupGridAdapter();
                        break;
                    case 4:
                        //调起拍照
                        activity.requestCameraPermission();
                        break;
                }
            }
        }
    }

    /**
     * Adding a path already present leaves the set unchanged; selectedCount is not touched here.
     */
    public static void addSelectedPath(String path) {
        Log.e("新选择的图片", path);
        selectedPaths.add(path);
        Log.e("当前选择的图片有", selectedPaths.toString());
    }

    public static void removeSelectedPath(String path) {
        Log.e("移除的图片", path);
        selectedPaths.remove(path);
        Log.e("当前选择的图片有", selectedPaths.toString());
    }

    public static boolean isSelected(String path) {
        Log.e("当前选择的图片有", selectedPaths.toString());
        return selectedPaths.contains(path);
    }

    public static int currentSelectedCount() {
        return selectedCount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    /**
     * Asks for CAMERA through XXPermissions. Only when every requested permission is granted and
     * some app handles ACTION_IMAGE_CAPTURE does it build an output URI and start the camera with
     * request code 16, which onActivityResult matches.
     */
    public void requestCameraPermission() {
        XXPermissions permissionRequest = XXPermissions.with(this);
        permissionRequest.permission(Manifest.permission.CAMERA);
        permissionRequest.request(new OnPermissionCallback() {
                    @SuppressLint("QueryPermissionsNeeded")
                    @Override
                    public void onGranted(List<String> permissionList, boolean isAllGranted) {
                        if (isAllGranted) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                // A local that shadows the field; it is copied into the field
                                // before launch so the result handler can read it.
                                Uri cameraUri = null;
                                if (useScopedStorage) {
                                    cameraUri = createMediaUri();
                                } else {
                                    File cameraFile = null;
                                    try {
                                        cameraFile = createImageFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // If the file could not be made, the URI stays null and the
                                    // camera is not started.
                                    if (cameraFile != null) {
                                        cameraPath = cameraFile.getAbsolutePath();
                                        if (Build.VERSION.SDK_INT >= 24) {
                                            cameraUri = FileProvider.getUriForFile(ImageSelectActivity.this, getPackageName() + ".fileprovider", cameraFile);
                                        } else {
                                            cameraUri = Uri.fromFile(cameraFile);
                                        }
                                    }
                                }
                                ImageSelectActivity.this.cameraUri = cameraUri;
                                if (cameraUri != null) {
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                    // Lets the camera app write to the content URI.
                                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    startActivityForResult(takePictureIntent, 16);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedList, boolean isAlwaysDenied) {
                        // After a permanent denial the user is sent to the permission screen
                        // through XXPermissions, because asking again would not show a dialog.
                        if (isAlwaysDenied) {
                            ToastHelper.INSTANCE.showText("被永久拒绝授权，请手动授予拍照权限");
                            XXPermissions
                                    .startPermissionActivity(ImageSelectActivity.this, deniedList);
                        } else {
                            ToastHelper.INSTANCE.showText("获取拍照权限失败");
                        }
                    }


                });

    }

    /**
     * The name is the 14-digit timestamp followed by the digits 156 and .jpg, in the app-specific
     * Pictures directory. Only the location is made here, not the file. Null is returned when that
     * storage is not mounted.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String imageFileName = timeStamp + 156 + ".jpg";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        File tempFile = new File(storageDir, imageFileName);

        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * Inserts an empty image row and returns its content URI for the camera to write into. It uses
     * the internal volume when external storage is not mounted.
     */
    public final Uri createMediaUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 初始化展示图片的GridView
     */
    public final void setupGridAdapter() {
        // largestFolder is set in loadFolders to the folder with the most images. If the scan found
        // no folder, this returns early and the grid is never filled.
        if (largestFolder == null) {
            return;
        }
        int folderSize = folders.size();
        Log.e("初始化的时候文件夹", folders.toString());

        // Marker entry at position 0, ahead of any real image path.
        imagePaths.add("null###");
        for (int i = 0; i < folderSize; i++) {
            String dir = folders.get(i).getDir();
            // Each folder is listed again from disk with the scan's extension filter, so the grid
            // shows files present now rather than MediaStore rows. The suffix match is
            // case-sensitive, so .JPG is skipped.
            List<String> list = Arrays.asList(new File(dir).list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String filename) {
                    return filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png");
                }
            }));
            Log.e("TAG", "图片长度: " + list.size());

            int count = list.size();
            // 拼接出图片的完整路径
            for (int j = 0; j < count; j++) {
                // Example: dir /sdcard/DCIM/Camera and a.jpg give /sdcard/DCIM/Camera/a.jpg.
                imagePaths.add(dir + "/" + list.get(j));
            }
        }

        // The adapter gets the handler and the limit along with the path list.
        gridAdapter = new ImageSelectAdapter(this, imagePaths, "", handler, maxSelect);
        mGridView.setAdapter(gridAdapter);
    }

    /**
     * 返回
     */
    private void onNavigationClick(View view) {
        // Going back discards the selection; both static fields are reset so the next launch
        // starts empty.
        selectedPaths.clear();
        selectedCount = 0;
        onBackPressed();


    }

    /**
     * 扫描图片所在的文件夹
     */
    public final void loadFolders() {
        // Without mounted external storage the scan is skipped and no message 272 is sent, so the
        // grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastHelper.INSTANCE.showText("当前存储卡不可用");
            return;
        }
        loadingDialog = ProgressDialog.show(this, null, "正在加载...");
        /*
         * 新建一个线程来扫描图片，并获得图片最多的文件夹
         */
        new Thread() {
            @Override
            public void run() {
                FolderBean folderBean = new FolderBean();
                // 扫描图片：MediaStore
                // 被添加到SD卡并且已经被媒体扫描器扫描到.
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = getContentResolver();
                // 扫描查询图片.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        HashSet<String> set = new HashSet<String>();
                        cursor.moveToPosition(-1); // 从第一行开始，moveToNext 不跳过它
                        while (cursor.moveToNext()) {
                            // 图片的路径
                            String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            File file = new File(fileName);
                            File parentFile = file.getParentFile();
                            if (parentFile == null) {
                                continue;
                            }
                            String path = parentFile.getAbsolutePath();
                            Log.e("TAG", "测试路径:" + path);


                            // 利用一个HashSet防止多次扫描同一个文件夹，避免图片多次被读取.
                            if (set.contains(path)) {
                                continue;
                            }
                            set.add(path);
                            FolderBean mFolder = new FolderBean();
                            mFolder.setDir(path);
                            mFolder.setFirstImgPath(fileName);
                            // A folder that cannot be listed is skipped but stays in set, so later
                            // rows from it are not tried again.
                            if (parentFile.list() == null) {
                                continue;
                            }
                            // The count comes from matching files on disk, not from how many
                            // MediaStore rows share the folder.
                            int picSize = parentFile.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    return filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png");
                                }
                            }).length;
                            mFolder.setCount(picSize);
                            folders.add(mFolder);
                            // A strict comparison, so when two folders have equal counts the first
                            // one found stays as largestFolder.
                            if (picSize > largestCount) {
                                largestCount = picSize;
                                largestFolder = parentFile;
                            }
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // 通知Handler扫描图片完成
                handler.sendEmptyMessage(272);
            }
        }.start();
    }


    public final void initViews() {
        tb.setNavigationOnClickListener(view -> onNavigationClick(view));

        // Creates the images directory if it is absent; mkdirs also creates missing parents.
        saveDir = StoragePaths.IMAGES_DIR;
        File dirFile = new File(saveDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The button starts at 0 of the limit, so maxSelect must be set before initViews, as
        // onCreate does.
        selectImage.setText("完成(0/" + maxSelect + ")");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles only the camera request from requestCameraPermission. A cancelled capture leaves
        // the screen open with its selection.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            if (useScopedStorage) {
                // Under scoped storage the file path is looked up from the MediaStore row behind
                // cameraUri.
                cameraPath = getFileFromUri(cameraUri).getAbsolutePath();
                Log.e("cameraPath2", cameraUri.getPath() + ";" + cameraPath);
            } else {
                Log.e("cameraPath", cameraPath);

            }
            // The photo joins the images already ticked and all are returned together. The static
            // state is then cleared.
            selectedPaths.add(cameraPath);
            Intent result = new Intent();
            result.putStringArrayListExtra("path", new ArrayList<>(selectedPaths));
            // The set is copied into a new list before clear(), so the returned paths stay intact.
            setResult(105, result);
            selectedPaths.clear();
            selectedCount = 0;
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        // Done button: returns the current selection, possibly empty, with the same result code
        // and "path" key as the camera path.
        Log.e("pathSelect", selectedPaths.toString());

        Intent result = new Intent();
        result.putStringArrayListExtra("path", new ArrayList<>(selectedPaths));
        setResult(105, result);
        selectedPaths.clear();
        selectedCount = 0;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives a limit of 4.
        maxSelect = intent.getIntExtra("photo_count", 4);
        initViews();
        // Created before loadFolders, whose worker thread posts to it.
        handler = new SelectHandler(this);
        loadFolders();
        bindOnClickLister(this, R.id.select);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending 272 or any other queued message so nothing reaches the views after
        // destruction, then resets the shared selection.
        handler.removeCallbacksAndMessages(null);
        selectedCount = 0;
        selectedPaths.clear();
        imagePaths.clear();
    }

    /**
     * Reads the DATA column for the row at uri. When the query yields no cursor, the URI's own
     * path is used instead.
     */
    public final File getFileFromUri(Uri uri) {
        Cursor cursor = managedQuery(uri,
                new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        String fileName;
        if (cursor == null) {
            fileName = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            fileName = cursor.getString(actual_image_column_index);
        }
        return new File(fileName);
    }

    /**
     * Puts the limit under "photo_count", the key onCreate reads. Callers start it for a result
     * and read the "path" list when the result code is 105.
     */
    public static Intent createIntent(Context context, int count) {
        Intent intent = new Intent(context, ImageSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("photo_count", count);
        intent.putExtras(bundle);
        return intent;
    }
}

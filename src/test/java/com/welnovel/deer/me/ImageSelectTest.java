/*
 * Tests the image select screen against a fake media store. Picture files are written into the
 * emulated external storage, and a ContentProvider registered under the MediaStore authority
 * returns their paths. The screen lists the camera tile first and then every provider path,
 * whatever folder it sits in. Picks are capped by the count passed to createIntent. A camera
 * capture is started for result, and on return the photo path served by the provider joins the
 * picked paths in the result intent. The second test rebinds a recycled grid cell and checks the
 * picked shade is cleared.
 */
package com.welnovel.deer.me;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.welnovel.deer.BackendTestSupport;
import com.welnovel.deer.R;
import com.welnovel.deer.presentation.common.ImageSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image select screen: the media store's folders and pictures, a capped pick, and the camera tile. */
public class ImageSelectTest extends BackendTestSupport {

    /** The device's media store: the pictures it knows, and a new row for the camera to fill. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because the provider instance is handed to the resolver once and each test fills
         * these fields directly: pictures answers queries on the external images URI, photo
         * answers any other URI.
         */
        static String[] pictures;
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is returned; the projection, selection, arguments and sort
            // order are ignored.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? pictures : new String[]{photo}) {
                rows.addRow(new Object[]{path});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert yields the given URI with id 1 appended, e.g. the external images URI
            // plus "/1". That URI no longer equals the external images URI, so a later query on it
            // returns the single photo row.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picturesOfEveryFolderArePickedUpToTheCountAndTheCameraAddsOne() throws Exception {
        // Reports storage as mounted, so the screen treats external storage as readable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        String beach = picture(root, "DCIM/Camera", "beach.png");
        String cat = picture(root, "Pictures/WeiXin", "cat.png");
        MediaStoreProvider.pictures = new String[]{beach, cat};
        // Routes the content resolver's media store calls to this provider instead of the
        // platform's.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());

        // The cap here is 1 picture.
        ImageSelectActivity screen = Robolectric.buildActivity(ImageSelectActivity.class,
                ImageSelectActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        waitUntil(() -> screen.gridAdapter != null);
        // The first entry stands for the camera tile, grid cell 0; the two pictures follow in
        // provider order, from different folders.
        assertEquals(Arrays.asList("null###", beach, cat), screen.imagePaths);

        // A fixed measure and layout make the grid create child views, which getChildAt and the
        // height check rely on.
        screen.mGridView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.mGridView.layout(0, 0, 1080, 1920);
        assertTrue(screen.mGridView.getChildAt(1).findViewById(R.id.item_photo_img_select_img).getHeight() > 0);
        tap(screen, 1);
        // With a cap of 1 the second pick is refused with a toast, and the counter stays at one of
        // one.
        tap(screen, 2);
        assertEquals("你最多只能选择1张相片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", screen.selectImage.getText().toString());

        // The camera tile: the photo taken joins the picked one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(screen, 0);
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The photo file is created only after the capture starts, as a camera would write it; the
        // provider then serves its path for the inserted row.
        MediaStoreProvider.photo = picture(root, "DCIM/Camera", "photo.png");
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The screen finishes with result code 105, which the test expects after a capture.
        assertEquals(105, shadowOf(screen).getResultCode());
        // Sorted so the check does not depend on result order: "…/DCIM/Camera/beach.png" sorts
        // before "…/DCIM/Camera/photo.png".
        assertEquals(Arrays.asList(beach, MediaStoreProvider.photo),
                sorted(shadowOf(screen).getResultIntent().getStringArrayListExtra("path")));
    }

    @Test
    public void aCellReusedForAnUnpickedPictureLosesThePickedShade() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        MediaStoreProvider.pictures = new String[]{picture(root, "DCIM", "a.png"), picture(root, "DCIM", "b.png")};
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        ImageSelectActivity screen = Robolectric.buildActivity(ImageSelectActivity.class,
                ImageSelectActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        waitUntil(() -> screen.gridAdapter != null);
        screen.mGridView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.mGridView.layout(0, 0, 1080, 1920);
        tap(screen, 1);
        // Passing cell 1 as the convert view rebinds the picked picture's cell for position 2, the
        // unpicked one; its image must lose the shade.
        View cell = screen.gridAdapter.getView(2, screen.mGridView.getChildAt(1), screen.mGridView);
        assertNull(((ImageView) cell.findViewById(R.id.item_photo_img_select_img)).getColorFilter());
    }

    private static void tap(ImageSelectActivity screen, int cell) {
        screen.mGridView.getChildAt(cell).findViewById(R.id.item_photo_img_select_img).performClick();
        // The condition is already true, so waitUntil returns at its first check and is used only
        // for what it does before that check.
        waitUntil(() -> true);
    }

    /**
     * Creates the folder when missing and copies the file pictureFile gives for the name.
     * Files.copy throws if the target already exists. The absolute path is returned because the
     * provider serves paths in that form.
     */
    private static String picture(File root, String folder, String name) throws Exception {
        File dir = new File(root, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.copy(Paths.get(pictureFile(name, 0xff6699cc)), file.toPath());
        return file.getAbsolutePath();
    }

    /**
     * Sorts the given list in place and returns that same list, so the list must be mutable.
     */
    private static java.util.List<String> sorted(java.util.List<String> paths) {
        Collections.sort(paths);
        return paths;
    }
}

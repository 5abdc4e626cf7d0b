/*
 * Exercises photo handling under Robolectric's native graphics mode, so bitmaps really decode and
 * size() can read the pixel dimensions of written files. The crop test drives CropImageActivity
 * from a gallery Uri and from a camera path, and resizes the crop box with synthetic touches. The
 * picker test registers Pictures under the media store authority so that
 * MultiImageSelectorActivity lists the files in Pictures.paths. The last test calls BitmapUtil,
 * BitmapScaler and MDCheckBox directly. TestBackend is restarted before each test.
 */
package com.dg11185.mypost.diy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import com.dg11185.imagepicker.MultiImageSelectorActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.BitmapScaler;
import com.dg11185.mypost.util.BitmapUtil;
import com.dg11185.ui.MDCheckBox;
import com.dg11185.ui.OnCheckChangedListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Cropping a photo (CropImageView inside CropImageActivity), the photo picker, and the bitmap and check-box rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the image header and return no bitmap, so
     * outWidth and outHeight give the file's pixel size without the cost of a full decode.
     */
    static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    /**
     * Each event uses the current uptime as both down time and event time, with meta state 0, so a
     * DOWN, MOVE and UP sent in turn form one gesture at view coordinates (x, y).
     */
    static void touch(CropImageView v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void cropReturnsTheFileAtTheAskedRatioAndKeepsItWhileResizing() throws Exception {
        // 图库选图：data 为图片 Uri；800x600 读入时缩到 720x540，3:4 的最大裁剪框为 405x540
        Intent gallery = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(Uri.fromFile(new File(TestBackend.photo("pick.jpg", 800, 600)))).putExtra("size", 2).putExtra("w", 3).putExtra("h", 4);
        // The confirm button must finish with result code 3 and an imagePath equal to
        // AppUtils.getIndexedTempImagePath(2), matching the size extra of 2 sent in the intent.
        CropImageActivity a = Robolectric.buildActivity(CropImageActivity.class, gallery).setup().get();
        a.findViewById(R.id.tv_bottom_right).performClick();
        assertEquals(3, shadowOf(a).getResultCode());
        String out = shadowOf(a).getResultIntent().getStringExtra("imagePath");
        assertEquals(AppUtils.getIndexedTempImagePath(2), out);
        // The 3:4 box takes the full 540 height, so its width is 540 × 3 / 4 = 405, and the saved
        // file must be exactly 405x540.
        assertArrayEquals(new int[]{405, 540}, size(out));

        // 拍照：imagePath；拖右下角缩小裁剪框，比例仍是 16:9
        Intent camera = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("imagePath", TestBackend.photo("shot.jpg", 640, 480)).putExtra("size", 0).putExtra("w", 16).putExtra("h", 9);
        a = Robolectric.buildActivity(CropImageActivity.class, camera).setup().get();
        CropImageView crop = (CropImageView) a.findViewById(R.id.cropView);
        // Laying the view out at 640x480 and drawing it once gives the crop box its on-screen
        // position, which the touches below must hit.
        crop.layout(0, 0, 640, 480);
        crop.draw(new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        // 图片铺满视图，裁剪框 640x360，居中：右下角在 (640, 420)
        touch(crop, MotionEvent.ACTION_DOWN, 639, 419);
        touch(crop, MotionEvent.ACTION_MOVE, 479, 329);
        touch(crop, MotionEvent.ACTION_UP, 479, 329);
        a.findViewById(R.id.tv_bottom_right).performClick();
        int[] cropped = size(shadowOf(a).getResultIntent().getStringExtra("imagePath"));
        assertEquals(480, cropped[0]);
        assertEquals(270, cropped[1]);

        // 编辑按钮：Android 6 及以上给出提示
        a.findViewById(R.id.ibtn_bottom_left).performClick();
        assertEquals("暂不支持Android 6.0及以上手机", ShadowToast.getTextOfLatestToast());
    }

    /** The media store as the picker queries it: one row per picture file. */
    public static class Pictures extends ContentProvider {
        /**
         * paths is static so the test can fill it before setupContentProvider creates the
         * provider; query reads it again on every call.
         */
        static List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns come from the caller's projection, and each row gives the path,
            // the file name and 0L in that order; MatrixCursor.addRow rejects a row whose length
            // differs from the column count, so the picker's projection must have three columns.
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : paths) c.addRow(new Object[]{p, new File(p).getName(), 0L});
            return c;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write methods change nothing
         * and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickerReturnsThePicturesChosen() throws Exception {
        Pictures.paths = Arrays.asList(TestBackend.photo("a.jpg", 20, 20), TestBackend.photo("b.jpg", 20, 20), TestBackend.photo("c.jpg", 20, 20));
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to Pictures
        // instead of the real media store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Pictures.class));

        // 多选：已选的 a 保留，再点 c（首格是拍照）
        Intent multi = new Intent().putStringArrayListExtra("default_list", new ArrayList<>(Pictures.paths.subList(0, 1)));
        Activity a = Robolectric.buildActivity(MultiImageSelectorActivity.class, multi).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.grid);
        // Four cells means the camera cell plus the three pictures; position 3 is therefore c
        // here, and position 2 in the single-pick screen below is b.
        assertEquals(4, grid.getCount());
        grid.performItemClick(null, 3, 3);
        a.findViewById(R.id.commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result must keep the preselected a first, followed by the newly clicked c.
        assertEquals(Arrays.asList(Pictures.paths.get(0), Pictures.paths.get(2)),
                shadowOf(a).getResultIntent().getStringArrayListExtra("select_result"));

        // 单选：点一张就返回
        a = Robolectric.buildActivity(MultiImageSelectorActivity.class, new Intent().putExtra("select_count_mode", 0)).setup().get();
        ((GridView) a.findViewById(R.id.grid)).performItemClick(null, 2, 2);
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(Pictures.paths.get(1)), shadowOf(a).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void bitmapsAreCutAndScaledAndCheckBoxesReportChanges() {
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // 超出原图的部分截掉
        Bitmap cut = BitmapUtil.cropBitmap(source, 100, 50, 300, 300);
        assertArrayEquals(new int[]{200, 150}, new int[]{cut.getWidth(), cut.getHeight()});
        // Scaling must produce exactly the requested 150x100, which here is half of each side.
        Bitmap scaled = new BitmapScaler(source).scale(150, 100);
        assertArrayEquals(new int[]{150, 100}, new int[]{scaled.getWidth(), scaled.getHeight()});

        MDCheckBox box = new MDCheckBox(RuntimeEnvironment.getApplication());
        final List<String> changes = new ArrayList<>();
        // The listener is built with position 7, and every callback must report that position.
        box.setOnCheckChangedListener(new OnCheckChangedListener(box, 7) {
            @Override
            public void onCheckChanged(int position, boolean isChecked) {
                changes.add(position + ":" + isChecked);
            }
        });
        // The five state changes must produce exactly three callbacks, in the order 7:true,
        // 7:true, 7:false; the list pins which of these calls notify the listener and which stay
        // silent.
        box.setChecked(true);
        box.setChecked(true);
        box.setCheckButNotTriggerListener(false, false);
        box.setChecked(true, true);
        box.setChecked(false);
        assertEquals(Arrays.asList("7:true", "7:true", "7:false"), changes);
    }
}

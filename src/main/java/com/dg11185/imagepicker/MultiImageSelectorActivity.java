/*
 * Lets the user pick images from the device's media store. loadImages reads every image once into
 * allImages and into per-folder albums, showImages puts a list into the grid, and each tap edits
 * resultList. resultList is the only record of the selection: each time the grid's list changes,
 * the adapter's marks are rebuilt from it. In single mode one tap returns at once; in multi mode
 * the commit button returns the list. A camera cell, shown only in the all-images view, launches
 * the camera, and a photo taken ends the activity with its path in the result.
 */
package com.dg11185.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dg11185.imagepicker.adapter.AlbumAdapter;
import com.dg11185.imagepicker.adapter.ImageAdapter;
import com.dg11185.imagepicker.model.Album;
import com.dg11185.imagepicker.model.Image;
import com.dg11185.mypost.R;
import com.dg11185.mypost.util.AppStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图页面：所有图片的网格（首格拍照），底部按钮切换相册。
 * 传入 "select_count_mode"：0 单选（点一张即返回），1 多选（默认）；"default_list"：已选图片的路径。
 * 返回 RESULT_OK 与 "select_result"：所选图片路径的 ArrayList&lt;String&gt;（拍照时为照片路径）。
 */
public class MultiImageSelectorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Request code matched in onActivityResult to pick out the camera's result.
     */
    private static final int REQUEST_CAMERA = 100;

    private boolean multiSelect;
    /**
     * Selected paths in tap order. Default paths go in without being checked against the media
     * store, and they are returned unchanged unless the user taps them off.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private List<Image> allImages = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();

    private ImageAdapter imageAdapter;
    private AlbumAdapter albumAdapter;
    private ListPopupWindow albumPopup;
    private TextView commitView;
    private TextView categoryView;
    /**
     * Target file of the pending camera capture. It is kept across activity recreation under the
     * saved-state key camera_file.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        // The activity can be recreated while the camera app is in front, so the capture path is
        // read back here. Without it, onActivityResult would have no file to return.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }

        // A missing extra means multi mode; any value other than 1 means single mode.
        multiSelect = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        // Default paths are copied in first, so the grid shows them as selected once images are
        // loaded.
        if (getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST) != null) {
            resultList.addAll(getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST));
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        commitView = (TextView) findViewById(R.id.commit);
        commitView.setOnClickListener(this);
        // In single mode a tap returns at once, so the commit button is hidden.
        commitView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        categoryView = (TextView) findViewById(R.id.category_btn);
        categoryView.setOnClickListener(this);

        imageAdapter = new ImageAdapter(this, true, 3);
        imageAdapter.setMultiSelect(multiSelect);
        GridView gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(this);
        albumAdapter = new AlbumAdapter(this);

        // albumAdapter must exist before this call, because loadImages hands it the albums.
        loadImages();
        updateCommit();
    }

    /**
     * 读取媒体库中的全部图片（新的在前），按所在文件夹分成相册
     */
    private void loadImages() {
        // Only rows with SIZE > 0 are read, newest first. Indices 0, 1 and 2 below follow the
        // order of this projection.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // Rows whose file is gone from disk are skipped, so neither the grid nor any album
                // lists them.
                if (!file.exists()) continue;
                Image image = new Image(file.getAbsolutePath(), cursor.getString(1), cursor.getLong(2));
                allImages.add(image);

                Album album = null;
                for (Album a : albums) {
                    // Albums match on the full parent path, so folders with the same name in
                    // different places stay separate.
                    if (a.folderPath.equals(file.getParent())) album = a;
                }
                if (album == null) {
                    album = new Album();
                    album.folderName = file.getParentFile().getName();
                    album.folderPath = file.getParent();
                    // Results come newest first, so the first image met for a folder, which
                    // becomes its cover, is that folder's newest.
                    album.cover = image;
                    album.images = new ArrayList<>();
                    albums.add(album);
                }
                album.images.add(image);
            }
            cursor.close();
        }
        albumAdapter.setAlbums(albums);
        showImages(allImages, true);
    }

    // setImages 会清掉已选，换列表后按 resultList 重新选中
    private void showImages(List<Image> images, boolean showCamera) {
        imageAdapter.setShowCamera(showCamera);
        imageAdapter.setImages(images);
        imageAdapter.selectPaths(resultList);
    }

    private void updateCommit() {
        // The label shows the count. The button is disabled at zero, so commit never returns an
        // empty list.
        commitView.setText(getString(R.string.mis_commit, resultList.size()));
        commitView.setEnabled(resultList.size() > 0);
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the camera cell only while showCamera is on, which is the all-images view.
        // In album views, position 0 is an image.
        if (imageAdapter.isShowCamera() && position == 0) {
            // The name is made unique with the current milliseconds. Uri.fromFile gives the camera
            // a file URI to write to.
            cameraFile = new File(AppStorage.getInstance().getTempDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CAMERA);
            return;
        }
        Image image = imageAdapter.getImageAt(position);
        if (!multiSelect) {
            // Single mode drops any default paths and returns only the tapped one.
            resultList.clear();
            resultList.add(image.path);
            finishWithResult();
            return;
        }
        // Paths are compared as strings. resultList is changed first, then the adapter's mark, so
        // the two stay in step.
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
        } else {
            resultList.add(image.path);
        }
        imageAdapter.toggleSelection(image);
        updateCommit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.commit:
                finishWithResult();
                break;
            case R.id.category_btn:
                showAlbums(v);
                break;
        }
    }

    /**
     * The popup and its listener are built on the first open and reused after that.
     */
    private void showAlbums(View anchor) {
        if (albumPopup == null) {
            albumPopup = new ListPopupWindow(this);
            albumPopup.setAdapter(albumAdapter);
            albumPopup.setAnchorView(anchor);
            albumPopup.setModal(true);
            albumPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the chosen entry as current. A null album is handled as the all-images
                    // entry.
                    albumAdapter.setSelectedIndex(position);
                    Album album = albumAdapter.getAlbumAt(position);
                    if (album == null) {
                        categoryView.setText(R.string.mis_folder_all);
                        showImages(allImages, true);
                    } else {
                        categoryView.setText(album.folderName);
                        // Album views hide the camera cell, so every position there is an image.
                        showImages(album.images, false);
                    }
                    albumPopup.dismiss();
                }
            });
        }
        albumPopup.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the path survives recreation while the camera app is running.
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照后直接返回照片
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // A taken photo replaces the selection in single mode but is appended in multi mode.
            // Either way the activity finishes at once. A cancelled capture leaves the activity
            // open.
            if (!multiSelect) resultList.clear();
            resultList.add(cameraFile.getAbsolutePath());
            finishWithResult();
        }
    }
}

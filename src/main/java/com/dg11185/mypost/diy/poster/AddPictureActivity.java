/*
 * Lets the user pick one image, crop it to the works size, then upload it and either create a
 * one-page works or replace the picture of an existing one. The flow runs through onClick, the
 * permission callbacks, the picker (request 0), the cropper (request 2) and uploadPicture.
 * uploadPicture branches on the "worksId" extra: savePage and then updateCover edit the shared
 * AppState2.worksDetail, while saveWorks builds a new works with newWorks and opens
 * PosterWorksActivity. picturePath links the crop result to the upload and gates the done button.
 * newWorks is static and is also used by the print picker.
 */
package com.dg11185.mypost.diy.poster;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.imagepicker.MultiImageSelectorActivity;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.UpdateWorksInfoRequest;
import com.dg11185.mypost.poster.request.UpdateWorksInfoResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.works.request.SavePageRequest;
import com.dg11185.mypost.works.request.SavePageResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 海报、装饰画选图：点图片框选一张图按作品尺寸裁剪，"完成" 上传图片并保存作品，返回 RESULT_OK。
 * 新建（extras "categoryId" 7/8、"sizeId" 701/702/801）：保存为新作品后打开作品页面（"from_add_pic"）；
 * 修改（另有 "worksId"）：换掉 AppState2.worksDetail 第一页的图片并保存该页，作品封面随之更新。
 */
public class AddPictureActivity extends BaseActivity implements View.OnClickListener {

    // 图片地址前缀：页面解析时加上，保存时去掉
    private static final String IMG_HOST = "http://img.photos.example/";

    private ImageView pictureView;
    private String picturePath;     // 裁剪后的本地图片
    private int categoryId;
    private int sizeId;
    /**
     * Crop target size, set from sizeId in onCreate and sent to the cropper.
     */
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_picture);

        // Missing extras fall back to category 8 and size 801.
        categoryId = getIntent().getIntExtra("categoryId", 8);
        sizeId = getIntent().getIntExtra("sizeId", 801);
        // 与作品页面的预览尺寸一致
        switch (sizeId) {
            case 701:
                width = 920;
                height = 520;
                break;
            case 702:
                width = 950;
                height = 950;
                break;
            // Covers 801 and any other size id.
            default:
                width = 900;
                height = 1290;
                break;
        }

        ((TextView) findViewById(R.id.nav_tvTitle)).setText(categoryId == 7 ? R.string.decoration_title : R.string.poster_title);
        findViewById(R.id.nav_llBack).setOnClickListener(this);
        findViewById(R.id.nav_tvRight).setOnClickListener(this);
        pictureView = (ImageView) findViewById(R.id.diy_add_pic);
        pictureView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_llBack:
                finish();
                break;
            case R.id.diy_add_pic:
                checkStoragePermission(1);
                break;
            case R.id.nav_tvRight:
                // Done does nothing but show a toast until a cropped image exists.
                if (picturePath == null) {
                    AppUtils.showToast(getString(R.string.diy_pick_first));
                    return;
                }
                checkStoragePermission(2);
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 1:
                // Single selection. The result comes back as request 0 and is sent on to the
                // cropper.
                Intent intent = new Intent(this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, 0);
                break;
            case 2:
                uploadPicture();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from the picker or the cropper keeps the previous image.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case 0:
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("imagePath", data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0));
                // Output slot 0, and the target size taken from sizeId, for example 920×520 for
                // 701.
                intent.putExtra("size", 0);
                intent.putExtra("w", width);
                intent.putExtra("h", height);
                startActivityForResult(intent, 2);
                break;
            case 2:
                picturePath = data.getStringExtra("imagePath");
                // The crop is decoded at full size for the preview. Only the file path is kept for
                // upload.
                pictureView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                break;
        }
    }

    private void uploadPicture() {
        showProgress();
        UploadImgRequest request = new UploadImgRequest(new File(picturePath));
        request.setListener(new ResponseListener<UploadImgResponse>() {
            @Override
            public void onSuccess(UploadImgResponse response) {
                if (!"SUCCESS".equals(response.status)) {
                    onError(getString(R.string.diy_save_failed));
                } else if (getIntent().hasExtra("worksId")) {
                    savePage(response.getImgPath());
                } else {
                    saveWorks(response.getImgPath());
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    // 修改：作品页面返回后从 worksDetail.pages[0].pics[0] 重新显示
    private void savePage(final String path) {
        // The first page of the shared works is changed in place. pics[0] gets the full URL for
        // display, cover keeps the bare path, and IMG_HOST is stripped again during serialization.
        final PageBaseBean2 page = AppState2.worksDetail.pages.get(0);
        page.pics.set(0, IMG_HOST + path);
        page.cover = path;
        SavePageRequest request = new SavePageRequest(JSON.toJSONString(page).replace(IMG_HOST, ""));
        request.setListener(new ResponseListener<SavePageResponse>() {
            @Override
            public void onSuccess(SavePageResponse response) {
                if ("SUCCESS".equals(response.status)) {
                    // The works cover is updated only after the page save succeeds, so an error
                    // leaves the works cover unchanged.
                    updateCover(path);
                } else {
                    onError(getString(R.string.diy_save_failed));
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    // 作品封面就是这张图片，换图后一并更新
    private void updateCover(final String path) {
        // Only the "cover" parameter is sent. The cached works cover changes only once onSuccess
        // runs.
        UpdateWorksInfoRequest request = new UpdateWorksInfoRequest(AppState2.worksDetail.id);
        request.addParam("cover", path, false);
        request.setListener(new ResponseListener<UpdateWorksInfoResponse>() {
            @Override
            public void onSuccess(UpdateWorksInfoResponse response) {
                AppState2.worksDetail.cover = path;
                finishSaved();
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    /**
     * 只有一页的新作品（海报、装饰画、照片冲印）：页面图片为上传后的图片路径，第一张作页面和作品的封面
     */
    public static String newWorks(String name, int categoryId, int sizeId, List<String> pics) {
        // formatType is fixed at 3. pics must not be empty, because pics.get(0) becomes both the
        // page cover and the works cover.
        PageBaseBean2 page = new PageBaseBean2();
        page.formatType = 3;
        page.pics = pics;
        page.texts = new ArrayList<>();
        page.cover = pics.get(0);
        page.userId = Long.valueOf(AppSession.getInstance().getUser().getUserId());
        page.userName = AppSession.getInstance().getUser().getUserName();
        ArrayList<PageBaseBean2> pages = new ArrayList<>();
        pages.add(page);

        WorksBaseBean works = new WorksBaseBean();
        works.setName(name);
        works.setCover(page.cover);
        works.setCategoryId(categoryId);
        works.setSizeId(sizeId);
        // The works user is the page user, which is the current session user.
        works.setUserId(page.userId);
        works.setPages(pages);
        // The JSON string is handed directly to SaveWorksRequest.
        return JSON.toJSONString(works);
    }

    private void saveWorks(String path) {
        // The name is the category's title string. The single uploaded path is wrapped in a
        // one-element list.
        SaveWorksRequest request = new SaveWorksRequest(newWorks(getString(categoryId == 7 ? R.string.decoration_title : R.string.poster_title),
                categoryId, sizeId, Collections.singletonList(path)));
        request.setListener(new ResponseListener<SaveWorksResponse>() {
            @Override
            public void onSuccess(SaveWorksResponse response) {
                if (!"SUCCESS".equals(response.status)) {
                    onError(getString(R.string.diy_save_failed));
                    return;
                }
                // 新作品直接打开作品页面
                AppState2.worksId = response.worksId;
                Intent intent = new Intent(AddPictureActivity.this, PosterWorksActivity.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("from_add_pic", true);
                startActivity(intent);
                // This screen closes with RESULT_OK after the works screen has started.
                finishSaved();
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    private void finishSaved() {
        dismissProgress();
        AppUtils.showToast(getString(R.string.diy_save_success));
        setResult(RESULT_OK);
        finish();
    }
}

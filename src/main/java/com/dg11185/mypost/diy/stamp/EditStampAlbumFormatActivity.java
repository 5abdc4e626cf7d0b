/*
 * Points the photo-book inner-page editor at stamp-album values. It uses the same category id and
 * BackgroundCategory works as the cover editor, but its own page address and preview and
 * edit-picture handler names.
 */
package com.dg11185.mypost.diy.stamp;

import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.photobook.EditPhotoBookFormatActivity;

/**
 * 邮册添加内页（extras "categoryId"、"id" 版式 id）：与照片书内页相同的编辑与保存流程，返回 RESULT_OK
 */
public class EditStampAlbumFormatActivity extends EditPhotoBookFormatActivity {

    @Override
    protected int getCategoryId() {
        return 5;
    }

    @Override
    protected WorksDetailBean getWorks() {
        // Same static field as EditStampAlbumCoverActivity.getWorks, so both editors read one
        // shared works object.
        return BackgroundCategory.worksDetail;
    }

    @Override
    protected String getPageUrl() {
        return "https://api.stampapp.example/html5/stampalbum-personal.html";
    }

    @Override
    protected String getPreviewHandlerName() {
        return "js_StampAlbumPersonalPreview";
    }

    @Override
    protected String getEditPicHandlerName() {
        return "nt_stampalbumPersonalEditPic";
    }
}

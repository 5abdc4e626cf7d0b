/*
 * Supplies the stamp-album values to the shared cover editor in EditPhotoBookCoverActivity by
 * overriding its hooks. The values are a fixed category id, the works and template read from
 * BackgroundCategory's static fields, the HTML page address, and the preview and edit-picture
 * handler names.
 */
package com.dg11185.mypost.diy.stamp;

import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.photobook.EditPhotoBookCoverActivity;

/**
 * 邮册封面编辑：新建（extras "templateId"、"id"、"id2"）保存为新作品，修改（"isUpdate"）更新封面，
 * 都返回 RESULT_OK。流程见 EditPhotoBookCoverActivity。
 */
public class EditStampAlbumCoverActivity extends EditPhotoBookCoverActivity {

    @Override
    protected int getCategoryId() {
        // Same id as EditStampAlbumFormatActivity returns, so the cover and inner-page editors
        // report one category.
        return 5;
    }

    @Override
    protected WorksDetailBean getWorks() {
        // Reads the static field at call time, so it reflects whatever BackgroundCategory holds at
        // that moment.
        return BackgroundCategory.worksDetail;
    }

    @Override
    protected TemplateBean getTemplate() {
        return BackgroundCategory.template;
    }

    @Override
    protected String getPageUrl() {
        return "https://api.stampapp.example/html5/stampalbum-cover.html";
    }

    @Override
    protected String getPreviewHandlerName() {
        return "js_StampAlbumCoverPreview";
    }

    @Override
    protected String getEditPicHandlerName() {
        return "nt_stampalbumCoverEditPic";
    }
}

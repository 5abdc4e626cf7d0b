/*
 * Edits a photo book cover on top of the shared page editor and decides how it is saved. Creating
 * loads the cover and back formats, edits only the cover, and on save posts a whole new works with
 * both pages. Updating edits page 0 of the existing works, saves it through the parent, then
 * updates the works name and cover on the server and in memory. Subclasses reuse this flow by
 * overriding the category, works, template, page building and the onWorksSaved and onPageSaved
 * hooks.
 */
package com.dg11185.mypost.diy.photobook;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.FormatDetailBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.bean.WebViewEditOpition2;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.UpdateWorksInfoRequest;
import com.dg11185.mypost.poster.request.UpdateWorksInfoResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 照片书封面编辑。新建（extras "templateId"、"id" 封面版式、"id2" 封底版式）：编辑封面后以封面、封底两页
 * 保存为新作品；修改（extra "isUpdate"）：编辑当前作品的封面页，保存页面并更新作品封面与名称（worksDetail.cover、name）。
 * 两种都返回 RESULT_OK。
 */
public class EditPhotoBookCoverActivity extends EditPhotoBookFormatActivity {

    /**
     * Keyed by format id, so loading the same id twice keeps a single entry.
     */
    protected HashMap<Long, FormatDetailBean> formats = new HashMap<>();   // 新作品用到的版式

    @Override
    protected int getTitleRes() {
        return R.string.diy_edit_cover;
    }

    protected TemplateBean getTemplate() {
        return DataCache.template;
    }

    @Override
    protected String getPageUrl() {
        return "http://api.cardshop.example/html5/photobook-cover.html";
    }

    @Override
    protected String getPreviewHandlerName() {
        return "js_PhotoBookCoverPreview";
    }

    @Override
    protected String getEditPicHandlerName() {
        return "nt_photobookCoverEditPic";
    }

    @Override
    protected Object buildOption(boolean captureMode, boolean editMode) {
        WebViewEditOpition2 option = new WebViewEditOpition2();
        option.setCaptureMode(captureMode);
        option.setEditMode(editMode);
        option.setName(getWorksName());
        option.setShowSide("front");
        option.setShowFlip(false);
        option.setStyle(page.style);
        option.setFront(face(pics));
        return option;
    }

    // 封面（或封底）一面：只有图片，不编辑文字
    protected static EditFrontBean face(List<String> pics) {
        EditFrontBean face = new EditFrontBean();
        // The list is stored as given, not copied, so a subList view passed in still reads through
        // to pics.
        face.setPics(pics);
        face.setTexts(new ArrayList<String>());
        return face;
    }

    protected final boolean isUpdate() {
        // False when the extra is absent, so a launch without it creates a works.
        return getIntent().getBooleanExtra("isUpdate", false);
    }

    protected String getWorksName() {
        // Updating shows the stored works name; creating starts from the template title.
        return isUpdate() ? getWorks().name : getTemplate().title;
    }

    @Override
    protected void initPage() {
        if (isUpdate()) {
            // Assumes the first page of the works is the cover.
            page = getWorks().pages.get(0);
            loadFormat(page.formatId);
        } else {
            loadFormat(getIntent().getLongExtra("id", 0));
            loadFormat(getIntent().getLongExtra("id2", 0));
        }
    }

    // 封面版式（formatType 1）用来编辑，其余版式留到保存新作品时生成页面
    @Override
    protected void onFormatLoaded(FormatDetailBean format) {
        formats.put(format.id, format);
        // Non-cover formats stop here, so the order in which the two formats arrive does not
        // matter.
        if (format.formatType != 1) return;
        if (page == null) {
            // Runs only when creating; an update has already set page in initPage.
            page = createPage(format, 0);
        }
        super.onFormatLoaded(format);
    }

    /**
     * 新作品的各页：封面和封底；封底排在最后，序号取作品默认的最大页数 99（与 SharedPhotoBookActivity 保存时一致）
     */
    protected List<PageBaseBean2> buildPages() {
        List<PageBaseBean2> pages = new ArrayList<>();
        pages.add(page);
        // Looks the back format up by the id2 extra, so that format must have loaded before
        // saving.
        pages.add(createPage(formats.get(getIntent().getLongExtra("id2", 0)), 99));
        return pages;
    }

    @Override
    protected void savePage() {
        // Updates go through the parent's single-page save; creating posts a whole works instead.
        if (isUpdate()) {
            super.savePage();
            return;
        }
        WorksBaseBean works = new WorksBaseBean();
        works.setName(getWorksName());
        // page.cover must already hold the uploaded screenshot, which onCoverUploaded sets before
        // calling savePage.
        works.setCover(page.cover);
        works.setCategoryId(getCategoryId());
        works.setSizeId(getTemplate().sizeId);
        works.setTemplateId(getTemplate().id);
        works.setUserId(Long.valueOf(AppSession.getInstance().getUser().getUserId()));
        works.setPages(buildPages());
        // Every occurrence of IMG_HOST is removed from the JSON text, so image URLs are sent
        // without that host prefix.
        SaveWorksRequest request = new SaveWorksRequest(JSON.toJSONString(works).replace(IMG_HOST, ""));
        request.setListener(new ResponseListener<SaveWorksResponse>() {
            @Override
            public void onSuccess(SaveWorksResponse response) {
                // Any status other than SUCCESS is reported through onError with the generic
                // save-failed message.
                if ("SUCCESS".equals(response.status)) {
                    onWorksSaved(response.worksId);
                } else {
                    onError(getString(R.string.diy_save_failed));
                }
            }

            @Override
            public void onError(String error) {
                // Closes the progress dialog and shows the error; the screen stays open.
                dismissProgress();
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    /**
     * Hook for subclasses; the classmate editor stores the new id here before finishing.
     */
    protected void onWorksSaved(long worksId) {
        finishSaved();
    }

    // 封面页已保存：作品封面换成新截图（名称随之更新），作品页面返回后显示 worksDetail.cover 与 name
    @Override
    protected void onPageSaved(PageBaseBean2 saved) {
        // Sends the current name and the new cover screenshot together.
        UpdateWorksInfoRequest request = new UpdateWorksInfoRequest(getWorks().id, getWorksName());
        request.addParam("cover", page.cover, false);
        request.setListener(new ResponseListener<UpdateWorksInfoResponse>() {
            @Override
            public void onSuccess(UpdateWorksInfoResponse response) {
                // The in-memory works changes only after the server accepts, so a failure leaves
                // it untouched.
                getWorks().name = getWorksName();
                getWorks().cover = page.cover;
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
}

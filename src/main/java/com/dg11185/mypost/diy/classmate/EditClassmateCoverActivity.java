/*
 * Extends the photo book cover editor so one screen edits both the cover and the back of a
 * classmate book. Both pages' pictures sit in one pics list: the first frontCount belong to the
 * cover and the rest to the back, and ratioList is joined in the same order. The web page reports
 * flips and name edits through two extra bridge handlers, posting messages 7 and 3 that
 * onPageMessage turns into side changes or the name screen. Saving splits the list back into the
 * two pages. Creating posts both pages as a new works; updating saves the cover, then the back,
 * then the works record.
 */
package com.dg11185.mypost.diy.classmate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.bean.FormatDetailBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.bean.WebViewEditOpition2;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.photobook.EditPhotoBookCoverActivity;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑同学录的封面与封底。
 * 新建作品（来自 ClassmateMouldActivity：templateId、封面版式 id、封底版式 id2，模板在 ClassmateCache.template）：
 * 保存时创建作品，作品 id 写入 ClassmateCache.worksId；
 * 修改作品（isUpdate）：编辑 ClassmateCache.worksDetail 的封面页与封底页，保存后就地更新作品名称与封面。
 * 流程同 EditPhotoBookCoverActivity，另有：网页中可改作品名称、翻到封底编辑；封底的图片与比例排在封面的之后。
 */
public class EditClassmateCoverActivity extends EditPhotoBookCoverActivity {

    /**
     * Index 0 is the cover and index 1 the back, matching currentSide.
     */
    private static final String[] SIDES = {"front", "back"};

    private PageBaseBean2 backPage; // 封底页
    /**
     * Starts in initPage as the parent's works name, which is the works name when updating and the
     * template title when creating; request 161 replaces it.
     */
    String name; // 作品名称

    private String[] pickOptions = new String[]{"选择本地图片", "拍照"};
    /**
     * Changed by flip messages and reset to 0 before capture; pickPicture uses it to offset
     * picIndex.
     */
    int currentSide = 0; // 当前显示的一面
    /**
     * Set in onFormatLoaded from page.pics, so pics[0, frontCount) is the cover and the rest is
     * the back.
     */
    private int frontCount; // 封面的图片数，其后是封底的图片

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_classmate_cover;
    }

    @Override
    protected int getWebViewId() {
        return R.id.diy_edit_cover_view;
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_edit_classmate_cover;
    }

    @Override
    protected int getCategoryId() {
        return 2;
    }

    @Override
    protected WorksDetailBean getWorks() {
        return ClassmateCache.worksDetail;
    }

    @Override
    protected TemplateBean getTemplate() {
        return ClassmateCache.template;
    }

    @Override
    protected String getPageUrl() {
        return "http://api.alumni.example/html5/alumni-cover.html";
    }

    @Override
    protected String getPreviewHandlerName() {
        return "js_AlumniCoverPreview";
    }

    @Override
    protected String getEditPicHandlerName() {
        return "nt_alumniCoverEditPic";
    }

    @Override
    protected String getWorksName() {
        return name;
    }

    // 显示当前一面，两面的样式各自取自其页面；截图时不可翻面
    @Override
    protected Object buildOption(boolean captureMode, boolean editMode) {
        // The parent builds a front-only option, and the lines below replace its side, style and
        // faces.
        WebViewEditOpition2 option = (WebViewEditOpition2) super.buildOption(captureMode, editMode);
        option.setShowFlip(!captureMode);
        option.setShowSide(SIDES[currentSide]);
        option.setStyle(currentSide == 0 ? page.style : backPage.style);
        // subList returns views over pics. With 3 cover and 2 back pictures, front gets pics 0 to
        // 2 and back gets pics 3 to 4.
        option.setFront(face(pics.subList(0, frontCount)));
        option.setBack(face(pics.subList(frontCount, pics.size())));
        return option;
    }

    @Override
    protected void initPage() {
        // Read first because both the create and the update paths need it.
        name = super.getWorksName();
        if (!isUpdate()) {
            super.initPage();
            return;
        }
        // Picks the cover (formatType 1) and the back (formatType 4) from the works pages; other
        // pages are skipped, and if several match, the last one wins.
        for (PageBaseBean2 p : getWorks().pages) {
            if (p.formatType == 1) {
                page = p;
            } else if (p.formatType == 4) {
                backPage = p;
            }
        }
        // The two formats arrive separately; onFormatLoaded waits for both.
        loadFormat(page.formatId);
        loadFormat(backPage.formatId);
    }

    /**
     * 封面、封底版式都到了再显示
     */
    @Override
    protected void onFormatLoaded(FormatDetailBean format) {
        formats.put(format.id, format);
        // Needs two distinct format ids in formats, because the map is keyed by id.
        if (formats.size() < 2) return;
        FormatDetailBean cover = null, back = null;
        // Any format whose type is not 1 is taken as the back.
        for (FormatDetailBean f : formats.values()) {
            if (f.formatType == 1) cover = f;
            else back = f;
        }
        // page is null only when creating; the new back page gets sort order 99.
        if (page == null) {
            page = createPage(cover, 0);
            backPage = createPage(back, 99);
        }
        // Must be taken from page.pics before the lists are joined, so that 2 cover pictures mean
        // the back starts at index 2.
        frontCount = page.pics.size();
        pics = new ArrayList<>(page.pics);
        pics.addAll(backPage.pics);
        // Goes through EditPhotoBookCoverActivity, which re-adds the cover to formats and, since
        // page is already set, passes straight to its own parent. ratioList is rebuilt afterwards
        // so cover ratios come first and back ratios follow, matching pics.
        super.onFormatLoaded(cover);
        ratioList = new ArrayList<>(cover.ratioList);
        ratioList.addAll(back.ratioList);
        // 编辑作品名称
        webView.registerHandler("nt_alumniCoverEditName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Posts message 3, which onPageMessage treats as a name edit.
                handler.sendEmptyMessage(3);
            }
        });
        // 翻转封面/封底
        webView.registerHandler("nt_alumniCoverFlip", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // The page sends JSON with a showSide key, such as {"showSide":"back"}; only that
                // value is forwarded.
                bundle.putString("showSide", JSONObject.parseObject(data).getString("showSide"));
                msg.what = 7;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 3 编辑名称，7 翻面
     */
    @Override
    protected void onPageMessage(Message msg) {
        if (msg.what == 3) {
            Intent intent = new Intent(this, EditTextActivity.class);
            // Request 161 brings the new name back through onActivityResult.
            intent.putExtra("tag", 1);
            intent.putExtra("name", name);
            startActivityForResult(intent, 161);
        } else if (msg.what == 7) {
            // Any value other than "back", including null, selects the cover.
            currentSide = "back".equals(msg.getData().getString("showSide")) ? 1 : 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and request 2 go to the parent unchanged.
        if (resultCode == Activity.RESULT_CANCELED || requestCode == 2) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 0 || requestCode == 1) { // 图库选图（data 带所选图片）或拍照后裁剪
            // A gallery result Intent already holds the image Uri, so it is retargeted to the crop
            // screen. The camera wrote its image to the temp path, so a new Intent is enough. Both
            // pass the temp path for the current picIndex.
            Intent intent = requestCode == 0 ? data.setClass(this, CropImageActivity.class) : new Intent(this, CropImageActivity.class);
            crop(intent.putExtra("imagePath", AppUtils.getIndexedTempImagePath(picIndex)));
        } else if (requestCode == 161) { // 修改作品名称
            name = data.getStringExtra("name");
            showEditor(false, true);
        }
    }

    // 选择图片：本地图片或拍照；封底的图片排在封面的之后
    @Override
    public void pickPicture() {
        // On the back side, frontCount is added: index 1 with 3 cover pictures becomes 4, the
        // position of that picture in pics.
        picIndex += currentSide * frontCount;
        new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(pickOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            // Request codes 0 and 1 choose the branches in onActivityResult;
                            // ImagePickerHelper ignores the crop and size arguments.
                            ImagePickerHelper.startActivityForResult(EditClassmateCoverActivity.this, 0, true,
                                    AppUtils.getIndexedTempImagePath(picIndex), 100, 100, -1, -1);
                        } else if (which == 1) {
                            ImagePickerHelper.startCameraActivityForResult(EditClassmateCoverActivity.this, 1, true,
                                    AppUtils.getIndexedTempImagePath(picIndex), 100, 100, -1, -1);
                        }
                    }
                })
                .setNegativeButton("取消", new DismissListener(this))
                .show();
    }

    /**
     * 以封面一面、非编辑模式截图，截图时隐藏网页
     */
    @Override
    protected void startCapture() {
        webView.setVisibility(View.GONE);
        // Ensures the capture option shows the cover side.
        currentSide = 0;
        super.startCapture();
    }

    @Override
    protected void onCoverUploaded(String cover) {
        page.cover = cover;
        // Splits the joined list into new, separate lists for each page, so later changes to pics
        // do not reach the saved pages.
        page.pics = new ArrayList<>(pics.subList(0, frontCount));
        backPage.pics = new ArrayList<>(pics.subList(frontCount, pics.size()));
        savePage();
    }

    /**
     * 新建作品：封面页与封底页；封底排在最后，序号取作品默认的最大页数 99（与 SharedClassMateActivity 保存时一致）
     */
    @Override
    protected List<PageBaseBean2> buildPages() {
        // Arrays.asList gives a fixed-size list of the two pages.
        return Arrays.asList(page, backPage);
    }

    @Override
    protected void onWorksSaved(long worksId) {
        // Stores the new works id in ClassmateCache before finishing.
        ClassmateCache.worksId = worksId;
        finishSaved();
    }

    /**
     * 修改作品：先保存封面页，再保存封底页，最后更新作品名称与封面
     */
    @Override
    protected void onPageSaved(PageBaseBean2 saved) {
        // An identity check. Saving the cover chains on to the back page, and only the back page's
        // completion reaches the parent, which updates the works record.
        if (saved == page) {
            savePage(backPage);
        } else {
            super.onPageSaved(saved);
        }
    }

    /**
     * Cancel-button listener that only dismisses the dialog.
     */
    static class DismissListener implements DialogInterface.OnClickListener {
        final EditClassmateCoverActivity activity;

        DismissListener(EditClassmateCoverActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}

package com.dg11185.mypost.diy.classmate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.FormatDetailBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.WebViewEditOpition2;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.poster.request.FormatDetailRequest;
import com.dg11185.mypost.poster.request.FormatDetailResponse;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.UpdateWorksInfoRequest;
import com.dg11185.mypost.poster.request.UpdateWorksInfoResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.works.request.SavePageRequest;
import com.dg11185.mypost.works.request.SavePageResponse;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑同学录的封面与封底。
 * 新建作品（来自 ClassmateMouldActivity：templateId、封面版式 id、封底版式 id2，模板在 ClassmateCache.template）：
 * 保存时创建作品，作品 id 写入 ClassmateCache.worksId；
 * 修改作品（isUpdate）：编辑 ClassmateCache.worksDetail 的封面页与封底页，保存后就地更新作品名称与封面。
 * 保存的顺序：上传所选图片 → 截取封面 → 上传封面图 → 保存作品（或页面与作品信息）。
 */
public class EditClassmateCoverActivity extends BaseActivity implements View.OnClickListener {

    private static final String PAGE_URL = "http://api.alumni.example/html5/alumni-cover.html";
    private static final String IMG_HOST = "http://img.photos.example/";
    private static final String[] SIDES = {"front", "back"};

    BridgeWebView webView;
    private WebViewEditOpition2 editOption;
    // 0 封面版式，1 封底版式；编辑中的图片也放在各自的 picsList 里（封面、封底不编辑文字，同 SharedClassMateActivity 的封面预览）
    FormatDetailBean[] formats = new FormatDetailBean[2];
    private boolean isUpdate;
    private WorksDetailBean worksDetail;
    private PageBaseBean2 coverPage, backPage; // 修改时作品中的封面页与封底页
    String name; // 作品名称

    private String[] pickOptions = new String[]{"选择本地图片", "拍照"};
    int currentSide = 0; // 当前显示的一面
    int currentPicIndex; // 所选择的图片下标
    private int pickCount = 0; // 已选图片次数，用作裁剪图片的临时文件序号
    private HashMap<String, String> picPaths = new HashMap<>(); // "面,下标" -> 裁剪后的本地图片
    private int uploadedCount = 0;
    private String coverPath; // 封面截图上传后的路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_classmate_cover);
        initView();
    }

    public void initView() {
        ((TextView) findViewById(R.id.nav_tvTitle)).setText(R.string.title_edit_classmate_cover);
        findViewById(R.id.nav_tvRight).setOnClickListener(this);
        findViewById(R.id.nav_llBack).setOnClickListener(this);
        webView = (BridgeWebView) findViewById(R.id.diy_edit_cover_view);

        isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            worksDetail = ClassmateCache.worksDetail;
            name = worksDetail.name;
            for (PageBaseBean2 page : worksDetail.pages) {
                if (page.formatType == 1) {
                    coverPage = page;
                } else if (page.formatType == 4) {
                    backPage = page;
                }
            }
            loadFormat(0, coverPage.formatId);
        } else {
            name = ClassmateCache.template.title;
            loadFormat(0, getIntent().getLongExtra("id", 0));
        }
    }

    /**
     * 依次加载封面、封底版式；修改时用作品页面中的样式与内容替换版式的默认内容
     */
    public void loadFormat(final int side, long id) {
        FormatDetailRequest request = new FormatDetailRequest(id);
        request.setListener(new ResponseListener<FormatDetailResponse>() {
            @Override
            public void onSuccess(FormatDetailResponse response) {
                FormatDetailBean format = response.detail;
                formats[side] = format;
                if (isUpdate) {
                    PageBaseBean2 page = side == 0 ? coverPage : backPage;
                    format.style = page.style;
                    format.picsList = new ArrayList<>(page.pics);
                }
                if (side == 0) {
                    loadFormat(1, isUpdate ? backPage.formatId : getIntent().getLongExtra("id2", 0));
                } else {
                    initWebView();
                }
            }

            @Override
            public void onError(String error) {
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    public void initWebView() {
        editOption = new WebViewEditOpition2();
        editOption.setEditMode(true);
        editOption.setShowFlip(true);
        editOption.setName(name);
        EditFrontBean front = new EditFrontBean();
        front.setPics(formats[0].picsList);
        front.setTexts(new ArrayList<String>());
        editOption.setFront(front);
        EditFrontBean back = new EditFrontBean();
        back.setPics(formats[1].picsList);
        back.setTexts(new ArrayList<String>());
        editOption.setBack(back);
        showSide(0);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.loadUrl(PAGE_URL);
        // 编辑图片
        webView.registerHandler("nt_alumniCoverEditPic", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("picIndex", jsonObject.getInteger("picIndex"));
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        // 编辑作品名称
        webView.registerHandler("nt_alumniCoverEditName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handler.sendEmptyMessage(3);
            }
        });
        // 翻转封面/封底
        webView.registerHandler("nt_alumniCoverFlip", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("showSide", jsonObject.getString("showSide"));
                msg.what = 7;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        refreshPreview();
    }

    // 显示封面（0）或封底（1），两面的样式各自取自其版式
    final void showSide(int side) {
        currentSide = side;
        editOption.setShowSide(SIDES[side]);
        editOption.setStyle(formats[side].style);
    }

    final void refreshPreview() {
        webView.callHandler("js_AlumniCoverPreview", JSON.toJSONString(editOption), new CallBackFunction() {
            @Override
            public void onCallBack(String str) {
                AppUtils.logDebug(str);
            }
        });
        AppUtils.logDebug(JSON.toJSONString(editOption));
    }

    /**
     * 1 选择图片，3 编辑名称，7 翻面，65536 截图
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    currentPicIndex = msg.getData().getInt("picIndex");
                    checkStoragePermission(1);
                    break;
                case 3: {
                    Intent intent = new Intent(EditClassmateCoverActivity.this, EditTextActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("name", name);
                    startActivityForResult(intent, 161);
                }
                break;
                case 7:
                    showSide("back".equals(msg.getData().getString("showSide")) ? 1 : 0);
                    break;
                case 65536: {
                    int w = webView.getWidth();
                    int h = (int) (w * AppSession.getAspectRatio(2));
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    webView.draw(canvas);
                    // 缩小一倍上传
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) (w * 0.5), (int) (h * 0.5), false);
                    ImageUtil.compressToFile(bitmap1, AppStorage.getInstance().getTempPhotoPath(), 70);
                    uploadImage(new File(AppStorage.getInstance().getTempPhotoPath()), null);
                }
                break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) return;
        switch (requestCode) {
            case 0: // 图库选图后裁剪
                data.setClass(this, CropImageActivity.class);
                putCropExtras(data);
                startActivityForResult(data, 2);
                break;
            case 1: { // 拍照后裁剪
                Intent intent = new Intent(this, CropImageActivity.class);
                putCropExtras(intent);
                startActivityForResult(intent, 2);
            }
            break;
            case 2: // 裁剪后
                if (data != null) {
                    String path = data.getStringExtra("imagePath");
                    formats[currentSide].picsList.set(currentPicIndex, ImageUtil.toBase64(path, "data:image/jpeg;base64,"));
                    picPaths.put(currentSide + "," + currentPicIndex, path);
                    pickCount++;
                    webView.clearCache(false);
                    refreshPreview();
                }
                break;
            case 161: // 修改作品名称
                name = data.getStringExtra("name");
                editOption.setName(name);
                refreshPreview();
                break;
        }
    }

    private void putCropExtras(Intent intent) {
        intent.putExtra("size", pickCount);
        intent.putExtra("imagePath", AppUtils.getIndexedTempImagePath(pickCount));
        intent.putExtra("h", formats[currentSide].ratioList.get(currentPicIndex).getH());
        intent.putExtra("w", formats[currentSide].ratioList.get(currentPicIndex).getW());
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 1:
                showPickDialog();
                break;
            case 2:
                uploadPictures();
                break;
        }
    }

    public void showPickDialog() {
        new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(pickOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            ImagePickerHelper.startActivityForResult(EditClassmateCoverActivity.this, 0, true,
                                    AppUtils.getIndexedTempImagePath(pickCount), 100, 100, -1, -1);
                        } else if (which == 1) {
                            ImagePickerHelper.startCameraActivityForResult(EditClassmateCoverActivity.this, 1, true,
                                    AppUtils.getIndexedTempImagePath(pickCount), 100, 100, -1, -1);
                        }
                    }
                })
                .setNegativeButton("取消", new EditClassmateCoverActivity$9(this))
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_llBack:
                finish();
                break;
            case R.id.nav_tvRight:
                checkStoragePermission(2);
                break;
        }
    }

    /**
     * 上传所选图片，全部完成后截取封面
     */
    public void uploadPictures() {
        showProgress();
        uploadedCount = 0;
        if (picPaths.size() > 0) {
            for (String key : picPaths.keySet()) {
                uploadImage(new File(picPaths.get(key)), key);
            }
        } else {
            startCapture();
        }
    }

    /**
     * @param key "面,下标"；为 null 时上传的是封面截图
     */
    private void uploadImage(File file, final String key) {
        UploadImgRequest request = new UploadImgRequest(file);
        request.setListener(new ResponseListener<UploadImgResponse>() {
            @Override
            public void onSuccess(UploadImgResponse response) {
                if (!response.status.equals("SUCCESS")) {
                    dismissProgress();
                    AppUtils.showToast("上传图片失败");
                    return;
                }
                if (key == null) {
                    coverPath = response.getImgPath();
                    if (isUpdate) {
                        savePage(coverPage);
                    } else {
                        saveWorks();
                    }
                } else {
                    String[] s = key.split(",");
                    formats[Integer.parseInt(s[0])].picsList.set(Integer.parseInt(s[1]), IMG_HOST + response.getImgPath());
                    uploadedCount++;
                    if (uploadedCount == picPaths.size()) {
                        startCapture();
                    }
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

    /**
     * 以封面一面、非编辑模式重新显示，页面就绪后截图
     */
    final void startCapture() {
        webView.setVisibility(View.GONE);
        webView.registerHandler("nt_captureReady", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handler.sendEmptyMessageDelayed(65536, 300);
            }
        });
        showSide(0);
        editOption.setEditMode(false);
        editOption.setShowFlip(false);
        editOption.setCaptureMode(true);
        refreshPreview();
    }

    private PageBaseBean2 newPage(int side, int formatType, int orderNum) {
        PageBaseBean2 page = new PageBaseBean2();
        page.formatId = formats[side].id;
        page.formatType = formatType;
        page.orderNum = orderNum;
        page.style = formats[side].style;
        page.pics = formats[side].picsList;
        page.texts = new ArrayList<>();
        page.userId = new Long(AppSession.getInstance().getUser().getUserId());
        page.userName = AppSession.getInstance().getUser().getUserName();
        return page;
    }

    /**
     * 新建作品：封面页与封底页；封底排在最后，序号取作品默认的最大页数 99（与 SharedClassMateActivity 保存时一致）
     */
    public void saveWorks() {
        WorksBaseBean works = new WorksBaseBean();
        works.setName(name);
        works.setUserId(new Long(AppSession.getInstance().getUser().getUserId()));
        works.setCategoryId(2);
        works.setSizeId(ClassmateCache.template.sizeId);
        works.setTemplateId(getIntent().getLongExtra("templateId", 0));
        works.setCover(coverPath);
        List<PageBaseBean2> pages = new ArrayList<>();
        PageBaseBean2 cover = newPage(0, 1, 0);
        cover.cover = coverPath;
        pages.add(cover);
        pages.add(newPage(1, 4, 99));
        works.setPages(pages);

        SaveWorksRequest request = new SaveWorksRequest(JSON.toJSONString(works).replace(IMG_HOST, ""));
        request.setListener(new ResponseListener<SaveWorksResponse>() {
            @Override
            public void onSuccess(SaveWorksResponse response) {
                dismissProgress();
                if (response.status.equals("SUCCESS")) {
                    ClassmateCache.worksId = response.worksId;
                    AppUtils.showToast("保存成功！");
                    setResult(RESULT_OK);
                    finish();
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

    /**
     * 修改作品：先保存封面页，再保存封底页，最后更新作品名称与封面
     */
    final void savePage(final PageBaseBean2 page) {
        int side = page == coverPage ? 0 : 1;
        page.style = formats[side].style;
        page.pics = formats[side].picsList;
        if (side == 0) {
            page.cover = IMG_HOST + coverPath;
        }
        SavePageRequest request = new SavePageRequest(JSON.toJSONString(page).replace(IMG_HOST, ""));
        request.setListener(new ResponseListener<SavePageResponse>() {
            @Override
            public void onSuccess(SavePageResponse response) {
                if (!response.status.equals("SUCCESS")) {
                    dismissProgress();
                    return;
                }
                if (page == coverPage) {
                    savePage(backPage);
                } else {
                    updateWorksInfo();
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

    private void updateWorksInfo() {
        UpdateWorksInfoRequest request = new UpdateWorksInfoRequest(worksDetail.id, name);
        request.addParam("cover", coverPath, false);
        request.setListener(new ResponseListener<UpdateWorksInfoResponse>() {
            @Override
            public void onSuccess(UpdateWorksInfoResponse response) {
                dismissProgress();
                if (response.status.equals("SUCCESS")) {
                    // ClassmateWorksActivity 从同一对象刷新封面与名称
                    worksDetail.name = name;
                    worksDetail.cover = coverPath;
                    AppUtils.showToast("保存成功！");
                    setResult(RESULT_OK);
                    finish();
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
}

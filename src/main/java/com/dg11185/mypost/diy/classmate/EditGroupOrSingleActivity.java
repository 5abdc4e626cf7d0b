/*
 * Runs an Android screen that edits one classmate-book page, either a group page (formatType 2) or
 * a personal page (any other type), inside a BridgeWebView that renders the preview. The page
 * format is fetched by id, turned into an options object and sent to the page's preview handler;
 * taps in the page come back as bridge calls, go through the Handler, and open the image picker,
 * the crop screen or a text editor, whose results update the options and redraw the preview.
 * Saving runs a fixed chain: upload every picked image, redraw in capture mode, draw the view to a
 * bitmap, upload it as the cover, then send the page to the server.
 */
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
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.poster.request.FormatDetailRequest;
import com.dg11185.mypost.poster.request.FormatDetailResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.works.request.SavePageRequest;
import com.dg11185.mypost.works.request.SavePageResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.bean.FormatDetailBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.WebViewEditOpition3;
import com.dg11185.mypost.diy.bean.WebViewEditOpition4;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditGroupOrSingleActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Stays null until loadFormat succeeds; showEditor and the result handlers read it, so they
     * only work after the format has loaded.
     */
    FormatDetailBean formatDetail = null;
    /**
     * Created lazily on first render and then reused, so a later capture render keeps what the
     * user picked.
     */
    private WebViewEditOpition3 groupOptions;
    private WebViewEditOpition4 personalOptions;
    BridgeWebView webView;

    private String[] pickOptions = new String[] {"选择本地图片", "拍照"};
    /**
     * Maps an image slot to its cropped file on disk; only slots the user picked are present, and
     * a re-pick overwrites the entry.
     */
    private HashMap<Integer, String> picPaths;
    int currentPicIndex;    // 所选择的图片下标
    List<Integer> picIndexes;   // 所要上传的图片下标数组
    int uploadedCount = 0;  // 已上传图片个数

    /**
     * Read from the launching intent; 2 selects the group editor, and the result and save code
     * treat 3 as personal.
     */
    private int formatType = 0;


    /**
     * Results arrive in this order: picker (0) or camera (1), then crop (2); name or phone edits
     * use 5 and message edits use 161.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any step, including crop, leaves the preview and picked slots unchanged.
        if(resultCode == Activity.RESULT_CANCELED) return;
        switch(requestCode)
        {
            // The picker's returned intent is reused and pointed at the crop screen, so its extras
            // go along with it.
            case 0:
            {
                data.setClass(this, CropImageActivity.class);
                data.putExtra("size", currentPicIndex);
                // The crop output file is numbered by the selected slot, so each slot gets its own
                // temporary file.
                data.putExtra("imagePath", AppUtils.getIndexedTempImagePath(currentPicIndex));
                // The crop aspect comes from the format's ratio entry for the same slot, so each
                // slot is cropped to its own frame.
                data.putExtra("h", formatDetail.ratioList.get(currentPicIndex).getH());
                data.putExtra("w",formatDetail.ratioList.get(currentPicIndex).getW());
                startActivityForResult(data, 2);
            }
            break;

            // Camera result: a fresh intent is built and data is not read, so the camera output
            // file at the indexed temp path is what gets cropped.
            case 1:
            {
                Intent intent = new Intent();
                intent.setClass(EditGroupOrSingleActivity.this, CropImageActivity.class);
                intent.putExtra("size", currentPicIndex);
                intent.putExtra("imagePath", AppUtils.getIndexedTempImagePath(currentPicIndex));
                intent.putExtra("h",formatDetail.ratioList.get(currentPicIndex).getH());
                intent.putExtra("w",formatDetail.ratioList.get(currentPicIndex).getW());
                startActivityForResult(intent, 2);
            }
            break;

            //裁剪后
            case 2:
            {
                // The crop screen returns the path of the cropped file in the "imagePath" extra.
                if(data != null)
                {
                    String path = data.getStringExtra("imagePath");
                    // The preview shows the image inline as a base64 JPEG data URI; only on save
                    // is the entry replaced by an uploaded URL.
                    String dataUri = ImageUtil.toBase64(path, "data:image/jpeg;base64,");
                    if(formatType == 2)
                    {
                        formatDetail.setPicsList(currentPicIndex, dataUri);
                        // The first pick for a slot adds it to picIndexes and a re-pick only
                        // replaces the path, so each slot is listed once. Example: picking slot 1,
                        // slot 1 again, then slot 3 gives picIndexes [1, 3], and uploadPictures
                        // sends two files, slot 1 using the second crop.
                        if(!picPaths.containsKey(currentPicIndex))
                        {
                            picPaths.put(currentPicIndex, path);
                            picIndexes.add(currentPicIndex);
                        }
                        else
                        {
                            // Remove-then-put keeps the same key, so the path ends up replaced in
                            // place.
                            picPaths.remove(currentPicIndex);
                            picPaths.put(currentPicIndex, path);
                        }
                        // The cache is cleared before redrawing, and the group options are then
                        // sent to the page again so it shows the new image.
                        webView.clearCache(false);
                        webView.callHandler("js_AlumniGroupPreview", JSON.toJSONString(groupOptions), new CallBackFunction() {
                            @Override
                            public void onCallBack(String arg0) {
                                AppUtils.logDebug(arg0);
                            }
                        });
                        AppUtils.logDebug(currentPicIndex + "");
                        AppUtils.logDebug(JSON.toJSONString(groupOptions).toString());
                    }
                    else if(formatType == 3)
                    {
                        // For a personal page the single picture is also copied into the options,
                        // so the preview payload includes it.
                        formatDetail.setPicsList(currentPicIndex, dataUri);
                        personalOptions.setPic(formatDetail.picsList.get(currentPicIndex));
                        if(!picPaths.containsKey(currentPicIndex))
                        {
                            picPaths.put(currentPicIndex, path);
                            picIndexes.add(currentPicIndex);
                        }
                        else
                        {
                            picPaths.remove(currentPicIndex);
                            picPaths.put(currentPicIndex, path);
                        }
                        webView.clearCache(false);
                        webView.callHandler("js_AlumniPersonalPreview", JSON.toJSONString(personalOptions), new CallBackFunction() {
                            @Override
                            public void onCallBack(String arg0) {
                                AppUtils.logDebug(arg0);
                            }
                        });
                        AppUtils.logDebug(currentPicIndex + "");
                        AppUtils.logDebug(JSON.toJSONString(personalOptions).toString());
                    }
                }
            }
            break;
//            修改个人信息
            case 5:
            {
                // Result of EditClassmateInfoActivity; both fields are overwritten and the
                // personal preview is redrawn with them.
                personalOptions.setName(data.getStringExtra("name"));
                personalOptions.setTel(data.getStringExtra("tel"));
                webView.callHandler("js_AlumniPersonalPreview", JSON.toJSONString(personalOptions), new CallBackFunction() {
                    @Override
                    public void onCallBack(String str) {
                        AppUtils.logDebug("调用");
                        AppUtils.logDebug(str);
                    }
                });

            }
            break;
        //修改寄语
            case 161:
            {
                // Result of EditTextActivity; the new message replaces the old one in the options
                // and is shown at once.
                AppUtils.logDebug(data.getStringExtra("msg"));
                personalOptions.setMsg(data.getStringExtra("msg"));
                webView.callHandler("js_AlumniPersonalPreview", JSON.toJSONString(personalOptions), new CallBackFunction() {
                    @Override
                    public void onCallBack(String str) {
                        AppUtils.logDebug("调用");
                        AppUtils.logDebug(str);
                    }
                });
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_group_or_single);
        initView();
    }

    public void initView()
    {
        TextView titleView = (TextView)findViewById(R.id.nav_tvTitle);
        titleView.setText(R.string.titleEditClassmateInfo);
        TextView btnView = (TextView) findViewById(R.id.nav_tvRight);
        btnView.setVisibility(View.VISIBLE);
        btnView.setText("保存");
        webView = (BridgeWebView) findViewById(R.id.editGroupOrSingle_wvWebView);
        btnView.setOnClickListener(this);
        findViewById(R.id.nav_llBack).setOnClickListener(this);
        picIndexes = new ArrayList<>();
        picPaths = new HashMap<>();
        // A missing extra gives 0, which showEditor treats as a personal page.
        formatType = getIntent().getIntExtra("formatType", 0);
        // The format loads asynchronously, so the WebView stays empty until the response arrives
        // and showEditor runs.
        loadFormat(getIntent().getLongExtra("id", 0));

    }

    /**
     * Called with (false, true) for normal editing and (true, false) by startCapture to redraw the
     * page for the cover snapshot.
     */
    final void showEditor(boolean captureMode, boolean editMode) {
        if (formatType == 2) {
            showGroupEditor(captureMode, editMode);
        } else {
            showPersonalEditor(captureMode, editMode);
        }

    }



    /**
     * Fills the group options from the loaded format, wires the picture-tap bridge call and sends
     * the options to the group page. Texts are always sent as an empty list.
     */
    public void showGroupEditor(boolean captureMode, boolean editMode)
    {
        if(groupOptions == null)
        {
            groupOptions= new WebViewEditOpition3();
        }
        groupOptions.setCaptureMode(captureMode);
        groupOptions.setEditMode(editMode);
        groupOptions.setStyle(formatDetail.style);
        final List<String> picsList = formatDetail.picsList;
        AppUtils.logDebug(formatDetail.picsList.toString());
        final List<String> texts = new ArrayList<>();
        groupOptions.setPics(picsList);
        groupOptions.setTexts(texts);

        // The WebView client and default handler are set again on each render; the page's picture
        // taps come back through nt_alumniGroupEditPic.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        // The page reports the tapped slot as picIndex; it is passed to the Handler as message 1
        // instead of being handled here.
        webView.registerHandler("nt_alumniGroupEditPic", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                JSONObject jsonObject = JSONObject.parseObject(data);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("picIndex", jsonObject.getInteger("picIndex"));
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        // The page is loaded only when the view is not already showing it (case ignored), so a
        // later render just sends new options to the open page.
        if(webView.getUrl() == null || !webView.getUrl().equalsIgnoreCase("https://api.postcard.example/html5/alumni-group.html"))
        {
            webView.loadUrl("https://api.postcard.example/html5/alumni-group.html");
        }

        // Sends the full options as JSON to the page, which redraws the preview from them.
        webView.callHandler("js_AlumniGroupPreview", JSON.toJSONString(groupOptions), new CallBackFunction() {
            @Override
            public void onCallBack(String str) {
                AppUtils.logDebug("调用");
                AppUtils.logDebug(str);
            }
        });
        AppUtils.logDebug(JSON.toJSONString(groupOptions));
    }

    /**
     * Fills the personal options and wires four page callbacks: picture, name and phone taps (the
     * last two share message 3) and message taps (message 4).
     */
    public void showPersonalEditor(boolean captureMode, boolean editMode)
    {
        if (personalOptions == null) {
            personalOptions = new WebViewEditOpition4();
        }
        personalOptions.setCaptureMode(captureMode);
        personalOptions.setEditMode(editMode);
        personalOptions.setStyle(formatDetail.style);
        personalOptions.setPics(formatDetail.picsList);
        // The avatar URL is the format's image prefix plus the user's stored head image path, set
        // only when that path exists.
        if(AppSession.getInstance().getUser().getHeadImgPath() != null)
            personalOptions.setHead(formatDetail.pre_imgPath + AppSession.getInstance().getUser().getHeadImgPath());
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.registerHandler("nt_alumniPersonalEditPic", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                JSONObject jsonObject = JSONObject.parseObject(data);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("picIndex", jsonObject.getInteger("picIndex"));
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        // Name and phone taps both become message 3, carrying the same keys the edit screen reads
        // from its extras.
        webView.registerHandler("nt_alumniPersonalEditName", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                JSONObject jsonObject = JSONObject.parseObject(data);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("alumniPersonalIndex", jsonObject.getInteger("alumniPersonalIndex"));
                bundle.putString("name", jsonObject.getString("name"));
                msg.what = 3;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        webView.registerHandler("nt_alumniPersonalEditTel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                JSONObject jsonObject = JSONObject.parseObject(data);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("tel", jsonObject.getString("tel"));
                bundle.putInt("alumniPersonalIndex", jsonObject.getInteger("alumniPersonalIndex"));
                msg.what = 3;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        // The current message text goes into the bundle so the text editor opens with it filled
        // in.
        webView.registerHandler("nt_alumniPersonalEditMsg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                JSONObject jsonObject = JSONObject.parseObject(data);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", jsonObject.getString("msg"));
                bundle.putInt("alumniPersonalIndex", jsonObject.getInteger("alumniPersonalIndex"));
                msg.what = 4;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        // As with the group page, a reload happens only when the personal page is not already
        // open.
        if(webView.getUrl() == null || !webView.getUrl().equalsIgnoreCase("https://api.postcard.example/html5/alumni-personal.html"))
        {
            webView.loadUrl("https://api.postcard.example/html5/alumni-personal.html");
        }
        webView.callHandler("js_AlumniPersonalPreview", JSON.toJSONString(personalOptions), new CallBackFunction() {
            @Override
            public void onCallBack(String str) {
                AppUtils.logDebug("调用");
                AppUtils.logDebug(str);
            }
        });
    }


    /**
     * Requests the format by id; on success it stores the detail and renders the editor, and on
     * error it only shows a toast, leaving the WebView blank.
     */
    public void loadFormat(long id)
    {
        FormatDetailRequest request = new FormatDetailRequest(id);
        request.setListener(new ResponseListener<FormatDetailResponse>() {
            @Override
            public void onSuccess(FormatDetailResponse response) {
                formatDetail = response.detail;
                showEditor(false, true);
            }

            @Override
            public void onError(String error)
            {
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    /**
     * Built on the main thread with the activity, so every bridge call reaches the activity
     * through this Handler and starts activities or captures on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // The chosen slot is kept here because the picker, camera and crop results
                    // that follow all use it.
                    currentPicIndex = msg.getData().getInt("picIndex");
                    AppUtils.logDebug(currentPicIndex + "");
                    checkStoragePermission(1);

                    break;
                case 3: //修改个人信息
                {
                    // The whole bundle, including alumniPersonalIndex and the name or phone, is
                    // passed on as extras; the result comes back as request 5.
                    Intent intent = new Intent(EditGroupOrSingleActivity.this,EditClassmateInfoActivity.class);
                    intent.putExtras(msg.getData());
                    startActivityForResult(intent,5);
                }
                break;
                case 4://修改寄语
                {
                    // Tag 3 is passed to the text editor, and its result comes back as request
                    // 161.
                    Intent intent = new Intent(EditGroupOrSingleActivity.this,EditTextActivity.class);
                    AppUtils.logDebug(msg.getData().getString("msg"));
                    intent.putExtra("msg", msg.getData().getString("msg"));
                    intent.putExtra("tag", 3);
                    startActivityForResult(intent,161);
                }
                break;

                // Redraws the editor in normal edit mode; nothing in this class sends this
                // message.
                case 16://初始化展示
                    showEditor(false, true);
                    break;
                //截屏
                case 65536:
                {

                        // The bitmap is as wide as the WebView, and its height comes from that
                        // width and the app's aspect ratio for type 2. Example: width 1080 and a
                        // ratio of 1.5 give a 1080×1620 RGB_565 bitmap, which is halved to 540×810
                        // before upload.
                        final int w = webView.getWidth();
                        final int h = (int)(w * AppSession.getAspectRatio(2));
                        Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        webView.draw(canvas);

                    //缩小一倍图片上传
                    Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int)(w * 0.5), (int)(h * 0.5), false);

                        // The halved image is written as JPEG quality 70 to the shared temp photo
                        // path and uploaded with slot -101, which marks it as the cover.
                        ImageUtil.compressToFile(bitmap1, AppStorage.getInstance().getTempPhotoPath(), 70);
                        uploadImage(new File(AppStorage.getInstance().getTempPhotoPath()), -101);

                }
                break;
            }
        }

    };


    /**
     * Uploads one file; picIndex -101 means the cover, and any other value is a page slot whose
     * entry in picsList gets the uploaded address.
     */
    private void uploadImage(File imgFile, final int picIndex)
    {
        UploadImgRequest request = new UploadImgRequest(imgFile);
        request.setListener(new ResponseListener<UploadImgResponse>() {
            @Override
            public void onSuccess(UploadImgResponse response) {
                // Only a "SUCCESS" status moves the save on; any other status drops the progress
                // dialog and shows an upload-failed toast.
                if (response.status.equals("SUCCESS")) {
                    // A cover upload ends the chain: the returned URL becomes the page cover and
                    // the page is submitted.
                    if(picIndex == -101)
                    {
                        formatDetail.cover = response.getImgUrl();

                        submitWork();
                    }
                    else
                    {
                        // The slot's data URI is swapped for the image host address plus the
                        // returned path; submitWork later strips that host again.
                        formatDetail.setPicsList(picIndex, "http://img.photos.example/" + response.getImgPath());
                        uploadedCount ++;
                        // Uploads run in parallel and may finish in any order, so capture starts
                        // only when the success count reaches the number of picked slots. An
                        // upload that fails or returns a non-SUCCESS status is never counted, so
                        // capture never starts in that case. uploadedCount is reset each time
                        // saving starts.
                        if(uploadedCount == picIndexes.size())
                        {
                            startCapture();
                        }
                    }

                }
                else
                {
                    // The progress dialog is dismissed on failure, but uploads still running are
                    // not cancelled and may still report back.
                    dismissProgress();
                    AppUtils.showToast("图片上传失败");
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
     * Request 1 comes from a picture tap and opens the picker; request 2 comes from Save and
     * starts uploading.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        switch(requestCode)
        {
            case 1:
                showPickDialog();
                break;
            case 2:
            {
                uploadPictures();
            }
            break;
        }
    }

    /**
     * Both choices write their result to the temp file for the current slot, which case 1 of
     * onActivityResult then crops.
     */
    public void showPickDialog() {
        new AlertDialog.Builder(this)
                .setTitle("选择图片")
                .setItems(pickOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            // Gallery pick, returned as request 0.
                            ImagePickerHelper.startActivityForResult(
                                    EditGroupOrSingleActivity.this,
                                    0,
                                    true,
                                    AppUtils.getIndexedTempImagePath(currentPicIndex),
                                    100, 100, -1, -1);
                        }
                        else if (which == 1) {
                            // Camera capture, returned as request 1.
                            ImagePickerHelper.startCameraActivityForResult(
                                    EditGroupOrSingleActivity.this,
                                    1,
                                    true,
                                    AppUtils.getIndexedTempImagePath(currentPicIndex),
                                    100, 100, -1, -1);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Builds the page record from the loaded format, the cached works and the signed-in user, and
     * sends it as JSON; on success the result is OK and the screen closes.
     */
    public void submitWork() {
        PageBaseBean2 pageBaseBean = new PageBaseBean2();

        pageBaseBean.worksId = ClassmateCache.worksId;
        pageBaseBean.formatType = formatType;
        pageBaseBean.formatId = formatDetail.id;
        // The new page takes the next position after the existing pages: a works with 4 pages
        // gives orderNum 4.
        pageBaseBean.orderNum = ClassmateCache.worksDetail.pages.size();
        pageBaseBean.style = formatDetail.style;
        pageBaseBean.pics = formatDetail.picsList;
        pageBaseBean.texts = new ArrayList<>();
        pageBaseBean.userId = new Long(AppSession.getInstance().getUser().getUserId());
        pageBaseBean.userName = AppSession.getInstance().getUser().getUserName();
        pageBaseBean.cover = formatDetail.cover;

        // Only personal pages carry name and phone in field1 and field2, and the message as the
        // first text; null values are left out.
        if (formatType == 3) {
            if (personalOptions.getName() != null)
                pageBaseBean.field1 = personalOptions.getName();
            if (personalOptions.getTel() != null)
                pageBaseBean.field2 = personalOptions.getTel();
            if (personalOptions.getMsg() != null)
                pageBaseBean.texts.add(0, personalOptions.getMsg());
        }



        // Every occurrence of the image host prefix in the serialized JSON is removed, so slot
        // pictures and any other field holding that prefix are stored as relative paths.
        String string = JSON.toJSONString(pageBaseBean).replace("http://img.photos.example/", "");
        SavePageRequest request1 = new SavePageRequest(string);
        request1.setListener(new ResponseListener<SavePageResponse>() {
            @Override
            public void onSuccess(SavePageResponse response) {
                AppUtils.showToast("保存成功！");
                // RESULT_OK tells the calling screen that a page was saved.
                setResult(RESULT_OK);
                EditGroupOrSingleActivity.this.finish();
            }

            @Override
            public void onError(String error) {
                AppUtils.showToast(error);
            }
        });

        RequestSender.send(request1);
    }

    /**
     * Back closes without saving; picked images that were not saved are simply dropped.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.nav_llBack:
                finish();
            break;
            case R.id.nav_tvRight:
                // Saving waits for storage permission; onPermissionGranted(2) starts the upload.
                checkStoragePermission(2);
                break;
        }
    }

    /**
     * 多张图片上传
     */
    public void uploadPictures()
    {
        // The dialog opened here is closed only by a failure path or by the screen finishing after
        // a successful save.
        showProgress();
        // Reset on each save so the count from an earlier attempt cannot trigger capture early.
        uploadedCount = 0;
        // With no picked images there is nothing to upload, so capture starts at once.
        if(picIndexes.size() > 0)
        {
            for(int i = 0; i < picIndexes.size(); i ++)
            {
                uploadImage(
                        new File(picPaths.get(picIndexes.get(i))),
                        picIndexes.get(i));
            }
        }
        else
        {
            // The cover capture still runs, so every save uploads a cover image.
            startCapture();
        }
    }

    /**
     * 开始截屏
     */
    final void startCapture()
    {
        // The view is hidden while the page redraws in capture mode.
        webView.setVisibility(View.GONE);
        // The page calls nt_captureReady once it has drawn the capture layout; this handler is
        // registered before the redraw so that signal is not missed.
        webView.registerHandler("nt_captureReady", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The snapshot message is posted with a 300 ms delay instead of running at once,
                // so the page has that time to render after signalling ready.
                handler.sendEmptyMessageDelayed(65536, 300);
            }
        });
        // Redraws with capture mode on and editing off, reusing the options already built so the
        // snapshot shows the user's edits.
        showEditor(true, false);
    }
}

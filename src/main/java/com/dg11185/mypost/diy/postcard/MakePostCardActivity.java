/*
 * Builds one or more postcards in an embedded web page and saves them as one work. The user fills
 * each card's picture slots, handwriting, receiver and postmark through native screens. JS bridge
 * handlers set currentPage and related cursors and launch activities, and onActivityResult writes
 * each result into the preview model, which refreshPreview pushes back to the page as JSON. The
 * lists formats, formatIds, the preview's card list and postmarks are kept index-aligned, one
 * entry per card. Generating first uploads the picked local images, then hides the web view and
 * captures each card front in turn through the handler. It uploads those captures as covers and
 * submits once every cover has arrived.
 */
package com.dg11185.mypost.diy.postcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.poster.request.FormatDetailRequest;
import com.dg11185.mypost.poster.request.FormatDetailResponse;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.bean.EditBackBean;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.EditUserInfoBean;
import com.dg11185.mypost.diy.bean.FormatDetailBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PostcardEntity;
import com.dg11185.mypost.diy.bean.PreviewPostCardWorksOpition;
import com.dg11185.mypost.diy.bean.ReceiverEntity;
import com.dg11185.mypost.diy.bean.WebViewEditOpition;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 制作明信片
 */
public class MakePostCardActivity extends BaseActivity implements View.OnClickListener {

    private BridgeWebView webView;

    /**
     * Model serialized to JSON for the page; the index in its postcard list is the card index,
     * while showIndex counts from 1.
     */
    PreviewPostCardWorksOpition preview;

    /**
     * Formats are stored at the same index as their cards; formatIds holds the matching ids, which
     * nt_postCardFlip reuses to add a card of the same format.
     */
    List<FormatDetailBean> formats;//格式详情列表
    List<Long> formatIds;//格式ID列表
    /**
     * Slot keys in pageKey's "row,col" form, in the order each slot was first picked; every key
     * here also has an entry in picPathMap.
     */
    List<String> picPaths;//已选图片所在位置的key
    /**
     * Sized to totalCount when the capture page reports ready and filled by uploadCapturedPicture
     * with one uploaded capture per card; submitWorks uses entry 0 as the work's cover.
     */
    String[] coverPaths;
    /**
     * Maps a slot key to its local cropped file until uploadPicture replaces the value with the
     * remote image address; capture starts only once every value carries that remote prefix.
     */
    private HashMap<String, String> picPathMap;

    /**
     * Set true by startCapture and false by onDestroy; it is static, so it is shared by every
     * instance of this activity.
     */
    static boolean activeFlag = true;//离开此界面时将此值置为false
    /**
     * Monitor that wakeCaptureThread notifies once the page has rendered a card for capture.
     */
    static Object lock = new Object();

    /**
     * Created with this activity in startCapture and interrupted in onDestroy if it is still
     * alive.
     */
    Thread captureThread;
    /**
     * Index of the card being captured; the handler advances it after each capture is posted.
     */
    int captureCursor = 0;
    /**
     * doneCount counts uploaded covers, and onCoverUploaded compares it with totalCount, the
     * number of cards at capture start.
     */
    int doneCount = 0;
    int totalCount = 0;
    int currentPage = 0;//当前编辑的页码
    int currentRatioIndex = 0;//当前正在编辑的区块索引
    int currentSlot = 0;//当前编辑的操作类型
    /**
     * Set when capture starts from the web view's width; captureWebPage draws a bitmap of exactly
     * this size.
     */
    private int webWidth, webHeight;

    private String[] pickOptions = new String[]{"选择本地图片", "拍照"};

    Intent pendingIntent = null;

    /**
     * 截图是否继续进行，离开此界面时置为false
     */
    boolean captureRunning = true;
    /**
     * Read once when the activity is built, so todayText gives the creation day rather than the
     * moment the stamp is drawn.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * One JSON object per card holding postmark, areaNum, regionAddr and detailAddr; submitWorks
     * sends each one's text as field4.
     */
    List<JSONObject> postmarks = new ArrayList<>();


    //截图完成后上传截图，并继续截取下一页
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 65536 is the one captureWebPage posts, with the saved file path as obj. Running
            // here on the main thread, the handler uploads that capture under the current cursor,
            // then advances and renders the next card. With 3 cards, captures for cursors 0, 1 and
            // 2 are uploaded, and after the third no further card is rendered.
            if (msg.what == 65536) {
                uploadCapturedPicture(new File((String) msg.obj), captureCursor);
                captureCursor++;
                if (captureCursor < totalCount) {
                    captureFront(preview.getPostCards().get(captureCursor));
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are dropped; every other result code is dispatched on the request
        // code.
        boolean valid = (resultCode != Activity.RESULT_CANCELED);

        if (valid) {
            switch (requestCode) {
                case 0://选择系统图库本地图片
                    AppUtils.logDebug("选择图片");
                    // Reuses the picker's returned intent, which keeps its data Uri, retargeted to
                    // the crop screen. The extras carry the slot's temp path and the height and
                    // width of the ratio entry at currentPage and currentRatioIndex; the crop
                    // result comes back under request 2.
                    data.setClass(this, CropImageActivity.class);
                    data.putExtra("size", slotIndex());
                    data.putExtra("imagePath", AppUtils.getIndexedTempImagePath(slotIndex()));
                    data.putExtra("h", formats.get(currentPage).ratioList.get(currentRatioIndex).getH());
                    data.putExtra("w", formats.get(currentPage).ratioList.get(currentRatioIndex).getW());
                    startActivityForResult(data, 2);
                    break;
                case 1://拍照
                    // The camera already wrote to getIndexedTempImagePath(slotIndex()) in
                    // showPickDialog. Since currentPage and currentRatioIndex are unchanged,
                    // slotIndex yields the same number, and the crop screen gets that same file.
                    Intent camera = new Intent();
                    camera.setClass(this, CropImageActivity.class);
                    camera.putExtra("size", slotIndex());
                    camera.putExtra("imagePath", AppUtils.getIndexedTempImagePath(slotIndex()));
                    camera.putExtra("h", formats.get(currentPage).ratioList.get(currentRatioIndex).getH());
                    camera.putExtra("w", formats.get(currentPage).ratioList.get(currentRatioIndex).getW());
                    startActivityForResult(camera, 2);
                    break;
                case 2://图片裁剪页返回
                    if (data != null) {
                        String path = data.getStringExtra("imagePath");
                        AppUtils.logDebug(path);
                        // The preview shows the cropped image inline as a base64 data string,
                        // while picPathMap keeps the file path for upload at generate time.
                        String imgStr = ImageUtil.toBase64(path, "data:image/jpeg;base64,");
                        preview.getPostCards().get(currentPage).getFront().getPics().set(currentRatioIndex, imgStr);

                        //判断是否已经给此位置设置图片
                        if (!picPathMap.containsKey(pageKey(currentPage, currentRatioIndex))) {
                            picPathMap.put(pageKey(currentPage, currentRatioIndex), path);
                            picPaths.add(pageKey(currentPage, currentRatioIndex));
                        } else {
                            picPathMap.remove(pageKey(currentPage, currentRatioIndex));
                            picPathMap.put(pageKey(currentPage, currentRatioIndex), path);
                        }
                        preview.setShowIndex(currentPage + 1);

                        // Clears the web view's memory cache (false keeps disk files) before the
                        // model is pushed again.
                        webView.clearCache(false);
                        refreshPreview();
                    }
                    break;
                case 101:
                    long id = data.getLongExtra("formatId", 0);
                    // The template picker returns the current page index, and the new format is
                    // inserted right after it. With cards 0 to 2 and index 1, the new card becomes
                    // 2 and the old card 2 shifts to 3.
                    currentPage = data.getIntExtra("index", 0) + 1;
                    loadFormat(currentPage, id);
                    break;
                case 103:
                    setResult(Activity.RESULT_OK);
                    this.finish();
                    break;
                case 106:
                    String imgPath = data.getStringExtra("path");
                    // The picked postmark path is prefixed with the image host and stored both in
                    // this page's postmark JSON and on the card back.
                    postmarks.get(currentPage).put("postmark", "http://img.photos.example/" + imgPath);
                    preview.getPostCards().get(currentPage).getBack().setPostmark("http://img.photos.example/" + imgPath);
                    preview.setShowIndex(currentPage + 1);
                    refreshPreview();
                    break;
                case 107://选择邮戳后，合成日期图片并上传
                    // The extra carries a drawable resource id, and 0 means none came back. The
                    // stamp is drawn with todayText, saved as a temp file and uploaded.
                    // onPermissionGranted set currentRatioIndex to -2, so the key routes the
                    // upload result to the postmark branch of uploadPicture.
                    int count = data.getIntExtra("resId", 0);
                    if (count != 0) {
                        String path = ImageUtil.saveBitmap(
                                drawDateStamp(count, todayText()),
                                AppUtils.getTempPhotoPath());
                        File file = new File(path);
                        uploadPicture(file, pageKey(currentPage, currentRatioIndex));
                    } else {
                        AppUtils.showToast("获取图片出错，请重新选择");
                    }
                    break;
                case 309:
                case 311:
                    // Receiver fields are copied onto the card back; the phone number falls back
                    // to getPhone when getTel is null, and the stamp value becomes the back's
                    // postNum.
                    ReceiverEntity re = (ReceiverEntity) data.getSerializableExtra("receiver");
                    AppState.receiver.convert(re);
                    if (re != null) {
                        EditBackBean backBean = preview.getPostCards().get(currentPage).getBack();
                        EditUserInfoBean reBean = backBean.getReceiver();
                        reBean.setName(re.getName());
                        reBean.setAddress(re.getAddr());
                        reBean.setTel(re.getTel() != null ? re.getTel() : re.getPhone());
                        reBean.setAreaAddr(re.getAreaAddr());
                        reBean.setDetailAddr(re.getDetailAddr());
                        backBean.setPostNum(re.getStamp());
                    }
                    if (re == null) {
                        break;
                    }
                    // regionAddr and detailAddr are always rewritten in the page's postmark JSON,
                    // while areaNum is only rewritten when present; validateReceivers later
                    // requires the regionAddr key.
                    if (re.getAreaNum() != null) {
                        if (postmarks.get(currentPage).containsKey("areaNum")) {
                            postmarks.get(currentPage).remove("areaNum");
                        }
                        postmarks.get(currentPage).put("areaNum", re.getAreaNum());
                    }
                    if (postmarks.get(currentPage).containsKey("regionAddr")) {
                        postmarks.get(currentPage).remove("regionAddr");
                    }
                    if (postmarks.get(currentPage).containsKey("detailAddr")) {
                        postmarks.get(currentPage).remove("detailAddr");
                    }

                    postmarks.get(currentPage).put("regionAddr", re.getAreaAddr());
                    postmarks.get(currentPage).put("detailAddr", re.getDetailAddr());
                    refreshPreview();
                    break;
                case 301:
                    // The handwriting result is read from the shared AppState.postcards at
                    // currentPage. With no message bitmaps, the message value itself becomes the
                    // handwriting picture; otherwise entity.bitmap is saved and uploaded under
                    // column -1, which uploadPicture treats as handwriting.
                    PostcardEntity entity = AppState.postcards.get(currentPage);
                    if (entity.getMsgBitmaps().size() == 0) {
                        preview.getPostCards().get(currentPage).getBack().setHandwritingPic(entity.getMsg());
                        preview.setShowIndex(currentPage + 1);
                        refreshPreview();
                    } else if (entity.getMsgBitmaps().size() > 0) {
                        String path = ImageUtil.saveBitmap(entity.bitmap, AppUtils.getTempPhotoPath());
                        File file = new File(path);
                        uploadPicture(file, pageKey(currentPage, -1));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 组合key
     */
    public String pageKey(int row, int col) {
        // Row 1, column 2 gives "1,2"; the negative columns -1 and -2 mark handwriting and
        // postmark uploads.
        return row + "," + col;
    }

    /** 当前图片位置在 picPaths 中的序号，未选过的位置排在最后，使每个位置有自己的临时文件 */
    int slotIndex() {
        // Returns the key's position in picPaths, or the next free position for a slot not yet
        // picked. With picPaths ["0,0","1,0"], slot 1,0 gives 1, and slot 0,1 gives 2 until it is
        // added.
        int index = picPaths.indexOf(pageKey(currentPage, currentRatioIndex));
        return index < 0 ? picPaths.size() : index;
    }

    /**
     * Inverse of pageKey: "1,2" gives row 1, parseCol gives 2, and "0,-1" gives column -1.
     */
    public int parseRow(String key) {
        String[] s = key.split(",");
        return Integer.parseInt(s[0]);
    }

    public int parseCol(String key) {
        String[] s = key.split(",");
        return Integer.parseInt(s[1]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_postcard);
        initViews();
    }


    /**
     * 初始化
     */
    public void initViews() {
        ((TextView) findViewById(R.id.tv_hand_title)).setText(R.string.make_post_card_title);
        Button btnGen = (Button) findViewById(R.id.request_btn);
        btnGen.setOnClickListener(this);
        ImageView addFormat = (ImageView) findViewById(R.id.btn_add_format);
        addFormat.setVisibility(View.VISIBLE);
        addFormat.setOnClickListener(this);
        // The lists exist before initWebView and loadFormat, so bridge handlers and the first
        // response have somewhere to write.
        picPaths = new ArrayList<String>();
        picPathMap = new HashMap<>();

        View back = findViewById(R.id.back_btn);
        back.setOnClickListener(this);

        webView = (BridgeWebView) findViewById(R.id.new_post_card_pager);
        formats = new ArrayList<FormatDetailBean>();
        formatIds = new ArrayList<Long>();
        initWebView();
        // The launching intent's formatId, or 0 when absent, becomes card 0.
        long id = this.getIntent().getLongExtra("formatId", 0);
        loadFormat(0, id);
    }

    /**
     * 加载格式
     */
    public void loadFormat(final int index, long id) {
        // Asynchronous: on success the format is inserted at index into formats and formatIds
        // before addPostCard, which reads formats.get(index) and inserts the matching card and
        // postmark entry. An error only hides the progress dialog and adds no card.
        FormatDetailRequest r = new FormatDetailRequest(id);

        r.setListener(new ResponseListener<FormatDetailResponse>() {
            @Override
            public void onError(String errorMessage) {
                dismissProgress();
            }

            @Override
            public void onSuccess(FormatDetailResponse response) {
                FormatDetailBean data = response.detail;
                dismissProgress();
                if (formats == null) {
                    formats = new ArrayList<FormatDetailBean>();
                }
                // Inserting at index shifts later entries right, the same shift addPostCard
                // applies to cards and postmarks.
                formats.add(index, data);
                formatIds.add(index, data.id);
                addPostCard(index);
                refreshPreview();
            }
        });
        showProgress("加载中...");
        RequestSender.send(r);
    }


    /**
     * 初始化页面视图
     */
    public void initWebView() {
        // The preview starts with no cards, outside edit mode and showing card 1; loadFormat adds
        // the cards.
        preview = new PreviewPostCardWorksOpition();
        preview.setEditMode(false);
        preview.setShowIndex(1);
        ArrayList<WebViewEditOpition> cards = new ArrayList<WebViewEditOpition>();
        preview.setPostCards(cards);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        // Multi-card edit page; startCapture later loads a single-card page into this same view.
        webView.loadUrl("http://api.postcards.example/html5/post-cards.html");

        webView.registerHandler("nt_postCardEditPic", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //选择图片后跳转到裁剪图片页面
                currentSlot = 0;
                // Data is "page:ratio", so "1:2" selects card 1, picture slot 2, before the pick
                // dialog opens.
                currentPage = Integer.parseInt(data.split(":")[0]);
                currentRatioIndex = Integer.parseInt(data.split(":")[1]);
                showPickDialog();
            }
        });

        webView.registerHandler("nt_postCardEditHandWriting", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                //跳转到手写页面
                currentSlot = 1;
                // The handwriting screen gets the page and a type built from this card's format id
                // and theme category id; its result returns under 301.
                currentPage = Integer.parseInt(data);
                Intent intent = new Intent(MakePostCardActivity.this, EditPostCardMsgActivity.class);
                intent.putExtra("pageIndex", currentPage);
                TypeEntity typeEntity = new TypeEntity();
                typeEntity.setTypeId(formats.get(Integer.parseInt(data)).id);
                typeEntity.setClassId(formats.get(Integer.parseInt(data)).formatTheme.categoryId);
                intent.putExtra("type", typeEntity);
                startActivityForResult(intent, 301);
            }
        });

        webView.registerHandler("nt_postCardEditReceiver", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                //点击明信片编辑框编辑收件人信息
                currentPage = Integer.parseInt(data);
                currentSlot = 2;
                startActivityForResult(new Intent(MakePostCardActivity.this, EditReceiverInfoActivity.class), 309);
            }
        });

        webView.registerHandler("nt_postCardFlip", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                //点击明信片编辑框翻页效果
                currentPage = Integer.parseInt(data);
                currentSlot = 3;

                // Confirming adds a card after the current one with the current card's format: on
                // page 1, currentPage becomes 2 and loadFormat(2, formatIds.get(1)) runs.
                new CommonConfirmDialog(MakePostCardActivity.this, "新建一张新的明信片吗?", new CommonConfirmDialog.RequestListener() {

                    @Override
                    public void onRequest(boolean sure) {
                        if (sure) {
                            currentPage += 1;
                            loadFormat(currentPage, formatIds.get(currentPage - 1));
                        }
                    }
                }, new String[]{"取消", "确认"}).show();
            }
        });

        webView.registerHandler("nt_postCardPageChange", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The page asks for the full model on a page change and gets it as JSON; data is
                // 0-based while showIndex is 1-based.
                function.onCallBack(JSON.toJSONString(preview));
                AppUtils.logDebug(JSON.toJSONString(preview));
                preview.setShowIndex(Integer.parseInt(data) + 1);
            }
        });

        webView.registerHandler("nt_postCardEditAddressPostmark", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                //点击制作地址内容时触发
                currentPage = Integer.parseInt(data);
                currentSlot = 3;
                // Same screen and request code as nt_postCardEditReceiver, so the result goes
                // through the same 309 branch.
                startActivityForResult(new Intent(MakePostCardActivity.this, EditReceiverInfoActivity.class), 309);
            }
        });

        webView.registerHandler("nt_postCardEditPostmark", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                //点击邮戳时触发
                currentPage = Integer.parseInt(data);
                currentSlot = 3;
                Intent intent = new Intent(MakePostCardActivity.this, SelectPostMarkActivity.class);
                intent.putExtra("flag", 106);
                // The picker starts with request code 106, also passed as flag; case 106 then
                // prefixes the returned path with the image host.
                startActivityForResult(intent, 106);
            }
        });
    }


    /**
     * 加载新的明信片编辑框，支持图片，文本以及默认样式
     */

    public void addPostCard(final int index) {
        // The new card starts editable on its front side, without a delete control, and flips only
        // when AppState.hasBack is 1. Its style and picture list come from formats.get(index), so
        // the format must already sit at index. Front texts start empty, and the back gets an
        // empty receiver.
        WebViewEditOpition e = new WebViewEditOpition();
        e.setEditMode(true);
        e.setShowSide("front");

        if (AppState.hasBack == 1) {
            e.setShowFlip(true);
        } else {
            e.setShowFlip(false);
        }
        e.setShowDel(false);
        e.setStyle(formats.get(index).style);

        EditFrontBean f = new EditFrontBean();
        f.setPics(formats.get(index).picsList);
        f.setTexts(new ArrayList<>());
        e.setFront(f);

        EditBackBean back = new EditBackBean();
        EditUserInfoBean sender = new EditUserInfoBean();
        back.setReceiver(sender);
        e.setBack(back);
        // Appends when index is at or past the end and inserts otherwise, keeping postmarks
        // aligned with cards; the new card becomes the shown one.
        if (index >= preview.getPostCards().size()) {
            preview.getPostCards().add(e);
            postmarks.add(new JSONObject());
        } else {
            preview.getPostCards().add(index, e);
            postmarks.add(index, new JSONObject());
        }

        preview.setShowIndex(index + 1);
    }


    /**
     * 刷新网页内容
     */
    final void refreshPreview() {
        // Sends the whole model to the page's preview handler; the reply is ignored.
        webView.callHandler("js_PostCardsPreview", JSON.toJSONString(preview),
                new CallBackFunction() {

                    @Override
                    public void onCallBack(String data) {
                    }
                });
        AppUtils.logDebug(JSON.toJSONString(preview));
    }

    /**
     * 在邮戳资源图片上绘制日期文字，生成一张日期图
     *
     * @param resId  邮戳资源图片
     * @param format 日期文字，格式为yyyy.MM.dd
     */
    public Bitmap drawDateStamp(int resId, String format) {

        // Copies the resource onto a new ARGB bitmap and writes the text with sizes relative to
        // its height. Using integer arithmetic, h = 200 gives text size 25, x = 40 and baseline y
        // = 110.
        Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
        int h = b.getHeight();//获取资源图片高度
        Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);// 新建一个空的bitmap
        cv.drawBitmap(b, 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#00685C"));
        paint.setTextSize(h / 8);//设置字体大小
        paint.setDither(true);//获取抖动效果
        paint.setFilterBitmap(true);
        cv.drawText(format, h / 5, h / 2 + h / 20, paint);//绘制字体
        cv.save(Canvas.ALL_SAVE_FLAG);//保存
        cv.restore();//恢复
        return bitmap;
    }

    /**
     * @return 返回格式为*.*.*的时间字符串
     */
    public String todayText() {
        // Calendar months start at 0, hence the +1. Month and day are padded to two digits, so
        // month 3 becomes "03" and day 12 stays "12", joined to the year with dots.
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        String dStr = y + ".";
        if (m < 10) {
            dStr += "0" + m + ".";
        } else {
            dStr += m + ".";
        }
        if (d < 10) {
            dStr += "0" + d;
        } else {
            dStr += d;
        }
        return dStr;
    }

    @Override
    public void onPermissionGranted(int index) {
        // Index 1 reopens the pick dialog and 2 starts generation. Index 3 opens the stamp picker
        // with currentRatioIndex set to -2, so the drawn date stamp later uploads as a postmark.
        switch (index) {
            case 1:
                showPickDialog();
                break;
            case 2:
                generateWorks();
                break;
            case 3:
                currentRatioIndex = -2;
                pendingIntent = new Intent(this, SelectPostMarkActivity.class);
                pendingIntent.putExtra("flag", 107);
                startActivityForResult(pendingIntent, 107);
                break;
            default:
                break;
        }
    }

    /**
     * 选择上传图片的途径
     */
    public void showPickDialog() {
        new AlertDialog.Builder(this).setTitle("选择图片")
                .setItems(pickOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent in = new Intent();
                        // The document picker for images returns under 0. The camera writes to the
                        // slot's indexed temp file through EXTRA_OUTPUT and returns under 1, where
                        // the same file is handed to cropping.
                        if (which == 0) {//如果选择本地图片
                            in.setType("image/*");
                            in.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            startActivityForResult(in, 0);
                        } else if (which == 1) {//如果选择拍照
                            in.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            in.addCategory(Intent.CATEGORY_DEFAULT);
                            in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppUtils.getIndexedTempImagePath(slotIndex()))));
                            startActivityForResult(in, 1);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).show();

    }

    /**
     * 上传图片到服务器
     */
    private void uploadPicture(File fIn, final String key) {
        // On success the key's column decides the target: -1 sets the handwriting picture, -2 sets
        // the postmark on the back and in the page's JSON, and any other column sets that front
        // picture and records the remote address in picPathMap. For front pictures, capture starts
        // only when no local path remains, so with two picked slots the first success returns
        // early and the second calls startCapture.
        UploadImgRequest r = new UploadImgRequest(fIn);
        r.setListener(new ResponseListener<UploadImgResponse>() {
            @Override
            public void onError(String errorMessage) {
                dismissProgress();
            }

            @Override
            public void onSuccess(UploadImgResponse response) {
                AppUtils.logDebug("上传图片返回:" + response.getImgPath());
                String p = "http://img.photos.example/" + response.getImgPath();
                int row = parseRow(key);
                int col = parseCol(key);
                WebViewEditOpition card = preview.getPostCards().get(row);
                if (col == -1) {
                    //手写内容图片
                    card.getBack().setHandwritingPic(p);
                    preview.setShowIndex(row + 1);
                    refreshPreview();
                } else if (col == -2) {
                    //邮戳图片
                    postmarks.get(row).put("postmark", p);
                    card.getBack().setPostmark(p);
                    preview.setShowIndex(row + 1);
                    refreshPreview();
                } else {
                    card.getFront().getPics().set(col, p);
                    picPathMap.put(key, p);
                    //所有本地图片上传完成后开始截图
                    for (String path : picPathMap.values()) {
                        if (!path.startsWith("http://img.photos.example/")) {
                            return;
                        }
                    }
                    startCapture();
                }
            }
        });
        RequestSender.send(r);

    }

    public void submitWorks() {
        // Work-level name, category and size come from card 0's format, and each page from
        // formats[i] and card i. field2 holds the handwriting when set and field3 the receiver
        // name when non-empty. field1 and field5 hold postNum and the address when the address is
        // non-empty, and field4 the page's postmark JSON text.
        if (formats != null && formats.size() != 0) {
            WorksBaseBean b = new WorksBaseBean();
            b.setName(formats.get(0).name);
            b.setUserId(new Long(AppSession.getInstance().getUser().getUserId()));
            b.setCategoryId(formats.get(0).formatTheme.categoryId);
            b.setSizeId(formats.get(0).formatSize.id);
            b.setHasBack(AppState.hasBack);
            b.setCover(coverPaths[0]);
            List<PageBaseBean2> baseBeans = new ArrayList<>();
            for (int i = 0; i < formats.size(); i++) {
                PageBaseBean2 bean = new PageBaseBean2();
                bean.formatId = formats.get(i).id;
                bean.orderNum = i;
                bean.formatType = formats.get(i).formatType;
                bean.style = preview.getPostCards().get(i).getStyle();
                bean.pics = formats.get(i).picsList;
                bean.texts = formats.get(i).textsList;
                bean.userId = new Long(AppSession.getInstance().getUser().getUserId());
                bean.userName = AppSession.getInstance().getUser().getUserName();
                bean.cover = coverPaths[i];
                if (preview.getPostCards().get(i).getBack().getHandwritingPic() != null) {
                    bean.field2 = preview.getPostCards().get(i).getBack().getHandwritingPic();
                }
                if (preview.getPostCards().get(i).getBack().getReceiver().getName() != null && !preview.getPostCards().get(i).getBack().getReceiver().getName().equals("")) {
                    bean.field3 = preview.getPostCards().get(i).getBack().getReceiver().getName();
                }
                if (preview.getPostCards().get(i).getBack().getReceiver().getAddress() != null && !preview.getPostCards().get(i).getBack().getReceiver().getAddress().equals("")) {
                    bean.field1 = preview.getPostCards().get(i).getBack().getPostNum();
                    bean.field5 = preview.getPostCards().get(i).getBack().getReceiver().getAddress();
                }
                bean.field4 = postmarks.get(i).toString();
                baseBeans.add(bean);
            }
            b.setPages(baseBeans);
            // Stripping the image-host prefix from the whole JSON sends relative image paths.
            // Success clears the shared postcards and finishes with RESULT_OK; an error only hides
            // progress and logs.
            SaveWorksRequest req = new SaveWorksRequest(JSON.toJSONString(b).replace("http://img.photos.example/", ""));
            req.setListener(new ResponseListener<SaveWorksResponse>() {
                @Override
                public void onSuccess(SaveWorksResponse response) {
                    dismissProgress();
                    AppUtils.showToast("提交作品成功");
                    AppState.postcards.clear();
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onError(String errorMessage) {
                    dismissProgress();
                    AppUtils.logDebug(errorMessage);
                }
            });
            showProgress("正在提交数据...");
            RequestSender.send(req);
        } else {
            AppUtils.showToast("无法获取网络数据,无法保存");
        }

    }

    @Override
    public void onClick(View v) {
        // Back clears AppState.postcards before finishing. Add-format opens the template picker
        // with the current page, returning under 101, and generate first goes through a storage
        // permission check.
        switch (v.getId()) {
            case R.id.back_btn:
                AppState.postcards.clear();
                this.finish();
                break;
            case R.id.btn_add_format:
                Intent addFormat = new Intent();
                addFormat.setClass(this, PostcardTemplateActivity.class);
                addFormat.putExtra("index", currentPage);
                startActivityForResult(addFormat, 101);
                break;
            case R.id.request_btn:
                checkStoragePermission(2);
                break;
            default:
                break;
        }
    }


    /**
     * 点击生成作品按钮
     */
    public void generateWorks() {
        // Each picked local file is uploaded under its slot key in picPaths order, and the last
        // success starts capture; with nothing picked, capture starts at once.
        AppState.postcards.clear();
        showProgress("正在生成作品...");
        if (picPaths.size() > 0) {
            //将图片上传服务器
            for (int i = 0; i < picPaths.size(); i++) {
                File fIn = new File(picPathMap.get(picPaths.get(i)));
                uploadPicture(fIn, picPaths.get(i));
            }

        } else {
            startCapture();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing captureRunning makes a later captureWebPage skip drawing, and the interrupt
        // breaks a capture thread that is still waiting.
        activeFlag = false;
        captureRunning = false;

        //中断线程
        if (captureThread != null && captureThread.isAlive()) {
            captureThread.interrupt();
        }

        //删除临时文件
        if (picPaths.size() > 0) {
            for (int i = 0; i < picPaths.size(); i++) {
                File f = new File(picPathMap.get(picPaths.get(i)));
                f.deleteOnExit();
            }
            File f = new File(AppStorage.getInstance().getTempDir());
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists()) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 截图前隐藏web页面，逐页加载明信片并截图
     */
    final void startCapture() {
        // Validation failure stops before any capture and hides the progress dialog opened by
        // generateWorks.
        if (!validateReceivers()) {
            dismissProgress();
            return;
        }

        activeFlag = true;
        captureRunning = true;
        captureThread = new RenderThread(this);
        captureThread.start();

        // Counters are reset for each run, and totalCount fixes how many covers must arrive before
        // submitting.
        captureCursor = 0;
        doneCount = 0;
        totalCount = preview.getPostCards().size();

        final BridgeWebView tempV = webView;
        // The view is hidden and its current width read as the capture size; the height is that
        // width times AppSession.getAspectRatio(1).
        tempV.setVisibility(View.GONE);
        webWidth = tempV.getWidth();
        webHeight = (int) (webWidth * AppSession.getAspectRatio(1));

        if (((ArrayList<WebViewEditOpition>) preview.getPostCards()).size() > 0) {
            // The single-card page calls nt_captureReady once loaded; the cover array is sized
            // then, card 0 is rendered, and the handler continues with the rest.
            tempV.registerHandler("nt_captureReady", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    coverPaths = new String[totalCount];
                    captureFront(preview.getPostCards().get(0));
                }
            });
            tempV.setWebViewClient(new BridgeWebViewClient(tempV) {
                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    AppUtils.showToast(description);
                }
            });
            tempV.loadUrl("http://api.postcards.example/html5/post-card.html");
        }
    }

    private void captureFront(WebViewEditOpition wo) {
        // Mutates the card model itself into capture mode, not editable, front side, then asks the
        // page to render it; the page's reply wakes the capture thread.
        wo.setCaptureMode(true);
        wo.setEditMode(false);
        wo.setShowSide("front");
        webView.callHandler("js_PostCardPreview", JSON.toJSONString(wo),
                new CallBackFunction() {

                    @Override
                    public void onCallBack(String data) {
                        //页面渲染完成，唤醒截图线程
                        wakeCaptureThread();
                    }
                });
    }

    private void uploadCapturedPicture(File fIn, final int index) {
        UploadImgRequest r = new UploadImgRequest(fIn);

        r.setListener(new ResponseListener<UploadImgResponse>() {
            @Override
            public void onError(String errorMessage) {
                dismissProgress();
            }

            @Override
            public void onSuccess(UploadImgResponse response) {
                // Storing by card index keeps covers in card order whatever order the uploads
                // finish in.
                coverPaths[index] = ("http://img.photos.example/" + response.getImgPath());
                onCoverUploaded();
            }
        });
        RequestSender.send(r);
    }

    /**
     * 所有截图上传完成后提交作品
     */
    final synchronized void onCoverUploaded() {
        // Synchronized count of finished cover uploads; with 3 cards the third success calls
        // submitWorks.
        doneCount++;
        if (doneCount >= totalCount) {
            submitWorks();
        }
    }

    /**
     * 确认所有明信片是否填写了必要的信息
     */
    private boolean validateReceivers() {
        // Checked only when cards have backs. The first card missing a receiver name or address,
        // or lacking regionAddr in its postmark JSON, gets a message with its 1-based number and
        // stops generation.
        if (AppState.hasBack == 1) {
            for (int i = 0; i < preview.getPostCards().size(); i++) {
                WebViewEditOpition wvo = preview.getPostCards().get(i);
                if (wvo.getBack().getReceiver().getName() == null || wvo.getBack().getReceiver().getName().equals("")) {
                    AppUtils.showToast("第" + (i + 1) + "张明信片未填写寄递信息，请填写后再提交");
                    return false;
                } else if (wvo.getBack().getReceiver().getAddress() == null || wvo.getBack().getReceiver().getAddress().equals("")) {
                    AppUtils.showToast("第" + (i + 1) + "张明信片未填写寄递信息，请填写后再提交");
                    return false;
                } else if (postmarks.get(i) == null || !postmarks.get(i).containsKey("regionAddr")) {
                    AppUtils.showToast("第" + (i + 1) + "张明信片的地址信息有误，请重新填写一次再提交");
                    return false;
                }
            }
        }
        return true;
    }


    public void captureWebPage() {
        //等待页面加载完成
        try {
            // Gives the page 300 ms to paint; an interrupt only prints the trace and continues to
            // the captureRunning check.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (captureRunning) {
            // Draws the web view into an RGB_565 bitmap of webWidth × webHeight, halves it (1080
            // wide becomes 540), and writes it with quality 70 to a temp .jpg named by thread
            // time. It then posts the path to handler with code 65536.
            Bitmap b1 = Bitmap.createBitmap(webWidth, webHeight, Bitmap.Config.RGB_565);
            Canvas c1 = new Canvas(b1);
            webView.draw(c1);
            String pageUrl = AppStorage.getInstance().getTempDir() + SystemClock.currentThreadTimeMillis() + ".jpg";
            ImageUtil.compressToFile(Bitmap.createScaledBitmap(b1, (int) (webWidth * 0.5), (int) (webHeight * 0.5), false), pageUrl, 70);
            handler.obtainMessage(65536, pageUrl).sendToTarget();
        }
    }

    final void wakeCaptureThread() {
        // Wakes one thread waiting on the shared lock; called from the page's render reply in
        // captureFront.
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // A first back press clears the shared postcards and finishes, consuming the event; other
        // keys and repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ret = true;
            AppState.postcards.clear();
            finish();

        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


}

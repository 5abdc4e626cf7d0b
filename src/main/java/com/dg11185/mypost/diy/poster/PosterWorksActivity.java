/*
 * Shows the preview of a poster work. It also routes the user to editing, ordering or the showcase
 * display. onCreate calls fillShareInfo, which wires the top bar and buttons from intent extras
 * and then calls fetchWorkDetail. On success, fetchWorkDetail stores the detail in the inherited
 * worksDetail field and in AppState2.worksDetail, then calls applySize. applySize sizes the
 * preview from the detail's sizeId and loads the first page's first picture with Glide. The back
 * key and the top-bar back button both finish with the same result extras, so changes to one
 * should be mirrored in the other.
 */
package com.dg11185.mypost.diy.poster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.mypost.util.WeiboShare;
import com.dg11185.mypost.diy.BaseWorksActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.user.StartLoginActivity;

/**
 * 海报作品预览界面
 */
public class PosterWorksActivity extends BaseWorksActivity implements View.OnClickListener {

    private ImageView previewImage;
    private Button editButton;
    private Button orderButton;

    private ImageView shareButton;

    /**
     * True for a showcase work: the order button shows display text, the edit button is hidden,
     * and a click opens the display instead of ordering.
     */
    private boolean isExcellent;

    // 海报尺寸id
    private int sizeId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
    /**
     * Sent back to the caller as "isEdited". It becomes true when the screen is entered from
     * adding pictures, or when any child activity returns RESULT_OK.
     */
    private boolean isEdited = false;
    /**
     * Only the values set in applySize's cases reach resizeView, where they serve purely as the
     * aspect ratio.
     */
    private int layoutHeight = 1500, layoutWidth = 1140;
    private ScreenMetrics screenHelper = null;

    /**
     * Stays -1 if the "categoryId" extra is neither 8 nor 7. applySize overwrites it for the three
     * known sizes, and it is the value sent to FirmOrderActivity.
     */
    private int categoryId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_works);

        fillShareInfo();

        // Dismissed in both callbacks of fetchWorkDetail.
        showProgress();

        // 从添加图片进入时视为已编辑
        boolean isAdd = getIntent().getBooleanExtra("from_add_pic", false);
        if (isAdd) {
            isEdited = true;
        }

        if (savedInstanceState != null) {
            // Only on re-creation is the launching intent handed to the Weibo share API.
            WeiboShare.getInstance().getShareApi().handleWeiboResponse(getIntent(), this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            isEdited = true;
            switch (requestCode) {
                // 0x97 is the request code used when the edit button starts AddPictureActivity.
                // That button only runs once worksDetail is set, so pages.get(0) is reachable
                // here.
                case 0x97:
                    AppUtils.logDebug(worksDetail.pages.get(0).pics.get(0));
                    Glide.with(this).load(worksDetail.pages.get(0).pics.get(0)).into(previewImage);
                    break;
            }
        }
    }

    /**
     * 构造数据
     */
    public void fillShareInfo() {

        // The works id comes from the global AppState2, which must be set before this screen
        // starts.
        worksId = AppState2.worksId;

        TextView title = (TextView) findViewById(R.id.topbar_title);

        // A missing extra defaults to 8, so it gets the photo-poster title.
        if (getIntent().getIntExtra("categoryId", 8) == 8) {
            title.setText(R.string.diy_photo_poster_works);
            categoryId = 8;
        } else if (getIntent().getIntExtra("categoryId", 8) == 7) {
            title.setText(R.string.diy_poster_works);
            categoryId = 7;
        }

        shareButton = (ImageView) findViewById(R.id.topbar_right_btn);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.mipmap.share_button_selecter);
        shareButton.setPadding(0, 0, 0, 0);
        shareButton.setOnClickListener(this);

        previewImage = (ImageView) findViewById(R.id.poster_image);


        editButton = (Button) findViewById(R.id.poster_edit_button);
        orderButton = (Button) findViewById(R.id.poster_order_button);

        isExcellent = getIntent().getBooleanExtra("is_excellent_work", false);

        if (isExcellent) {
            orderButton.setText(R.string.diy_poster_show);
            editButton.setVisibility(View.GONE);
        }

        orderButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        findViewById(R.id.topbar_back_btn).setOnClickListener(this);

        // Called last so that previewImage and orderButton exist before the success callback uses
        // them.
        fetchWorkDetail();
    }


    /**
     * Runs from the fetch success callback, after AppState2.worksDetail has just been assigned. An
     * unknown sizeId leaves the preview at its layout size and categoryId unchanged.
     */
    public void applySize() {

        // The text only changes when the logged-in user is the author.
        if (isOwnWork()) {
            orderButton.setText(R.string.diy_poster_order);
        }

        sizeId = (int) AppState2.worksDetail.sizeId;

        screenHelper = ScreenMetrics.getInstance(this);

        switch (sizeId) {
            case 0x2bd:
                categoryId = 7;
                layoutHeight = 520;
                layoutWidth = 920;
                resizeView(previewImage, layoutWidth, layoutHeight, 0);
                break;
            case 0x2be:
                categoryId = 7;
                layoutHeight = 950;
                layoutWidth = 950;
                resizeView(previewImage, layoutWidth, layoutHeight, 0);
                break;
            case 0x321:
                categoryId = 8;
                layoutHeight = 1290;
                layoutWidth = 900;
                // Example: on a 1920 px tall screen, type 1 gives a height of 1280 and a width of
                // 1280 * 900 / 1290 = 893 (integer division).
                resizeView(previewImage, layoutWidth, layoutHeight, 1);
                break;
        }

        AppUtils.logDebug(worksDetail.pages.get(0).pics.get(0));

        // Assumes the first page has at least one picture.
        Glide.with(this).load(worksDetail.pages.get(0).pics.get(0)).into(previewImage);
    }

    /**
     * 设置作品预览图大小
     *
     * @param type 0: width match_parent
     *             1: height max
     */
    public void resizeView(ImageView view, int w, int h, int type) {

        // The cast requires the preview's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

        if (type == 0) {

            // 预览图宽度填充满(少32dp), 比例计算高度
            lp.width = screenHelper.dpToPx(screenHelper.pxToDp(screenHelper.getScreenWidth()) - 32);
            // Example: a 1080 px wide screen at density 3 is 360 dp, minus 32 gives 328 dp = 984
            // px. Size 0x2bd then gives a height of 984 * 520 / 920 = 556 px.
            lp.height = lp.width * h / w;

        } else {
            // 高度设为屏幕高度的 2/3, 比例计算宽度
            lp.height = screenHelper.getScreenHeight() * 2 / 3;
            lp.width = lp.height * w / h;
        }

        view.setLayoutParams(lp);
    }


    /**
     * 请求作品信息
     */
    public void fetchWorkDetail() {

        // Uses the worksId read from AppState2 in fillShareInfo.
        GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
        request.setListener(new ResponseListener<WorksDetailResponse>() {
            @Override
            public void onSuccess(WorksDetailResponse response) {
                worksDetail = response.detail;
                AppState2.worksDetail = worksDetail;
                applySize();

                dismissProgress();
            }

            @Override
            public void onError(String error) {
                // On failure worksDetail stays unset; the edit button, the share and the back key
                // check for that.
                AppUtils.showToast("获取详情失败");
                dismissProgress();
            }
        });
        RequestSender.send(request);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The result is set and finish() is called, then the key is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            intent.putExtra("isEdited", isEdited);
            if (AppState2.isWorksSaved && worksDetail != null) {
                // Returning the work info is controlled globally by AppState2.isWorksSaved.
                intent.putExtra("worksId", worksDetail.id);
                intent.putExtra("name", worksDetail.name);
                intent.putExtra("cover", worksDetail.cover);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK, intent);
            }

            finish();

        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {

        // The base activity sees every click first; the switch below handles only this screen's
        // ids.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.poster_edit_button:
                // Ignored until the detail has loaded.
                if (worksDetail == null) {
                    break;
                }

                Intent intent = new Intent();
                intent.setClass(this, AddPictureActivity.class);
                intent.putExtra("worksId", worksDetail.id);
                intent.putExtra("sizeId", sizeId);
                // This forwards the raw intent extra with a default of 6, not the categoryId
                // field.
                intent.putExtra("categoryId", getIntent().getIntExtra("categoryId", 6));
                startActivityForResult(intent, 0x97);

                break;
            case R.id.poster_order_button:

                // 未登录
                if (!AppSession.getInstance().isLoggedIn()) {
                    // Ordering and display both require a login; the click only opens the login
                    // screen.
                    Intent intent1 = new Intent(this, StartLoginActivity.class);
                    startActivity(intent1);
                    break;
                }

                // 海报展示
                if (isExcellent) {
                    openDisplay(getIntent().getIntExtra("categoryId", 6));
                    break;
                }


                // The incoming intent is reused, so all its original extras travel to
                // FirmOrderActivity along with the three put here.
                Intent intent2 = getIntent();
                intent2.setClass(this, FirmOrderActivity.class);
                intent2.putExtra("categoryId", categoryId);
                intent2.putExtra("worksId", worksDetail.id);
                intent2.putExtra("sizeId", sizeId);

                startActivity(intent2);

                break;
            case R.id.topbar_back_btn:

                Intent intent4 = new Intent();
                intent4.putExtra("isEdited", isEdited);
                if (AppState2.isWorksSaved && worksDetail != null) {
                    intent4.putExtra("worksId", worksDetail.id);
                    intent4.putExtra("name", worksDetail.name);
                    intent4.putExtra("cover", worksDetail.cover);
                    setResult(RESULT_OK, intent4);
                } else {
                    setResult(RESULT_OK, intent4);
                }

                finish();

                break;
            case R.id.topbar_right_btn:
                // The own-work flag is passed so the menu can vary for the author.
                showPopupMenu(v, isOwnWork(), false, false, true);
                break;
        }


    }


    /**
     * True only when a user is logged in, the detail has loaded, and the user id string equals
     * authorId turned into a string. For example, authorId 42 matches "42".
     */
    public boolean isOwnWork() {
        return AppSession.getInstance().isLoggedIn() && worksDetail != null
                && AppSession.getInstance().getUser().getUserId().equals("" + worksDetail.authorId);
    }


}

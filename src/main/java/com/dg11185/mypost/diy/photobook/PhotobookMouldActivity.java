/*
 * Shows one photobook template. On create it asks for the template's details using the "mouldId"
 * extra. When they arrive, the template is stored both in this activity and in DataCache, and the
 * cover, title, format count and a grid of its personal formats are drawn. The cover button opens
 * EditPhotoBookCoverActivity for a result with request code 164. An OK result for that code passes
 * RESULT_OK back to whoever started this screen and closes it.
 */
package com.dg11185.mypost.diy.photobook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.adapter.ClassDetailAdapter;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotobookMouldActivity extends BaseActivity implements View.OnClickListener {
    private ImageView coverView;
    private TextView titleView;
    private TextView countView;
    private MyGridView gridView;

    private ClassDetailAdapter adapter;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    /**
     * Stays null until requestMould's success callback sets it; bindData and the cover button both
     * depend on it.
     */
    TemplateBean template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_photobook_mould);
        initViews();
        // If the extra is missing, the id defaults to 0, and that id is still sent in the request.
        requestMould(getIntent().getLongExtra("mouldId", 0));
    }

    @Override
    public void onPermissionGranted(int netWorkType) {

    }

    public void initViews() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.app_name);

        coverView = (ImageView) findViewById(R.id.cover_img);
        titleView = (TextView) findViewById(R.id.title_textview);
        countView = (TextView) findViewById(R.id.num_texetview);
        gridView = (MyGridView) findViewById(R.id.grid_view);
        //编辑封面
        findViewById(R.id.add_cover_button).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
    }

    /**
     * Called only from the detail request's success callback, because every line here reads the
     * template field. A new DisplayImageOptions is built on each call, caching in memory and on
     * disc.
     */
    public void bindData() {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("http://images.photobook.example/" + template.cover, coverView, displayOptions);
        setCoverSize(coverView);
        titleView.setText(template.title);
        // The count in this text and the adapter's items come from the same personFormats list, so
        // they always agree.
        countView.setText("共" + template.personFormats.size() + "个版式，可重复选择,上传照片");

        adapter = new ClassDetailAdapter(PhotobookMouldActivity.this, template.personFormats);
        gridView.setAdapter(adapter);
    }

    /**
     * Scales the cover to full screen width while keeping a 410:270 width-to-height ratio. The
     * cast only works if the view's parent is a LinearLayout.
     */
    public void setCoverSize(ImageView iv_cover) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_cover.getLayoutParams();
        layoutParams.width = ScreenMetrics.getInstance(this).getScreenWidth();
        // Integer arithmetic truncates: a screen 1080 pixels wide gives 1080 * 270 / 410 = 711
        // pixels of height.
        layoutParams.height = layoutParams.width * 270 / 410;
        iv_cover.setLayoutParams(layoutParams);
    }

    private void requestMould(long templateId) {
        TemplateDetailRequest request = new TemplateDetailRequest(templateId);
        request.setListener(new ResponseListener<TemplateDetailResponse>() {
            @Override
            public void onSuccess(TemplateDetailResponse response) {
                template = response.template;
                // Also placed in DataCache so other screens can reach the loaded template without
                // requesting it again.
                DataCache.template = template;
                bindData();
            }

            @Override
            public void onError(String errorMessage) {
                // On failure the views stay empty and template stays null, so the cover button
                // keeps doing nothing.
                AppUtils.showToast(errorMessage);
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and so is any request code other than 164.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 164:
                    // A finished cover edit counts as success for this screen too, so it reports
                    // OK upward and closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_cover_button:
                // template is still null until the detail request returns, so tapping the cover
                // button before that does nothing.
                if (template == null) {
                    break;
                }
                Intent intent = new Intent(this, EditPhotoBookCoverActivity.class);
                // The cover editor receives three ids: the template itself, its cover format
                // ("id") and its back format ("id2").
                intent.putExtra("templateId", template.id);
                intent.putExtra("id", template.coverFormat.id);
                intent.putExtra("id2", template.backFormat.id);
                startActivityForResult(intent, 164);
                break;
            case R.id.back_button:
                finish();
                break;
        }
    }
}

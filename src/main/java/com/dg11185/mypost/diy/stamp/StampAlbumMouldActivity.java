/*
 * Shows one stamp album template. It is fetched by the "mouldId" extra, which defaults to 0 when
 * absent, and the screen then shows its cover, title and a grid of its personal formats. The
 * loaded template is also stored in the static BackgroundCategory.template for later screens. The
 * customize button opens the cover editor with the template id and its cover and back format ids.
 * When that editor returns RESULT_OK for code 132, this screen also returns RESULT_OK and
 * finishes. Until the load succeeds the template is null, so the customize button does nothing.
 */
package com.dg11185.mypost.diy.stamp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.diy.adapter.ClassDetailAdapter;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.util.ScreenMetrics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StampAlbumMouldActivity extends Activity implements View.OnClickListener {

    private ImageView coverImage;
    private TextView titleText;
    private MyGridView gridView;
    private ClassDetailAdapter mouldAdapter;

    /**
     * Stays null until the detail request succeeds, and nothing sets it if the request fails.
     */
    TemplateBean template;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_detail);
        initView();
        // The request runs asynchronously, so the views set up above stay empty until onSuccess
        // calls showTemplate.
        loadTemplate(getIntent().getLongExtra("mouldId", 0));
    }

    public void initView() {
        TextView headText = (TextView) findViewById(R.id.title_name_text);
        headText.setText(R.string.stampalbum_style_1);

        coverImage = (ImageView) findViewById(R.id.template_cover_image);
        titleText = (TextView) findViewById(R.id.template_title_text);
        gridView = (MyGridView) findViewById(R.id.diy_show_grid);

        findViewById(R.id.template_customize_btn).setOnClickListener(this);
        findViewById(R.id.back_action_image).setOnClickListener(this);
    }

    public void showTemplate() {
        // Cover images are cached in memory and on disc. The options object is rebuilt on each
        // showTemplate call.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();
        imageLoader = ImageLoader.getInstance();
        // template.cover is a relative path, so the image host prefix is added before loading.
        imageLoader.displayImage("http://img.stampapp.example/" + template.cover, coverImage, displayOptions);
        adjustCoverHeight(coverImage);

        titleText.setText(template.title);
        mouldAdapter = new ClassDetailAdapter(this, template.personFormats);
        gridView.setAdapter(mouldAdapter);
    }

    public void adjustCoverHeight(ImageView coverImage) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
        params.width = ScreenMetrics.getInstance(this).getScreenWidth();
        // Keeps a 410:270 aspect ratio with integer division, e.g. width 1080 gives 1080 * 270 /
        // 410 = 711 (711.2 truncated).
        params.height = params.width * 270 / 410;
        coverImage.setLayoutParams(params);
    }

    private void loadTemplate(long templateId) {
        TemplateDetailRequest request = new TemplateDetailRequest(templateId);
        request.setListener(new ResponseListener<TemplateDetailResponse>() {
            @Override
            public void onSuccess(TemplateDetailResponse response) {
                template = response.template;
                // Stored in the shared static field before the views are filled, so screens opened
                // from here can read the same template.
                BackgroundCategory.template = template;
                showTemplate();
            }

            @Override
            public void onError(String error) {

            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 132 is the code used when the cover editor is started from onClick.
                case 132:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_action_image:
                finish();
                break;
            case R.id.template_customize_btn:
                // Guards against a tap before the template has loaded or after a failed load.
                if (template == null) {
                    break;
                }
                Intent intent = new Intent(this, EditStampAlbumCoverActivity.class);
                intent.putExtra("templateId", template.id);
                // "id" carries the cover format id and "id2" the back format id.
                intent.putExtra("id", template.coverFormat.id);
                intent.putExtra("id2", template.backFormat.id);
                startActivityForResult(intent, 132);
                break;
            default:
                break;
        }
    }

}

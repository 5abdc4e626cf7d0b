/*
 * Shows the group and individual formats of a works' template in two grids. The template comes
 * from ClassmateCache when present; otherwise it is fetched by the cached works' templateId and
 * the response is cached. Tapping a format opens EditGroupOrSingleActivity with format type 2 for
 * group or 3 for individual, and group formats open only when the isAuthor extra is true. An OK
 * result from that editor closes this screen with OK, passing the result up to its caller. The
 * progress shown in onCreate is dismissed once adapters are bound or the fetch fails.
 */
package com.dg11185.mypost.diy.classmate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.BaseWorksActivity;
import com.dg11185.mypost.diy.adapter.ClassDetailAdapter;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.util.AppUtils;

public class SelectClassFormatActivity extends BaseWorksActivity implements View.OnClickListener {

    private MyGridView groupGrid;
    private MyGridView personGrid;

    ClassDetailAdapter groupAdapter;
    ClassDetailAdapter personAdapter;

    /**
     * Read once from the intent in onCreate; false when the extra is absent.
     */
    boolean isAuthor;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 115 is the format editor started from either grid; on OK the result is
                // passed on and this screen closes.
                case 115:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the views are set up, since the group grid's click listener checks it.
        isAuthor = getIntent().getBooleanExtra("isAuthor", false);

        setContentView(R.layout.activity_share_classelect);

        showProgress();

        fillShareInfo();
    }

    public void fillShareInfo() {

        TextView title = (TextView) findViewById(R.id.base_header_title);
        title.setText(R.string.str_class_format);

        findViewById(R.id.base_header_back).setOnClickListener(this);

        groupGrid = (MyGridView) findViewById(R.id.share_class_group_grids);
        personGrid = (MyGridView) findViewById(R.id.share_class_person_grids);

        // A cached template is reused without a request; otherwise ClassmateCache.worksDetail must
        // already be set to supply the template id.
        if (ClassmateCache.template != null) {
            bindAdapters();
        } else {
            loadFormats(ClassmateCache.worksDetail.templateId);
        }

        groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isAuthor) {
                    Intent intent = new Intent(SelectClassFormatActivity.this, EditGroupOrSingleActivity.class);
                    intent.putExtra("formatType", 2);
                    intent.putExtra("categoryId", 2);
                    // Looks up the format by the item's row id as supplied by the adapter and
                    // passes that format's id to the editor.
                    intent.putExtra("id", groupAdapter.getDetail((int) id).id);
                    startActivityForResult(intent, 115);
                } else {
                    AppUtils.showToast("非发起者不能添加大合照，把合照传给他吧~~");
                }
            }
        });

        groupGrid.setFocusable(false);

        personGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectClassFormatActivity.this, EditGroupOrSingleActivity.class);
                intent.putExtra("formatType", 3);
                intent.putExtra("categoryId", 2);
                intent.putExtra("id", personAdapter.getDetail((int) id).id);
                startActivityForResult(intent, 115);
            }
        });

        personGrid.setFocusable(false);
    }

    public void bindAdapters() {

        // Both format lists must be present; if either is null, neither grid gets an adapter, but
        // the progress is still dismissed below.
        if (ClassmateCache.template.personFormats != null && ClassmateCache.template.groupFormats != null) {
            groupAdapter = new ClassDetailAdapter(getApplicationContext(), ClassmateCache.template.groupFormats);
            personAdapter = new ClassDetailAdapter(getApplicationContext(), ClassmateCache.template.personFormats);

            groupGrid.setAdapter(groupAdapter);
            personGrid.setAdapter(personAdapter);
        }

        dismissProgress();
    }

    private void loadFormats(long templateId) {
        TemplateDetailRequest request = new TemplateDetailRequest(templateId);
        request.setListener(new ResponseListener<TemplateDetailResponse>() {
            @Override
            public void onSuccess(TemplateDetailResponse response) {

                // Caching the template lets later openings of this screen skip the request.
                ClassmateCache.template = response.template;
                bindAdapters();
            }

            @Override
            public void onError(String ex) {

                dismissProgress();

                AppUtils.showToast(ex);
            }
        });

        RequestSender.send(request);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.base_header_back:
                finish();
                break;
        }
    }
}

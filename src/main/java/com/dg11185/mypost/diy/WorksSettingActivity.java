/*
 * Edits a work's hot flag, public flag and maximum page count. The categoryId extra picks which
 * cache's work bean is edited, and the screen starts from that bean's values. Confirming validates
 * the page count and sends an update request. UpdateWorksListener writes the pending values back
 * into the same bean and closes the screen.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.poster.request.UpdateWorksInfoRequest;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.ui.DragSwitch;

public class WorksSettingActivity extends Activity implements View.OnClickListener {

    WorksDetailBean works = null;
    private DragSwitch publicSwitch;
    private DragSwitch hotSwitch;
    private EditText maxPageInput;

    /**
     * Pending values read by UpdateWorksListener. The flags are 1 for on and 0 for off.
     */
    int hotState = 0;
    int publicState = 0;
    int maxPage = 0;

    private int categoryId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_works_setting);
        initViews();
    }

    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_setting);
        findViewById(R.id.iv_back).setOnClickListener(this);

        TextView rightTv = (TextView) findViewById(R.id.tv_edit);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("确定");
        rightTv.setOnClickListener(this);

        maxPageInput = (EditText) findViewById(R.id.et_dialog_input_content);


        categoryId = getIntent().getIntExtra("categoryId", 0);

        // Ids 1 to 6 each map to a different cache's worksDetail. For id 4 the page count can't be
        // edited, though it is still validated and sent.
        switch (categoryId) {
            case 1:
                works = AppState.worksDetail;
                break;

            case 2:
                works = ClassmateCache.worksDetail;
                break;

            case 3:
                works = DataCache.worksDetail;
                break;

            case 4:
                works = AppData.worksDetail;
                maxPageInput.setEnabled(false);
                break;

            case 5:
                works = BackgroundCategory.worksDetail;
                break;

            case 6:
                works = AppState2.worksDetail;
                break;
            default:
                break;
        }

        // The current page limit fills the input, so confirming without a change sends the same
        // value back.
        maxPageInput.setText(works.maxPage + "");

        hotSwitch = (DragSwitch) findViewById(R.id.hot_ds);

        if (works.hotState == 1) {
            hotSwitch.setOn(true);
        }

        publicSwitch = (DragSwitch) findViewById(R.id.lable_ds);

        if (works.publicState == 1) {
            publicSwitch.setOn(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_edit:

                // Each switch becomes 1 or 0, matching how works.hotState and works.publicState
                // are tested when the screen opens.
                if (hotSwitch.isOn()) {
                    hotState = 1;
                } else {
                    hotState = 0;
                }

                if (publicSwitch.isOn()) {
                    publicState = 1;
                } else {
                    publicState = 0;
                }

                // Non-numeric or empty input shows a toast, and break leaves the switch without
                // sending anything.
                try {
                    maxPage = Integer.parseInt(maxPageInput.getText().toString().trim());
                } catch (NumberFormatException e) {
                    AppUtils.showToast("请输入有效的总页数");
                    break;
                }

                // The limit must cover the pages and photos already in the work. With pageNum 3
                // and photoNum 2, a value of 4 is rejected and 5 is accepted.
                if (maxPage < works.pageNum + works.photoNum) {
                    AppUtils.showToast("总页数不能少于作品现有页数");
                    break;
                }

                // A value below 1 is also rejected, which matters when the work has no pages or
                // photos yet.
                if (maxPage < 1) {
                    AppUtils.showToast("总页数不能少于1");
                    break;
                }

                // The request carries the work id with the new limit and both flags.
                UpdateWorksInfoRequest request = new UpdateWorksInfoRequest(works.id, maxPage, publicState, hotState);
                request.setListener(new UpdateWorksListener(this));
                RequestSender.send(request);

                break;
        }
    }
}

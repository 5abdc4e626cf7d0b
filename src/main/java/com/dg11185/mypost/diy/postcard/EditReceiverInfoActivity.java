/*
 * Edits the recipient of a postcard. It starts from a copy of AppState.receiver, caps the name and
 * detail fields as they are typed, and fills the area and postcode from PickAreaActivity's result.
 * On save it checks the fields in a fixed order, writes them and a new id into the entity, and
 * returns it under the "receiver" extra with RESULT_OK. The back button finishes without setting a
 * result.
 */
package com.dg11185.mypost.diy.postcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.diy.bean.ReceiverEntity;
import com.dg11185.mypost.user.PickAreaActivity;
import com.dg11185.mypost.user.bean.AreaBean;

public class EditReceiverInfoActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    EditText nameEdit;
    private EditText areaEdit;
    EditText detailEdit;
    private EditText postcodeEdit;
    /**
     * Working copy that is filled in onCreate, changed by the area picker (areaNum) and the save
     * button, and then handed back to the caller.
     */
    private ReceiverEntity receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_social_receiver_info);

        receiver = new ReceiverEntity();
        if (AppState.receiver != null) {
            // The entity is a fresh object filled from the shared AppState.receiver, so edits
            // here stay off that shared value until the caller stores the result.
            receiver.convert(AppState.receiver);
        }

        initViews();
    }

    private void initViews() {
        TextView confirmButton = (TextView) findViewById(R.id.btn_more);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.save);

        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        nameEdit = (EditText) findViewById(R.id.et_name);
        areaEdit = (EditText) findViewById(R.id.et_area);
        detailEdit = (EditText) findViewById(R.id.et_detail);
        postcodeEdit = (EditText) findViewById(R.id.et_poscode);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("收件人信息");

        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        areaEdit.setOnClickListener(this);
        areaEdit.setOnTouchListener(this);
        // Caps the name at 10 characters. Calling setText inside onTextChanged fires this watcher
        // again, but the new length is 10, so the check stops there.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 10) {
                    // For example, pasting 12 characters keeps the first 10, moves the cursor to
                    // the end and shows the limit toast.
                    CharSequence temp = s.toString().subSequence(0, 10);
                    nameEdit.setText(temp);
                    nameEdit.setSelection(temp.length());
                    AppUtils.showToast("已经达到最大值");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        detailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same capping scheme as the name field, with a limit of 15 characters.
                if (s.length() > 15) {
                    CharSequence temp = s.toString().subSequence(0, 15);
                    detailEdit.setText(temp);
                    detailEdit.setSelection(temp.length());
                    AppUtils.showToast("已经达到最大值");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 不是第一次编辑收件人信息时，初始化各个输入框
        if (receiver.getId() != null) {
            // getId is non-null only after an earlier save, because fillReceiverIdentity sets it.
            // A receiver that was never saved opens with empty fields.
            nameEdit.setText(receiver.getName());
            areaEdit.setText(receiver.getAreaAddr());
            detailEdit.setText(receiver.getDetailAddr());
            postcodeEdit.setText(receiver.getStamp());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                // 验证输入信息有效性
                if (!validateInput())
                    break;

                // Validation passed, so each field is non-empty, the postcode passed
                // AppUtils.isSixDigitCode, and the trimmed length limits hold.
                receiver.setName(nameEdit.getText().toString());
                receiver.setAreaAddr(areaEdit.getText().toString());
                receiver.setDetailAddr(detailEdit.getText().toString());
                // The full address joins the area text and the detail with no separator. For
                // example, "P C D" plus "12 Road" gives "P C D12 Road".
                receiver.setAddr(areaEdit.getText().toString() + detailEdit.getText().toString());
                receiver.setStamp(postcodeEdit.getText().toString());

                // This must run before the entity is put into the Intent so that the returned
                // receiver carries the id and user id.
                fillReceiverIdentity();

                Intent it = new Intent();
                it.putExtra("receiver", receiver);
                setResult(RESULT_OK, it);
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
        }

    }

    //填充收件人的id，用户id
    private void fillReceiverIdentity() {
        // A new id comes from the current time in milliseconds on every save, so re-editing a
        // saved receiver replaces its old id.
        String id = String.valueOf(System.currentTimeMillis());
        receiver.setId(id);

        // The user id is set only when a user is logged in. Long.valueOf throws
        // NumberFormatException if the id string is not numeric.
        if (AppSession.getInstance().getUser() != null) {
            receiver.setUserId(Long.valueOf(AppSession.getInstance().getUser().getUserId()));
        }
    }

    //判断收件人信息是否输入完整，合法
    private boolean validateInput() {
        // The checks run in order, and only the first failing one shows its toast. The method
        // returns true only when every check passes.
        boolean bool = false;
        // 验证空白
        if (AppUtils.isEmptyText(nameEdit)) {
            AppUtils.showToast("请填写收件人姓名");
        } else if (AppUtils.isEmptyText(areaEdit)) {
            AppUtils.showToast("请选择收件人城市");
        } else if (AppUtils.isEmptyText(detailEdit)) {
            AppUtils.showToast("请填写收件人详细地址");
        } else if (AppUtils.isEmptyText(postcodeEdit)) {
            AppUtils.showToast("请填写收件人邮编");
        } else if (!AppUtils.isSixDigitCode(postcodeEdit.getText().toString())) {
            AppUtils.showToast("请检查邮编是否正确");
        } else if (nameEdit.getText().toString().trim().length() > 10) {
            AppUtils.showToast("名字长度超出限制");
        } else if (detailEdit.getText().toString().trim().length() > 15) {
            AppUtils.showToast("详细地址长度超出限制");
        } else {
            bool = true;
        }

        return bool;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Touch-up on the area field opens PickAreaActivity at level 2. The result comes
                // back under request code 101, which onActivityResult handles.
                if (v.getId() == R.id.et_area) {
                    Intent intent = new Intent(EditReceiverInfoActivity.this, PickAreaActivity.class);
                    intent.putExtra("level", 2);
                    startActivityForResult(intent, 101);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the EditText still gets its normal touch
        // handling.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // The picker returns the chosen AreaBean under "area" and its postcode under
                    // "postNum".
                    AreaBean area = data.getParcelableExtra("area");
                    String postNum = data.getStringExtra("postNum");

                    String province = area.provinceName != null && !area.provinceName.equals("") ? area.provinceName : "";
                    // The city is dropped when it is empty or equals the area's own name. For
                    // example, province "P", city "C", name "D" gives "P C D", but a cityName of
                    // "D" gives "P D".
                    String city = area.cityName != null && !area.cityName.equals("") && !area.cityName.equals(area.name) ? " " + area.cityName : "";
                    String district = area.name != null && !area.name.equals("") ? " " + area.name : "";

                    areaEdit.setText(province + city + district);
                    postcodeEdit.setText(postNum);
                    // areaNum goes straight onto the entity, while the displayed text and postcode
                    // are only read back from the fields on save.
                    receiver.setAreaNum(area.areaNum);
                    break;
            }
        }
    }
}

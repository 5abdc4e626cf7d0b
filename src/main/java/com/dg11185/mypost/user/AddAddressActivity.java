/*
 * Edits or creates one delivery address for the signed-in user. When the launching intent carries
 * an "address" parcel, the form is pre-filled; without it the form starts empty and the delete
 * button is hidden. Tapping the area field opens PickAreaActivity, and its result fills the area
 * text, the postcode and the area object that supplies the area code. Save validates the fields in
 * a fixed order and sends a save request, and delete sends a delete request. Either one finishes
 * with RESULT_OK once the server answers successfully, so the caller can reload its list.
 */
package com.dg11185.mypost.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.bean.RecAddrBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.net.api.DeleteRecAddrRequest;
import com.dg11185.mypost.net.api.DeleteRecAddrResponse;
import com.dg11185.mypost.net.api.RecAddrResponse;
import com.dg11185.mypost.net.api.SaveRecAddrRequest;
import com.dg11185.mypost.user.bean.AreaBean;
import com.dg11185.mypost.util.AppUtils;

public class AddAddressActivity extends BaseActivity
        implements View.OnClickListener
{
    private TextView titleText;
    private EditText areaEdit, telEdit;
    private EditText nameEdit, postCodeEdit;
    private EditText detailEdit;
    private AreaBean area;
    /**
     * Area code kept from the edited address; on save it is used only while no area has been
     * picked on this screen.
     */
    private String areaNum; // 城市地区编码
    private CheckBox defaultCheck;
    private RecAddrBean address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Null means a new address is being created; this decides the title, the delete button and
        // whether the form is filled.
        address = getIntent().getParcelableExtra("address");
        if (address != null)
            areaNum = address.areaNum;
        // Order matters here: the views must be found before fillAddressForm writes into them.
        initViews();
        bindInputViews();
        fillAddressForm();
    }

    private void initViews()
    {
        titleText = (TextView) findViewById(R.id.title_text);

        View saveButton = findViewById(R.id.save_button);
        View deleteButton = findViewById(R.id.delete_button);
        if (address != null)
        {
            titleText.setText("");
        }
        else
        {
            titleText.setText("");
            deleteButton.setVisibility(View.GONE);
        }

        findViewById(R.id.back_button).setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void bindInputViews()
    {
        nameEdit = (EditText) findViewById(R.id.receiver_name_edit);
        telEdit = (EditText) findViewById(R.id.receiver_tel_edit);
        areaEdit = (EditText) findViewById(R.id.receiver_area_edit);
        detailEdit = (EditText) findViewById(R.id.receiver_detail_edit);
        postCodeEdit = (EditText) findViewById(R.id.receiver_postcode_edit);
        areaEdit.setOnClickListener(this);
        defaultCheck = (CheckBox) findViewById(R.id.set_default_check);
    }

    private void fillAddressForm()
    {
        if (address != null)
        {
            nameEdit.setText(address.receiverName);
            telEdit.setText(address.receiverTel);
            // Only province and city are shown for a stored address; a district appears only after
            // a new area is picked.
            areaEdit.setText(address.provinceName + " " + address.cityName);
            detailEdit.setText(address.completeAddr);
            postCodeEdit.setText(address.postCode);
            // isDefault is stored as an int where 1 means default; any other value leaves the box
            // unchecked.
            defaultCheck.setChecked(address.isDefault == 1 ? true : false);
        }
    }


    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.back_button:
                finish();
                break;
            case R.id.save_button:
                if (isFormValid())
                    submitAddress();
                break;
            case R.id.receiver_area_edit:
                startActivityForResult(new Intent(this, PickAreaActivity.class), 0);
                break;
            case R.id.delete_button:
                deleteAddress();
                break;
        }
    }

    private void deleteAddress()
    {
        showProgress("正在删除地址...");
        String userId = AppSession.getInstance().getUser().getUserId();
        // -1 stands for no stored address; the delete button is hidden in that case, so in
        // practice this runs only while editing.
        long addrId = address == null ? -1 : address.id;

        DeleteRecAddrRequest request = new DeleteRecAddrRequest(userId, addrId);
        request.setListener(new ResponseListener<DeleteRecAddrResponse>()
        {
            @Override
            public void onSuccess(DeleteRecAddrResponse response)
            {
                dismissProgress();
                // No data is returned on delete; the caller reloads its list when it sees
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
            @Override
            public void onError(String errorMessage)
            {
                // On failure the screen stays open so the user can try again.
                AppUtils.showToast(errorMessage);
                dismissProgress();
            }
        });
        RequestSender.send(request);
    }

    private void submitAddress()
    {
        showProgress("正在提交地址...");
        String userId = AppSession.getInstance().getUser().getUserId();
        // A freshly picked area takes priority over the code inherited from the edited address.
        String areaNum = area == null ? this.areaNum : area.areaNum;
        // -1 tells the save request that this is a new address rather than an update to an
        // existing id.
        long addrId = address == null ? -1 : address.id;
        int isDefault = defaultCheck.isChecked() ? 1 : 0;

        SaveRecAddrRequest request = new SaveRecAddrRequest(userId,
                nameEdit.getText().toString(), telEdit.getText().toString(),
                areaNum, postCodeEdit.getText().toString(),
                detailEdit.getText().toString(), isDefault, addrId);
        request.setListener(new ResponseListener<RecAddrResponse>()
        {
            @Override
            public void onSuccess(RecAddrResponse response)
            {
                dismissProgress();
                // When the server returns the saved address, it is passed back under "address";
                // otherwise the result carries no data.
                if (response.getRecAddr() != null)
                {
                    Intent intent = new Intent();
                    intent.putExtra("address", response.getRecAddr());
                    setResult(RESULT_OK, intent);
                }
                else
                    setResult(RESULT_OK);
                finish();
            }
            @Override
            public void onError(String errorMessage)
            {
                AppUtils.showToast(errorMessage);
                dismissProgress();
            }
        });
        RequestSender.send(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // requestCode is not checked, because the only request started here is the area picker.
        if (resultCode == RESULT_OK)
        {
            area = data.getParcelableExtra("area");
            // A name equal to the literal text "null" is dropped; any other name is kept with a
            // trailing space.
            String provinceName = area.provinceName != null &&
                    area.provinceName.equals("null") ? "" : area.provinceName + " ";
            String cityName = area.cityName != null &&
                    area.cityName.equals("null") ? "" : area.cityName + " ";
            String districtName = area.districtName != null &&
                    area.districtName.equals("null") ? "" : area.districtName + " ";
            // Drops the district when it repeats the city. For example, province "P", city "C" and
            // district "C" give the text "P C ".
            districtName = districtName.equals(cityName) ? "" : districtName;
            areaEdit.setText(provinceName + cityName + districtName);

            // The picker also supplies a postcode, which overwrites whatever the user typed.
            String postCode = data.getStringExtra("postNum");
            postCodeEdit.setText(postCode);
        }
    }

    private boolean isFormValid()
    {
        // Checks run in this order: area, phone present, phone format, name, postcode, detail. The
        // first failing check shows its toast and the method returns false, so only one message
        // appears per tap.
        if (areaEdit.getText().length() == 0)
            AppUtils.showToast("");
        else if (telEdit.getText().length() == 0)
            AppUtils.showToast("");
        else if (!AppUtils.isMobileNumber(telEdit.getText().toString()))
            AppUtils.showToast("");
        else if (nameEdit.getText().length() == 0)
            AppUtils.showToast("请填写收件人");
        else if (postCodeEdit.getText().length() == 0)
            AppUtils.showToast("");
        else if (detailEdit.getText().length() == 0)
            AppUtils.showToast("请填写详细地址");
        else
            return true;

        return false;
    }

    @Override
    public void onPermissionGranted(int requestCode)
    {

    }
}

/*
 * Edits a name and phone number passed in as the "name" and "tel" extras and returns the trimmed
 * values under the same extras with RESULT_OK. Saving is refused with a toast when either field is
 * blank or the trimmed name is longer than 5 characters; back closes without setting a result.
 */
package com.dg11185.mypost.diy.classmate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.util.AppUtils;

public class EditClassmateInfoActivity extends Activity implements View.OnClickListener {
    private EditText nameInput;
    private EditText telInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        this.setContentView(R.layout.activity_edit_classmate_info);

        TextView title = (TextView) this.findViewById(R.id.base_header_title);
        title.setText("编辑个人信息");

        nameInput = (EditText) findViewById(R.id.edit_name_input);
        telInput = (EditText) findViewById(R.id.edit_tel_input);

        if (this.getIntent().getStringExtra("name") != null) {
            // The literal "\\r\\n" is the four characters backslash, r, backslash, n, so escaped
            // line breaks in the incoming name are shown as real newlines.
            nameInput.setText(this.getIntent().getStringExtra("name").replace("\\r\\n", "\n"));
        }
        if (this.getIntent().getStringExtra("tel") != null) {
            telInput.setText(this.getIntent().getStringExtra("tel"));
        }

        findViewById(R.id.base_header_back).setOnClickListener(this);
        findViewById(R.id.edit_save_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_header_back:
                finish();
                break;
            case R.id.edit_save_btn :
                // Checks run in order (blank name, blank phone, then name length), so only the
                // first failing rule is shown; e.g. "  Li  " trims to 2 characters and passes the
                // length check.
                if(nameInput.getText() == null || nameInput.getText().toString().trim().length() == 0) {
                    AppUtils.showToast("请输入名字再保存");
                } else if(telInput.getText() == null || telInput.getText().toString().trim().length() == 0) {
                    AppUtils.showToast("请输入手机号再保存");
                } else if(nameInput.getText().toString().trim().length() > 5) {
                    AppUtils.showToast("名字长度超过限制，请重新编辑");
                } else {
                    // Both values are stored trimmed, so the caller never receives surrounding
                    // spaces.
                    Intent intent = new Intent();
                    intent.putExtra("name", nameInput.getText().toString().trim());
                    intent.putExtra("tel", telInput.getText().toString().trim());
                    this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}

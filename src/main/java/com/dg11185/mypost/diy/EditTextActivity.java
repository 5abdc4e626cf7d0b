/*
 * Lets the user edit one piece of text whose meaning depends on the "tag" extra. The mode sets the
 * title and which intent extra pre-fills the field. On confirm, blank input gets a toast. Mode 1
 * hands the name and mode 3 a message back in the result intent. Any other mode, such as 0 or 2,
 * sends an UpdateWorksInfoRequest for a work taken from one of five static caches chosen by
 * categoryId and closes only after a SUCCESS reply.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.poster.request.UpdateWorksInfoRequest;
import com.dg11185.mypost.poster.request.UpdateWorksInfoResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;

/**
 * 编辑文字页面
 * */
public class EditTextActivity extends Activity implements View.OnClickListener {
	// 编辑文字的默认tag
	private int editMode = 0;
	EditText nameInput;
	WorksDetailBean worksDetail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		// The mode decides the title, the pre-filled text, the length check and whether confirm
		// returns the text or saves it to the server.
		editMode = getIntent().getIntExtra("tag", 0);
		this.setContentView(R.layout.activity_edit_str);
		TextView title = (TextView) findViewById(R.id.top_title);
		if (editMode == 0) {
			title.setText("编辑名称");
		} else if (editMode == 1 || editMode == 2) {
			title.setText("编辑作品名称");
		} else {
			title.setText("编辑信息");
		}
		
		nameInput = (EditText)findViewById(R.id.photo_name);
		if (getIntent().getStringExtra("name") != null
				&& editMode == 0) {
			nameInput.setText(getIntent().getStringExtra("name"));
		} else if (editMode == 1 && getIntent().getStringExtra("name") != null) {
			nameInput.setText(getIntent().getStringExtra("name"));
		} else if (editMode == 2) {
			nameInput.setText(getIntent().getStringExtra("name"));
		} else if (editMode == 3 && getIntent().getStringExtra("msg") != null) {
			// Message text arrives with quotes and escaped line breaks: quotes are stripped, the
			// ends trimmed, and each literal backslash-r-backslash-n sequence becomes a real
			// newline; confirm undoes the last step.
			nameInput.setText("" + getIntent().getStringExtra("msg").replace("\"", "").trim().replace("\\r\\n", "\n"));
		}

		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
			// 保存名称
		case R.id.confirm: {
			// 如果名称不为空
			if (nameInput.getText() != null && nameInput.getText().toString().trim().length() > 0) {
				if (editMode == 1) {
					if (nameInput.getText().toString().length() > 8) {
						AppUtils.showToast("名称长度超出限制");
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("name", nameInput.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else if (editMode == 3) {
					Intent intent = new Intent();
					// Each newline becomes the literal four characters \r\n, the same form
					// setupViews turns back into newlines.
					intent.putExtra("msg", nameInput.getText().toString().replace("\n", "\\r\\n"));
					setResult(RESULT_OK, intent);
					finish();
					return;
				} else {
					if (nameInput.getText().toString().length() > 8) {
						AppUtils.showToast("名称长度超出限制");
						return;
					}
					// categoryId picks which static cache holds the work being renamed; the
					// default of 1 picks AppState.
					int category = getIntent().getIntExtra("categoryId", 1);
					switch (category) {
						case 1:
							worksDetail = AppState.worksDetail;
							break;
						case 2:
							worksDetail = ClassmateCache.worksDetail;
							break;
						case 3:
							worksDetail = DataCache.worksDetail;
							break;
						case 4:
							worksDetail = AppData.worksDetail;
							break;
						case 5:
							worksDetail = BackgroundCategory.worksDetail;
							break;
					}
					// 发起保存名称请求
					UpdateWorksInfoRequest request = new UpdateWorksInfoRequest(worksDetail.id, nameInput.getText().toString());
					request.setListener(new ResponseListener<UpdateWorksInfoResponse>() {
						@Override
						public void onSuccess(UpdateWorksInfoResponse response) {
							// Any other status leaves the screen open with no message; the cached
							// name changes only once the server accepts it.
							if (response.status.equals("SUCCESS")) {
								worksDetail.name = nameInput.getText().toString();
								setResult(RESULT_OK);
								finish();
							}
						}

						@Override
						public void onError(String message) {
							AppUtils.showToast("网络错误,修改失败");
						}
					});
					RequestSender.send(request);
				}
			} else {
				// The toast names the field by mode: a name for modes 0, 1 and 2, a message for
				// all others.
				if (editMode == 0) {
					AppUtils.showToast("名称不能为空");
				} else if (editMode == 1 || editMode == 2) {
					AppUtils.showToast("名称不能为空");
				} else {
					AppUtils.showToast("信息不能为空");
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
}

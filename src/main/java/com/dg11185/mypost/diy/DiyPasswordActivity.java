/*
 * Turns a works password into an open works page in three steps. checkToken asks the server for
 * the works id, loadWorks fetches that work's detail to learn its category, and openWorks stores
 * the id in that category's static holder and starts the matching activity. Each step runs inside
 * the previous request's success callback, so they always happen in this order. An error in any
 * request is shown as a toast, and the user stays on this page.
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
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.calendar.CalendarWorksActivity;
import com.dg11185.mypost.diy.classmate.ClassmateWorksActivity;
import com.dg11185.mypost.diy.photobook.PhotoBookWorksActivity;
import com.dg11185.mypost.diy.postcard.PostCardWorksActivity;
import com.dg11185.mypost.diy.poster.PosterWorksActivity;
import com.dg11185.mypost.diy.print.PrintWorksActivity;
import com.dg11185.mypost.diy.stamp.StampAlbumWorksActivity;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.works.request.CheckWorksTokenRequest;
import com.dg11185.mypost.works.request.CheckWorksTokenResponse;

/**
 * DIY专属密码：输入作品口令，打开该作品所属类别的作品页面，以口令身份参与制作
 */
public class DiyPasswordActivity extends Activity implements View.OnClickListener {
	EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_password);
		((TextView) findViewById(R.id.top_title)).setText(R.string.diyPassword);
		passwordInput = (EditText) findViewById(R.id.diy_password_et);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.diy_password_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.diy_password_bt:
			// The input is trimmed; an empty string is not checked here and is still sent.
			checkToken(passwordInput.getText().toString().trim());
			break;
		}
	}

	// 口令换作品 id
	private void checkToken(final String token) {
		CheckWorksTokenRequest request = new CheckWorksTokenRequest(token);
		request.setListener(new ResponseListener<CheckWorksTokenResponse>() {
			@Override
			public void onSuccess(CheckWorksTokenResponse response) {
				// Only the status SUCCESS counts. Any other status, null included, shows the
				// wrong-password message.
				if ("SUCCESS".equals(response.status)) {
					// The token is passed down unchanged so that openWorks can attach it.
					loadWorks(response.worksId, token);
				} else {
					AppUtils.showToast(getString(R.string.diy_password_wrong));
				}
			}

			@Override
			public void onError(String error) {
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(request);
	}

	// 作品详情给出类别，按类别打开作品页面
	private void loadWorks(final long worksId, final String token) {
		GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
		request.setListener(new ResponseListener<WorksDetailResponse>() {
			@Override
			public void onSuccess(WorksDetailResponse response) {
				// The category from the detail alone decides which works page opens.
				openWorks(response.detail.categoryId, worksId, token);
			}

			@Override
			public void onError(String error) {
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(request);
	}

	/**
	 * 与作品管理页一样：作品 id 放进该类别的共享数据，再打开作品页面；"token" 让非作者可以添加页面
	 */
	private void openWorks(int categoryId, long worksId, String token) {
		Intent intent = new Intent();
		// Category numbers match those in AppSession.getAspectRatio. The id is written to the
		// category's static holder before the activity starts.
		switch (categoryId) {
		case 1:
			AppState.worksId = worksId;
			intent.setClass(this, PostCardWorksActivity.class);
			break;
		case 2:
			ClassmateCache.worksId = worksId;
			intent.setClass(this, ClassmateWorksActivity.class);
			break;
		case 3:
			DataCache.worksId = worksId;
			intent.setClass(this, PhotoBookWorksActivity.class);
			break;
		case 4:
			AppData.worksId = worksId;
			intent.setClass(this, CalendarWorksActivity.class);
			break;
		case 5:
			BackgroundCategory.worksId = worksId;
			intent.setClass(this, StampAlbumWorksActivity.class);
			break;
		case 6:
			AppState2.worksId = worksId;
			intent.setClass(this, PrintWorksActivity.class);
			break;
		// Categories 7 and 8 share AppState2 and PosterWorksActivity; the categoryId extra is the
		// only difference between their intents.
		case 7:
		case 8:
			AppState2.worksId = worksId;
			intent.setClass(this, PosterWorksActivity.class);
			intent.putExtra("categoryId", categoryId);
			break;
		// An unknown category returns without starting anything or finishing, so the page stays
		// open with no message.
		default:
			return;
		}
		intent.putExtra("token", token);
		startActivity(intent);
		// Finishing here means that pressing back on the works page skips this password screen.
		finish();
	}
}

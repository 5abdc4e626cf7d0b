/*
 * Supplies shared behaviour for screens showing one saved works: a lazily created spinner, a popup
 * menu with setting, share and delete entries, opening DiyDisplayActivity for a category, share
 * text drawn from worksDetail, and deletion through DeleteWorksRequest. Menu clicks arrive in
 * onClick, which passes every click to BaseShareActivity first. Subclasses must set worksDetail
 * before showPopupMenu, the menu actions or sharing run, because these read it without a null
 * check, and deleteWorks sends whatever worksId holds.
 */
package com.dg11185.mypost.diy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dg11185.mypost.BaseShareActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.DeleteWorksRequest;
import com.dg11185.mypost.poster.request.DeleteWorksResponse;
import com.dg11185.mypost.util.AppUtils;

public class BaseWorksActivity extends BaseShareActivity {
	private ProgressDialog progressDialog;

	/**
	 * Read by showPopupMenu, onClick, fillShareInfo and the delete success path.
	 */
	public WorksDetailBean worksDetail;
	protected long worksId;
	protected View popupView = null;
	protected PopupWindow popupWindow = null;
	protected View anchorView = null;

	protected String shareTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 显示进度条 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loading_2));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** 隐藏进度条 */
	public void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Categories 1 to 8 all open DiyDisplayActivity with the same categoryId extra and differ only
	 * in request code, with 6, 7 and 8 sharing one code; any other ID does nothing.
	 */
	public void openDisplay(int categoryId) {
		switch (categoryId) {
			case 1:		// 明信片
				Intent intentCard = new Intent(this, DiyDisplayActivity.class);
				intentCard.putExtra("categoryId", 1);
				startActivityForResult(intentCard, 103);
				break;
			case 2:		// 同学录
				Intent intentDiary = new Intent(this, DiyDisplayActivity.class);
				intentDiary.putExtra("categoryId", 2);
				startActivityForResult(intentDiary, 114);
				break;
			case 3:	// 照片书
				Intent intentMagazine = new Intent(this, DiyDisplayActivity.class);
				intentMagazine.putExtra("categoryId", 3);
				startActivityForResult(intentMagazine, 123);
				break;
			case 4:	// 台历
				Intent intentCalendar = new Intent(this, DiyDisplayActivity.class);
				intentCalendar.putExtra("categoryId", 4);
				startActivityForResult(intentCalendar, 141);
				break;
			case 5:
				Intent intentAlbum = new Intent(this, DiyDisplayActivity.class);
				intentAlbum.putExtra("categoryId", 5);
				startActivityForResult(intentAlbum, 133);
				break;
			case 6:
				Intent intentEasyPhoto = new Intent(this, DiyDisplayActivity.class);
				intentEasyPhoto.putExtra("categoryId", 6);
				startActivityForResult(intentEasyPhoto, 150);
				break;
			case 7:
				Intent intentFavorite = new Intent(this, DiyDisplayActivity.class);
				intentFavorite.putExtra("categoryId", 7);
				startActivityForResult(intentFavorite, 150);
				break;
			case 8:
				Intent intentLoveBook = new Intent(this, DiyDisplayActivity.class);
				intentLoveBook.putExtra("categoryId", 8);
				startActivityForResult(intentLoveBook, 150);
				break;
		}
	}


	/** 显示作品菜单 */
	protected void showPopupMenu(View anchorView, boolean sure1, boolean sure2, boolean sure3, boolean sure4) {
		this.anchorView = anchorView;
		popupView = LayoutInflater.from(this).inflate(R.layout.popup_works, null);

		// Menu entries route to this activity's onClick, which matches them by view ID.
		popupView.findViewById(R.id.tv_popup_setting).setOnClickListener(this);
		popupView.findViewById(R.id.tv_popup_share).setOnClickListener(this);
		popupView.findViewById(R.id.tv_popup_delete).setOnClickListener(this);
		if (!sure1) {
			popupView.findViewById(R.id.tv_popup_setting).setVisibility(View.GONE);
			popupView.findViewById(R.id.tv_popup_delete).setVisibility(View.GONE);
		}
		if (worksDetail.categoryId == 4) {
			popupView.findViewById(R.id.tv_popup_setting).setVisibility(View.GONE);
		}
		if (!sure2) {
			popupView.findViewById(R.id.tv_popup_setting).setVisibility(View.GONE);
		}
		if (!sure3) {
			popupView.findViewById(R.id.tv_popup_share).setVisibility(View.GONE);
		}
		if (!sure4) {
			popupView.findViewById(R.id.tv_popup_delete).setVisibility(View.GONE);
		}

		// The window is created on the first call and reused; setting a background drawable lets
		// it dismiss on an outside touch, and a fully transparent colour draws nothing.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		popupWindow.showAsDropDown(anchorView, 0, 0);
	}

	/** 隐藏作品菜单 */
	protected void hidePopup() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	protected void share(View view) {
		showSharePopup(view);
	}

	@Override
	public void onClick(View v) {
		// Super runs first so BaseShareActivity can handle its own views; each menu action hides
		// the popup before acting.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_popup_setting:
				hidePopup();
				Intent intentWorksSetting = new Intent(this, WorksSettingActivity.class);
				intentWorksSetting.putExtra("categoryId", worksDetail.categoryId);
				startActivity(intentWorksSetting);
				break;
			case R.id.tv_popup_share:
				hidePopup();
				// The share popup anchors at the same view the menu dropped from.
				share(anchorView);
				break;
			case R.id.tv_popup_delete:
				hidePopup();
				deleteWorks();
				break;
			default:
				break;
		}
	}

	/** 根据作品信息填充分享数据 */
	private void fillShareInfo() {
		// The cover path from worksDetail is appended to a fixed image host prefix.
		shareImageUrl = "http://img.photoprint.example/" + worksDetail.cover;
		title = worksDetail.name;
		// Categories 7 and 8, and any unlisted ID, leave shareText at its previous value.
		switch (worksDetail.categoryId) {
			case 1:
				shareText = "DIY你的专属明信片，用实物传递情感，赶快行动呦！";
				break;
			case 2:
				shareText = "DIY你的专属同学录，用实物传递情感，赶快行动呦！";
				break;
			case 3:
				shareText = "DIY你的专属照片书，用实物传递情感，赶快行动呦！";
				break;
			case 4:
				shareText = "DIY你的专属台历，用实物传递情感，赶快行动呦！";
				break;
			case 5:
				shareText = "DIY你的专属明信片/照片书/台历/同学录/相片摆台/写真海报（分享什么作品写什么），用实物传递情感，赶快行动呦！";
				break;
			case 6:
				shareText = "DIY你的专属照片，用实物传递情感，赶快行动呦！";
				break;
		}
	}

	/** 删除作品 */
	public void deleteWorks() {
		// On status "SUCCESS" it returns result code 272 with worksDetail.id as the "worksId"
		// extra and finishes; any other status or a request error only shows a toast.
		DeleteWorksRequest request = new DeleteWorksRequest(worksId);
		request.setListener(new ResponseListener<DeleteWorksResponse>() {
			@Override
			public void onSuccess(DeleteWorksResponse response) {
				if (response.status.equals("SUCCESS")) {
					Intent intent = new Intent();
					intent.putExtra("worksId", worksDetail.id);
					setResult(272, intent);
					finish();
				} else {
					AppUtils.showToast("删除异常");
				}
			}

			@Override
			public void onError(String error) {
				AppUtils.showToast("删除异常");
			}
		});
		RequestSender.send(request);
	}

	@Override
	protected void beforeShare() {
		fillShareInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Shows one desk-calendar work. It reads the work id from AppData, fetches the detail, and binds
 * the cover, the name, the friend count and the pages whose formatType is 3 into a thumbnail grid.
 * It then loads the work's template into AppData.currentTemplate. fillShareInfo must run first,
 * because it wires the views and creates the pages list and image loader that loadWork and
 * showWorkDetail use. Name, cover and page edits come back through onActivityResult, which either
 * refreshes one view or refetches the whole detail. Back navigation returns isEdited, plus the id,
 * name and cover when AppFlags.worksChanged is set.
 */
package com.dg11185.mypost.diy.calendar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.data.AppFlags;
import com.dg11185.mypost.diy.BaseWorksActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.ShowSharedActivity;
import com.dg11185.mypost.diy.WorksSettingActivity;
import com.dg11185.mypost.diy.adapter.PageThumbAdapter;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.DeleteWorksRequest;
import com.dg11185.mypost.poster.request.DeleteWorksResponse;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CalendarWorksActivity extends BaseWorksActivity implements View.OnClickListener {
	private ImageView coverView;
	private TextView nameView;
	private TextView friendsView;
	private Button shareButton;
	private Button actionButton;
	private Button sharePageButton;
	private ImageView menuButton;
	private MyGridView gridView;
	private PageThumbAdapter pageAdapter;
	/**
	 * Holds only the formatType 3 pages of the current detail, and pageAdapter reads this same
	 * list, so it must be emptied before a reload or the thumbnails repeat.
	 */
	private List<PageBaseBean2> pages;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	/**
	 * Set from the "is_excellent_work" extra; changes the action button text and makes it open the
	 * category's display page instead of an order.
	 */
	private boolean isExcellent;	// 是否精品
	/**
	 * Copied from AppData.worksId once in fillShareInfo; every detail and delete request
	 * uses this copy.
	 */
	private long worksId2;
	/**
	 * Any RESULT_OK return sets this, including request 143 from the calendar share screen, and it
	 * goes back to the caller as the isEdited extra.
	 */
	private boolean isEdited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_calendar_works);

		// The indicator stays up until the detail request in loadWork succeeds or fails.
		showProgress();

		fillShareInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			isEdited = true;
			switch (requestCode) {
			case 161:
				AppFlags.worksChanged = true;
				// Request 161 is the name editor; the text is taken from worksDetail, not from the
				// returned intent.
				nameView.setText(worksDetail.name);
				break;
			case 164:
				AppFlags.worksChanged = true;
				// Request 164 is the cover editor; the cover is reloaded from worksDetail.cover.
				imageLoader.displayImage("http://img.host.example/" + worksDetail.cover, coverView, imageOptions);
				break;
			case 142:
				// Request 142 is the page preview; showWorkDetail appends to pages, so clearing
				// first keeps each refetch from duplicating the thumbnails.
				pages.clear();
				loadWork();
				break;

			default:
				break;
			}
		}
	}

	public void fillShareInfo() {
		// Copied once, so later writes to AppData.worksId do not redirect the detail or delete
		// requests for this screen.
		worksId2 = AppData.worksId;
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.desk_calendar);
		menuButton = (ImageView) findViewById(R.id.btnMore);
		menuButton.setPadding(0, 0, 0, 0);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setImageResource(R.drawable.btn_diy_detail_menu);
		menuButton.setOnClickListener(this);

		coverView = (ImageView) findViewById(R.id.ivNetCover);
		nameView = (TextView) findViewById(R.id.tvCalendarName);
		friendsView = (TextView) findViewById(R.id.tvJoinFriends);
		shareButton = (Button) findViewById(R.id.btnShareWeChat);
		actionButton = (Button) findViewById(R.id.btnMyCalendar);
		isExcellent = getIntent().getBooleanExtra("is_excellent_work", false);
		if (isExcellent) {
			actionButton.setText(R.string.prepare_print);
		}
		sharePageButton = (Button) findViewById(R.id.btnShareCalendar);
		gridView = (MyGridView) findViewById(R.id.gvPages);
		gridView.setFocusable(false);

		coverView.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		nameView.setOnClickListener(this);
		sharePageButton.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		// This screen shows neither the done nor the edit button of the shared layout.
		findViewById(R.id.btnWorksDone).setVisibility(View.GONE);
		findViewById(R.id.btnEditWorks).setVisibility(View.GONE);

		pages = new ArrayList<PageBaseBean2>();
		// Images are cached in memory and on disc, with a placeholder drawable while loading.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.showImageOnLoading(R.drawable.default_img_640_360).build();
		imageLoader = ImageLoader.getInstance();

		// Must stay last: the detail callback uses the views, the pages list and the image loader
		// set up above.
		loadWork();
	}

	public void showWorkDetail() {
		// 设置一些必要信息、以备分享时需要；
		shareTitle = "http://api.host.example/html5/share.html?worksId=" + worksDetail.id + "&token=" + worksDetail.token;
		shareUrl = "http://api.host.example/html5/calendar.html?id=" + worksDetail.id + "#share";

		// 数据加载
		imageLoader.displayImage("http://img.host.example/" + worksDetail.cover, coverView, imageOptions);
		nameView.setText(worksDetail.name);
		if(isAuthor()) {
			// The count is userNum minus one, so userNum 4 shows 3 friends.
			friendsView.setText("已有" + (worksDetail.userNum - 1) + "名好友加入");
			actionButton.setText(R.string.my_deskcalendar);
			friendsView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		}

		// Only formatType 3 pages become thumbnails; the loop appends, so pages must be empty on
		// entry.
		for (int i = 0; i < worksDetail.pages.size(); i++) {
			switch (worksDetail.pages.get(i).formatType) {
			case 3:
				pages.add(worksDetail.pages.get(i));
				break;

			default:
				break;
			}
		}
		// 显示日历页
		int cellWidth = (ScreenMetrics.getInstance(CalendarWorksActivity.this).getScreenWidth() 
				- ScreenMetrics.getInstance(this).dpToPx(10)*3) / 3;
		pageAdapter = new PageThumbAdapter(this, pages, cellWidth, 4);
		gridView.setAdapter(pageAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CalendarWorksActivity.this, CalendarPreviewActivity.class);
				// The preview receives the adapter's item id plus one, and request code 142 makes
				// a RESULT_OK return refetch the detail.
				intent.putExtra("index", (int)id+1);
				startActivityForResult(intent, 142);
			}
		});
	}

	/**
	 * Fetches the works detail, publishes it to AppData.worksDetail, binds the UI and then loads
	 * its template.
	 */
	public void loadWork() {
		GetWorksDetailRequest request = new GetWorksDetailRequest(worksId2);
		request.setListener(new ResponseListener<WorksDetailResponse>() {
			@Override
			public void onSuccess(WorksDetailResponse response) {
				worksDetail = response.detail;

				// 临时维护作品数据
				AppData.worksDetail = worksDetail;

				showWorkDetail();  // 绑定界面上的各种数据
				// The template request starts only after the UI is bound; its result lands in
				// AppData.currentTemplate, and its onError does nothing.
				loadTemplate(worksDetail.templateId);

				dismissProgress();
			}

			@Override
			public void onError(String msg) {
				AppUtils.showToast("获取详情失败");
				dismissProgress();
			}
		});

		RequestSender.send(request);
	}

	@Override
	public void deleteWorks() {
		DeleteWorksRequest request = new DeleteWorksRequest(worksId2);
		request.setListener(new ResponseListener<DeleteWorksResponse>() {
			@Override
			public void onSuccess(DeleteWorksResponse response) {
				// Only a status of exactly SUCCESS counts; the caller then gets result code 272
				// with the deleted work's id.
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
			public void onError(String msg) {
				AppUtils.showToast("删除异常");
			}
		});

		RequestSender.send(request);
	}

	private void loadTemplate(long id) {
		TemplateDetailRequest request = new TemplateDetailRequest(id);

		request.setListener(new ResponseListener<TemplateDetailResponse>() {

			@Override
			public void onSuccess(TemplateDetailResponse response) {
				AppData.currentTemplate = response.template;
			}

			@Override
			public void onError(String msg) {
			}
		});

		RequestSender.send(request);
	}

	public boolean isAuthor() {
		// Returns false when logged out; otherwise it compares the session user id string with
		// authorId as text. It reads worksDetail, so it needs the detail to be loaded.
		return AppSession.getInstance().isLoggedIn()
				&& AppSession.getInstance().getUser().getUserId().equals("" + worksDetail.authorId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isEdited", isEdited);
			// The back key returns the same result as btnBack; the id, name and cover are added
			// only when AppFlags.worksChanged is set, which the name and cover edit results do.
			if (AppFlags.worksChanged) {
				intent.putExtra("worksId", worksDetail.id);
				intent.putExtra("name", worksDetail.name);
				intent.putExtra("cover", worksDetail.cover);
				setResult(RESULT_OK, intent);
			}else
				setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivNetCover:
			Intent intent2 = new Intent(CalendarWorksActivity.this, EditCalendarCoverActivity.class);
			intent2.putExtra("isUpdate", true);
			// isUpdate marks the cover editor as changing an existing work; a RESULT_OK return on
			// 164 reloads the cover.
			startActivityForResult(intent2, 164);
			break;
		case R.id.tvCalendarName:
			// Only the author may rename; tag 2 and categoryId 4 tell the editor what is being
			// edited.
			if (isAuthor()) {
				Intent intent = new Intent(CalendarWorksActivity.this, EditTextActivity.class);
				intent.putExtra("name", worksDetail.name);
				intent.putExtra("tag", 2);  // 标记编辑的作品名称
				intent.putExtra("categoryId", 4);
				startActivityForResult(intent, 161);
			} else {
				AppUtils.showToast("非发起者无法编辑名称");
			}
			break;
		case R.id.btnShareWeChat:
			Intent intent3 = new Intent(CalendarWorksActivity.this, ShowSharedActivity.class);
			intent3.putExtra("url", shareTitle);
			intent3.putExtra("cover_url", "http://img.host.example/" + worksDetail.cover);
			intent3.putExtra("title", worksDetail.name);
			intent3.putExtra("share_content", "做自己的台历，邮印象教你怎么做！");
			startActivity(intent3);
			break;
		case R.id.btnMyCalendar:
			// Both printing paths need a session, so a logged-out user goes to login and nothing
			// else happens.
			if(!AppSession.getInstance().isLoggedIn()){
				startActivity(new Intent(this, StartLoginActivity.class));
				return;
			}
			if (isExcellent) {  // 精品台历
				// The categoryId extra from the opening intent is used, with 4 when it is absent.
				openDisplay(getIntent().getIntExtra("categoryId", 4));
			} else {
				Intent intent4 = new Intent(CalendarWorksActivity.this, FirmOrderActivity.class);
				intent4.putExtra("categoryId", 4);
				intent4.putExtra("worksId", worksDetail.id);
				startActivity(intent4);
			}
			break;
		case R.id.btnShareCalendar:
			Intent intent5 = new Intent(CalendarWorksActivity.this, SharedCalendarActivity.class);
			intent5.putExtra("cover_url", "http://img.host.example/" + worksDetail.cover);
			intent5.putExtra("title", worksDetail.name);
			intent5.putExtra("share_url", shareUrl);
			startActivityForResult(intent5, 143);
			break;
		case R.id.btnBack:
			Intent intent7 = new Intent();
			intent7.putExtra("isEdited", isEdited);
			if (AppFlags.worksChanged) {
				intent7.putExtra("worksId", worksDetail.id);
				intent7.putExtra("name", worksDetail.name);
				intent7.putExtra("cover", worksDetail.cover);
				setResult(RESULT_OK, intent7);
			}else
				setResult(RESULT_OK, intent7);
			finish();

			break;
		case R.id.btnMore:
			showMenu(v, isAuthor());
			break;
		case R.id.btnEdtorWork:
			// The popup is hidden before the next screen opens or the delete request is sent.
			hidePopup();
			Intent intent6 = new Intent(this, WorksSettingActivity.class);
			intent6.putExtra("categoryId", 4);
			startActivity(intent6);
			break;
		case R.id.vDeleteContainer:
			hidePopup();
			deleteWorks();
			break;
		default:
			break;
		}
	}

	protected void showMenu(View anchor, boolean isAuthor){
		// Non-authors get a toast and no menu.
		if (!isAuthor) {
			AppUtils.showToast("非作者没有权限");
			return;
		} else {
			this.anchorView = anchor;
			// The menu view is inflated afresh on each call.
			popupView = LayoutInflater.from(this).inflate(R.layout.view_diy_detail_menu, null);

			// 初始化各控件
			popupView.findViewById(R.id.vHelpPage).setVisibility(View.GONE);
			popupView.findViewById(R.id.vDeleteContainer).setVisibility(View.VISIBLE);
			popupView.findViewById(R.id.btnEdtorWork).setOnClickListener(this);
			if (!isAuthor) {
				popupView.findViewById(R.id.btnEdtorWork).setVisibility(View.GONE);
			}
			popupView.findViewById(R.id.vDeleteContainer).setOnClickListener(this);

			// The popup is created on first use and reused; its background drawable lets the
			// focusable popup close when touched outside.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));
			}
			popupWindow.showAsDropDown(anchor, 0, 0);
		}
	}
}

/*
 * Shows a paged grid of moulds for the category passed in the "categoryId" extra, which defaults
 * to 3, and fetches them from the server one page at a time with TemplateListRequest. onCreate
 * builds the views and asks for page 1. Pulling down resets page to 1 and reloads, and pulling up
 * asks for the current page. The page field is shared by every path: each non-empty response
 * advances it, page 1 replaces the list, and later pages append only moulds not yet held. Tapping
 * a mould opens the editor for the category, and an OK result from it under request code 0x00A3
 * makes this screen report OK and close.
 */
package com.dg11185.mypost.diy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.adapter.MouldAdapter;
import com.dg11185.mypost.diy.bean.MouldBean;
import com.dg11185.mypost.diy.calendar.MonthSelectorActivity;
import com.dg11185.mypost.diy.classmate.ClassmateMouldActivity;
import com.dg11185.mypost.diy.photobook.PhotobookMouldActivity;
import com.dg11185.mypost.diy.stamp.StampAlbumMouldActivity;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateListRequest;
import com.dg11185.mypost.template.request.TemplateListResponse;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.ui.LoadingHints;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class SelectMouldActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener2<GridView> {
	
	private PullToRefreshGridView gridView;
	MouldAdapter adapter;
	List<MouldBean> mouldList = null;
	/**
	 * Width in pixels of each grid image, computed once in initView and passed to every
	 * MouldAdapter that is created.
	 */
	private int columnWidth;// GridView显示图片的宽度
	
	/**
	 * Next page to request. Only onMouldsLoaded advances it, and only the pull-down and retry
	 * paths reset it to 1.
	 */
	int page = 1;
	
	int categoryId;
	
	LoadingHints loadingHints;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stamp_attach);
		initView();
		loadMoulds();
	}

	public void initView() {
		// The category decides which editor a tap opens and whether the password button is shown.
		categoryId = getIntent().getIntExtra("categoryId", 3);
		((TextView) findViewById(R.id.main_title)).setText(R.string.select_mould);
		TextView tv_diyPassword = (TextView)findViewById(R.id.btn_operate);
		// For category 4 the button keeps the visibility set in the layout. Every other category
		// forces it visible.
		if (categoryId != 4) {
			tv_diyPassword.setVisibility(View.VISIBLE);
		}
		tv_diyPassword.setText(R.string.diyPassword);
		tv_diyPassword.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		loadingHints = (LoadingHints) findViewById(R.id.loadingHints);
		// The hint view stays up in state 1 until the first response either hides it or switches
		// it to the empty or error state.
		loadingHints.setState(1).setVisibility(View.VISIBLE);

		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg3, the item id, is cast to int and used as the index into mouldList. A
				// category other than 2 to 5 ignores the tap.
				switch (categoryId) {
				case 4:
					Intent intentmonth = new Intent(SelectMouldActivity.this, MonthSelectorActivity.class);
					intentmonth.putExtra("mouldId",mouldList.get((int) arg3).id);
					startActivityForResult(intentmonth, 0x00A3);
					break;
				case 3:
					Intent intentphotobook = new Intent(SelectMouldActivity.this, PhotobookMouldActivity.class);
					intentphotobook.putExtra("mouldId",mouldList.get((int) arg3).id);
					startActivityForResult(intentphotobook, 0x00A3);
					break;
				case 5:
					Intent intent = new Intent(SelectMouldActivity.this, StampAlbumMouldActivity.class);
					intent.putExtra("mouldId",mouldList.get((int) arg3).id);
					startActivityForResult(intent, 0x00A3);
					break;
				case 2:
					Intent intentclassmate = new Intent(SelectMouldActivity.this, ClassmateMouldActivity.class);
					intentclassmate.putExtra("mouldId",mouldList.get((int) arg3).id);
					startActivityForResult(intentclassmate, 0x00A3);
					break;
				default:
					break;
				}
			}
		});
		// BOTH enables pull-down for a reload and pull-up for the next page, and both arrive at
		// this activity's refresh callbacks.
		gridView.setMode(Mode.BOTH);
		gridView.setOnRefreshListener(this);

		// The adapter is given this same list object, and onMouldsLoaded edits it in place.
		mouldList = new ArrayList<MouldBean>();

		// Fits three columns with three 10dp gaps. For example, a 1080px screen where 10dp is 30px
		// gives (1080 - 90) / 3 = 330px.
		columnWidth = (ScreenMetrics.getInstance(this).getScreenWidth() - ScreenMetrics.getInstance(this).dpToPx(10) * 3) / 3;
		adapter = new MouldAdapter(this, mouldList, columnWidth);
		gridView.setAdapter(adapter);

		// The (false, true) proxy changes only the end, pull-up, loading layout: "pull up to
		// load", "loading...", "release to load data".
		ILoadingLayout refreshLayout = gridView.getLoadingLayoutProxy(false, true);
		refreshLayout.setPullLabel("上拉加载");
		refreshLayout.setRefreshingLabel("正在加载...");
		refreshLayout.setReleaseLabel("松开加载数据");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result closes this screen; a cancelled editor leaves the grid open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x00A3:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	/**
	 * Sends categoryId and the current page. The listener's callbacks decide whether the result
	 * replaces the list, appends to it, or only shows a message.
	 */
	final void loadMoulds() {
		TemplateListRequest request = new TemplateListRequest();
		request.addParam("categoryId", categoryId, false);
		request.addParam("page.curPage", page, false);

		request.setListener(new ResponseListener<TemplateListResponse>() {
			@Override
			public void onSuccess(TemplateListResponse response) {
				dismissProgress();
				gridView.onRefreshComplete();
				// An empty later page does not advance page, so the next pull-up asks for the same
				// page again.
				if (response.moulds != null && response.moulds.size() != 0) {
					loadingHints.setVisibility(View.GONE);
					onMouldsLoaded(response.moulds);
				} else if (page == 1) {
					loadingHints.setState(2).setIconResource(R.drawable.loading_empty).setMessageResource(R.string.loading_empty).
					setActionButtonVisibility(View.GONE).setVisibility(View.VISIBLE);
				} else {
					AppUtils.showToast(getResources().getString(R.string.loading_no_more));
				}
			}

			@Override
			public void onError(String message) {
				dismissProgress();
				gridView.onRefreshComplete();
				// A failure on the first page empties the grid and offers a retry that restarts
				// from page 1. A failure on a later page only shows a toast and keeps what is
				// loaded.
				if (page == 1) {
					mouldList.clear();
					adapter.notifyDataSetChanged();

					loadingHints.setState(3).setIconResource(R.drawable.loading_error).setMessage(message).setActionButton(R.string.loading_retry, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showProgress();
							loadingHints.setVisibility(View.GONE);
							page = 1;
							loadMoulds();
						}
					}).setActionButtonVisibility(View.VISIBLE).setVisibility(View.VISIBLE);
				} else {
					AppUtils.showToast(message);
				}
			}
		});
		RequestSender.send(request);
	}

	/**
	 * Merges a non-empty page into mouldList, resets the grid's adapter, then advances page.
	 */
	private void onMouldsLoaded(List<MouldBean> moulds) {
		if (page == 1) {
			mouldList.clear();
			mouldList.addAll(moulds);
		} else {
			// Later pages may repeat moulds already shown, so each one is checked against the
			// whole list before it is added.
			for (MouldBean mould : moulds) {
				if (!containsMould(mould)) {
					mouldList.add(mould);
				}
			}
		}
		adapter = new MouldAdapter(SelectMouldActivity.this, mouldList, columnWidth);
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// After the first successful load page becomes 2, so the next pull-up requests page 2.
		++page;
		gridView.onRefreshComplete();
	}

	/**
	 * Linear scan in which two moulds count as the same when compareTo returns 0.
	 */
	private boolean containsMould(MouldBean mould) {
		for (MouldBean m : mouldList) {
			if (m.compareTo(mould) == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without reporting OK, the same as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Opens the password screen without a request code, so its result never reaches
		// onActivityResult.
		case R.id.btn_operate:
			Intent intent = new Intent();
			intent.setClass(this, DiyPasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Resetting to 1 makes the next response replace the list instead of appending to it.
		page = 1;
		loadMoulds();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Requests the page after the last one loaded, because page was already advanced.
		loadMoulds();
	}

	@Override
	public void onPermissionGranted(int status) {
	}
}

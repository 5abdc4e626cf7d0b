/*
 * Shows a saved print work in a bridged web view and lets the user order it, open the shared
 * preview, or leave. onCreate calls fillShareInfo, which wires the action bar and buttons and then
 * starts loadWorks. The server reply fills the inherited worksDetail and AppState2.worksDetail,
 * and showPreview then builds the preview option and sends it to the page's js_PhotoPrintPreview
 * handler. Code that reads worksDetail, such as isAuthor, the back paths and the order button,
 * needs that load to have succeeded first. A result from SharedPrintActivity marks the work as
 * edited and sends the first page's pictures to the page again.
 */
package com.dg11185.mypost.diy.print;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.BaseWorksActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.bean.PreviewPrintWorksOpition;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

/**
 * 内页预览  
 * 
 */
public class PrintWorksActivity extends BaseWorksActivity implements OnClickListener {

	private BridgeWebView webView;
	
	private PreviewPrintWorksOpition printOption;
	
	private Button orderButton, shareButton;
	private ImageView moreImage;
	
	private boolean isExcellent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_works);
		
		fillShareInfo();
		showProgress();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK) {
			return;
		}
		// Any OK result counts as an edit, including request codes the switch does not handle;
		// isEdited is passed back to the caller on exit.
		isEdited = true;
		switch(requestCode) {
		case 151:
			// Re-reads the first page's pictures because SharedPrintActivity's save writes its
			// trimmed list into AppState2.worksDetail, which loadWorks pointed at this activity's
			// worksDetail object.
			printOption.setPhotoprintPersonals(worksDetail.pages.get(0).pics);
			webView.callHandler("js_PhotoPrintPreview", JSON.toJSONString(printOption), new CallBackFunction() {
				
				@Override
				public void onCallBack(String data) {
					AppUtils.logDebug(data);
				}
			});
			break;
		}
	}
	
	public void fillShareInfo() {
		// The work to show comes from the shared AppState2.worksId, not from this activity's
		// intent.
		worksId = AppState2.worksId;
		((TextView) findViewById(R.id.actionbar_tv_title)).setText(R.string.print);
		
		moreImage = (ImageView) findViewById(R.id.actionbar_img_next);
		moreImage.setVisibility(View.VISIBLE);
		moreImage.setImageResource(R.drawable.more);
		moreImage.setPadding(0, 0, 0, 0);
		moreImage.setOnClickListener(this);
		webView = (BridgeWebView) findViewById(R.id.diy_print_print_web);
		
		orderButton = (Button) findViewById(R.id.print_works_btn_order);
		// For featured works the order button shows the display label, and onClick sends it to the
		// display flow instead of ordering.
		isExcellent = getIntent().getBooleanExtra("is_excellent_work", false);
		if(isExcellent) orderButton.setText(R.string.display);
		
		shareButton = (Button) findViewById(R.id.print_works_btn_share);
		orderButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		findViewById(R.id.actionbar_img_back).setOnClickListener(this);
		
		// Runs after every view is bound, because its success path calls showPreview, which uses
		// webView and orderButton.
		loadWorks();
	}
	
	public void showPreview() {
		// Authors get the edit label, but onClick still routes this button by isExcellent alone.
		if(isAuthor()) orderButton.setText(R.string.edite);
		
		shareTitle = "http://api.printshop.example/html5/share.html?worksId=" + worksDetail.id + "&token=" +worksDetail.token;
		shareUrl = "http://api.printshop.example/html5/photoprint.html?id="+worksDetail.id+"#share";
		
		printOption = new PreviewPrintWorksOpition();
		printOption.setShowIndex(1);
		printOption.setName(worksDetail.name);
		printOption.setShowDel(false);
		// Only the first page's picture list goes to the preview, so the work needs at least one
		// page.
		printOption.setPhotoprintPersonals(worksDetail.pages.get(0).pics);
        
		webView.setDefaultHandler(new DefaultHandler());
		// The bridge client is set before the page loads so that calls and handlers pass between
		// the page and Java.
		webView.setWebViewClient(new BridgeWebViewClient(webView));
		webView.loadUrl("http://api.printshop.example/html5/photoprint.html");
		
		webView.callHandler("js_PhotoPrintPreview", JSON.toJSONString(printOption), new CallBackFunction() {
			
			@Override
			public void onCallBack(String data) {
				AppUtils.logDebug(data);
			}
		});
	}

	/**
	 * Fetches the work by worksId. On success the detail is stored here and in AppState2 before
	 * showPreview runs. The progress dialog is dismissed on either outcome; on error nothing is
	 * previewed.
	 */
	public void loadWorks() {
		GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
		request.setListener(new ResponseListener<WorksDetailResponse>() {

			@Override
			public void onSuccess(WorksDetailResponse response) {
				worksDetail = response.detail;
				AppState2.worksDetail = worksDetail;
				
				showPreview();
				dismissProgress();
			}

			@Override
			public void onError(String error) {
				AppUtils.showToast("获取详情失败");
				dismissProgress();
			}
		});
		RequestSender.send(request);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key builds the same result as the action-bar back. isEdited is always included,
		// and id, name and cover are added once AppState2 marks the work as saved. Both branches
		// report RESULT_OK.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("isEdited", isEdited);
			if(AppState2.isWorksSaved) {
				intent.putExtra("worksId", worksDetail.id);
				intent.putExtra("name", worksDetail.name);
				intent.putExtra("cover", worksDetail.cover);
				setResult(RESULT_OK, intent);
			}else{
				setResult(RESULT_OK, intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// BaseWorksActivity sees every click before the switch below handles the ids of this
		// screen.
		super.onClick(v);
		
		Intent intent;
		switch (v.getId()) {
		case R.id.actionbar_img_back:
			intent = new Intent();
			intent.putExtra("isEdited", isEdited);
			if(AppState2.isWorksSaved) {
				intent.putExtra("worksId", worksDetail.id);
				intent.putExtra("name", worksDetail.name);
				intent.putExtra("cover", worksDetail.cover);
				setResult(RESULT_OK, intent);
			}else{
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.actionbar_img_next:
			showPopupMenu(v, isAuthor(), true, true, true);
			break;
		case R.id.print_works_btn_order:
			// The return skips both order paths until the user has logged in.
			if(!AppSession.getInstance().isLoggedIn()) {
				startActivity(new Intent(PrintWorksActivity.this, StartLoginActivity.class));
				return;
			}
			if(isExcellent) {
				// Featured works open the display flow with the caller's categoryId, which
				// defaults to 6 when the intent has none.
				openDisplay(getIntent().getIntExtra("categoryId", 6));
			} else {
				intent = new Intent(PrintWorksActivity.this, FirmOrderActivity.class);
				intent.putExtra("categoryId", 6);
				intent.putExtra("worksId", worksDetail.id);
				startActivity(intent);
			}
			break;
		case R.id.print_works_btn_share:
			// Request code 151 is the one onActivityResult handles to refresh the preview.
			startActivityForResult(new Intent(this, SharedPrintActivity.class), 151);
			break;
		}
	}
	
	/**
	 * True only for a logged-in user whose id string equals the work's authorId turned into a
	 * string; for example, authorId 42 matches user id "42". It reads worksDetail, so it needs a
	 * finished load.
	 */
	public boolean isAuthor() {
		return AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals(""+worksDetail.authorId);
	}

	private boolean isEdited = false;
			
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
	
}

/*
 * Shows the first page of a print work as a web preview in which the author can delete pictures
 * and save, or a featured work can be copied. onCreate either loads the work by AppState2.worksId
 * (featured) or copies AppState2.worksDetail, then initViews chooses the action-bar button and
 * calls showPreview at once in the copied case. showPreview swaps in a fresh first page holding a
 * copy of the picture list, sends it to the page, and registers nt_photoprintPageDel; each delete
 * reaches handler as message 1 and trims that list. Tapping edit turns on delete buttons and
 * relabels the button, so the next tap calls saveWorks, which uploads the work, hands the trimmed
 * list to AppState2 and finishes.
 */
package com.dg11185.mypost.diy.print;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PreviewPrintWorksOpition;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印作品预览  
 * 
 */
public class SharedPrintActivity extends BaseActivity implements OnClickListener {

	private BridgeWebView webView;
	
	WorksDetailBean worksDetail;
	PreviewPrintWorksOpition printOption;
	
	private TextView actionButton;
	
	private boolean isExcellent;
	
	
	@Override
	public void onPermissionGranted(int requestCode) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_print);
		
		isExcellent = getIntent().getBooleanExtra("is_excellent_work", false);
		
		if(isExcellent) {
			showProgress();
			// For featured works showPreview runs from the load's success callback, once initViews
			// has bound webView.
			loadWorks(AppState2.worksId);
		} else{
			// Non-featured works start from the detail already held in AppState2, so the caller
			// must have loaded it there.
			worksDetail = new WorksDetailBean(AppState2.worksDetail);
		}
		
		initViews();
	}
	
	public void initViews() {
		((TextView) findViewById(R.id.actionbar_tv_title)).setText(R.string.show_preview);
		
		actionButton = (TextView) findViewById(R.id.actionbar_tv_next);
		if(isExcellent) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.display);
			actionButton.setOnClickListener(this);
		} else if(AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals(""+worksDetail.authorId)) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("编辑");
			actionButton.setOnClickListener(this);
		}
		
		
		findViewById(R.id.actionbar_img_back).setOnClickListener(this);
		
		webView = (BridgeWebView) findViewById(R.id.shared_print_print_webview);
		
		// Featured works reach showPreview through loadWorks instead.
		if(!isExcellent) showPreview();
	}
	
	public void loadWorks(long worksId) {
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
	
	public void showPreview() {		
		printOption = new PreviewPrintWorksOpition();
		printOption.setShowIndex(1);
		printOption.setName(worksDetail.name);
		printOption.setShowDel(false);
		// 复制图片列表，删除页时不影响原作品（第一页与原作品共用，另建一页，带上保存时用的 id 与样式）
		PageBaseBean2 page = new PageBaseBean2();
		page.id = worksDetail.pages.get(0).id;
		page.style = worksDetail.pages.get(0).style;
		List<String> list = new ArrayList<String>();
		list.addAll(worksDetail.pages.get(0).pics);
		page.pics = list;
		// Only id, style and pics carry over; every other field of the original first page is left
		// at its default in this copy.
		worksDetail.pages.set(0, page);
		printOption.setPhotoprintPersonals(worksDetail.pages.get(0).pics);
        
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebViewClient(new BridgeWebViewClient(webView));
		webView.loadUrl("http://api.printshop.example/html5/photoprint.html");
		
		refreshPreview();
		
		// The page reports a delete with JSON carrying an integer photoprintPersonalIndex. The
		// bridge callback only forwards it as message 1, so the list change itself happens in
		// handleMessage.
		webView.registerHandler("nt_photoprintPageDel", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				
				AppUtils.logDebug(data);
				JSONObject jsonObject = JSONObject.parseObject(data);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("photoprintPersonalIndex", jsonObject.getInteger("photoprintPersonalIndex"));
				
				msg.what = 1;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Sends the current printOption as JSON to the page's js_PhotoPrintPreview handler and only
	 * logs the reply; it runs after each delete and when delete mode turns on.
	 */
	final void refreshPreview() {
		webView.callHandler("js_PhotoPrintPreview", JSON.toJSONString(printOption), new CallBackFunction() {
			
			@Override
			public void onCallBack(String data) {
				AppUtils.logDebug(data);
			}
		});
	}
	
	/**
	 * Builds a one-page save request from worksDetail, using the first remaining picture as the
	 * cover and the first page's id as formatId. Removing the image host prefix from the whole
	 * JSON sends relative paths; for example, prefix + "a/b.jpg" becomes "a/b.jpg".
	 */
	public void saveWorks() {
		WorksBaseBean bean = new WorksBaseBean();
		bean.setId(worksDetail.id);
		bean.setName(worksDetail.name);
		bean.setUserId(worksDetail.authorId);
		bean.setCategoryId(worksDetail.categoryId);
		bean.setSizeId(worksDetail.sizeBean.id);
		bean.setCover(worksDetail.pages.get(0).pics.get(0));
		
		List<PageBaseBean2> pages = new ArrayList<PageBaseBean2>();
		PageBaseBean2 page = new PageBaseBean2();
		page.formatId = worksDetail.pages.get(0).id;
		page.orderNum = 1;
		page.style = worksDetail.pages.get(0).style;
		page.pics = worksDetail.pages.get(0).pics;
		page.userId = worksDetail.authorId;
		page.userName = worksDetail.authorName;
		
		pages.add(page);
		bean.setPages(pages);
		SaveWorksRequest request = new SaveWorksRequest(JSON.toJSONString(bean).replace("http://img.photos.example/", ""));
		request.setListener(new ResponseListener<SaveWorksResponse>() {

			@Override
			public void onSuccess(SaveWorksResponse response) {
				// Marks the work as saved, stores the returned id, and writes the trimmed list
				// into AppState2's detail so the caller sees the deletions. On error only a toast
				// appears and the screen stays open, so the user can tap again.
				AppState2.isWorksSaved = true;
				AppState2.worksId = response.worksId;
				AppState2.worksDetail.pages.get(0).pics = worksDetail.pages.get(0).pics;
				AppUtils.logDebug("保存作品成功" + response.worksId);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(String error) {
				AppUtils.showToast("上传错误");
			}
		});
		RequestSender.send(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_img_back:
			finish();
			break;
		case R.id.actionbar_tv_next:
			// The label drives the toggle. A tap on 编辑 turns on delete buttons and relabels the
			// button 完成; later taps on a non-featured work save it, and featured works carry the
			// display label, so they reach the middle branch.
			if(actionButton.getText().toString().equals("编辑")) {
				actionButton.setText("完成");
				printOption.setShowDel(true);
				refreshPreview();
			}else if(isExcellent) {	// 精品作品：制作同款
				Intent intent = new Intent(this, DiyDisplayActivity.class);
				intent.putExtra("categoryId", 6);
				startActivityForResult(intent, 150);
			}else{
				saveWorks();
			}
			break;
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:/** 删除页 */
				int photoprintPersonalIndex = msg.getData().getInt(
						"photoprintPersonalIndex");
				
				// Keeps at least one picture, which saveWorks needs for its cover lookup of
				// pics.get(0).
				if(worksDetail.pages.get(0).pics.size() == 1) {
					AppUtils.showToast("最后一页不能删除!");
					break;
				}
				
				// Removes by position using the index the page sent.
				worksDetail.pages.get(0).pics.remove(photoprintPersonalIndex);
				
				// Picks the picture to show next: deleting index 0 sets showIndex 1, the same
				// value showPreview starts with, while deleting index 3 sets 3.
				if(photoprintPersonalIndex==0){
					printOption.setShowIndex(photoprintPersonalIndex + 1);
				}else{
					printOption.setShowIndex(photoprintPersonalIndex);
				}

				refreshPreview();
				break;
			}
		}
	};

}

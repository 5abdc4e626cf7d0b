/*
 * Displays one shared classmate-album work read-only in a BridgeWebView and lets its author delete
 * pages and save the result. The work detail comes from ClassmateCache: in excellent-work mode it
 * is fetched by ClassmateCache.worksId, otherwise it is built at once from
 * ClassmateCache.worksDetail. loadPreview turns worksDetail into previewOptions, loads the album
 * page and pushes the options as JSON through the bridge. Page deletions from the web page come
 * back as messages to the handler, which keeps previewOptions and worksDetail.pages in step. The
 * right-hand button either switches to edit mode and then saves, or opens DiyDisplayActivity.
 */
package com.dg11185.mypost.diy.classmate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PreviewClassWorksOpition;
import com.dg11185.mypost.diy.bean.WebViewEditOpition2;
import com.dg11185.mypost.diy.bean.WebViewEditOpition3;
import com.dg11185.mypost.diy.bean.WebViewEditOpition4;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 同学录共享作品详情界面
 */
public class SharedClassMateActivity extends BaseActivity implements View.OnClickListener{

	private BridgeWebView webView;
	// 网页需要展示的数据
	WorksDetailBean worksDetail;
	/**
	 * Created only by loadPreview, so it stays null until the work detail is available; onClick's
	 * edit branch and the delete handler both depend on it existing.
	 */
	PreviewClassWorksOpition previewOptions;

	private TextView actionButton;

	/**
	 * Applies page deletions sent by the nt_alumniPageDel bridge handler. It assumes
	 * worksDetail.pages is ordered cover first, then group pages, then personal pages, matching
	 * the lists built by buildPreviewData.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1:
					// If the bridge sent neither index, the bundle has no formatType, getInt gives
					// 0, no case matches and index stays -1, so nothing is refreshed.
					int index = -1;
					switch (msg.getData().getInt("formatType")){
						// 生活照
						case 2:
							index = msg.getData().getInt("alumniGroupIndex");
							if(index < 0){
								AppUtils.showToast("该页不能删除");
							}else{
								// Group index i lives at pages[i + 1] because the cover occupies
								// pages[0]. Showing i + 1 keeps the preview on the page that moved
								// into the deleted slot.
								previewOptions.getAlumniGroups().remove(index);
								worksDetail.pages.remove(index + 1);
								previewOptions.setShowIndex(index + 1);
							}
							break;
						// 个人照
						case 3:
							index = msg.getData().getInt("alumniPersonalIndex");
							if(index < 0){
								AppUtils.showToast("该页不能删除");
							}else{
								previewOptions.getAlumniPersonals().remove(index);
								// Personal pages follow every group page. With 3 groups, personal
								// index 1 maps to page 3 + 1 + 1 = 5.
								worksDetail.pages.remove(previewOptions.getAlumniGroups().size() + index + 1);
								previewOptions.setShowIndex(previewOptions.getAlumniGroups().size() + index + 1);
							}
							break;
					}
					if(index >= 0)
						refreshPreview();
					break;
			}
		}
	};
	// 优秀作品展示模式
	private boolean excellentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_class_mate);

		webView	= (BridgeWebView) findViewById(R.id.webView);

		// In excellent mode the detail arrives asynchronously, so loadPreview runs from the
		// response callback instead of from initViews.
		excellentMode = getIntent().getBooleanExtra("is_excellent_work", false);
		if(excellentMode){
			showProgress();
			loadWorksDetail(ClassmateCache.worksId);
		}else {
			worksDetail = new WorksDetailBean(ClassmateCache.worksDetail);
		}
		initViews();
	}

	@Override
	public void onPermissionGranted(int drawableId) {
	}
	public void initViews(){

		((TextView)findViewById(R.id.txtTitle)).setText(R.string.shared_work_detail);
		actionButton = (TextView) findViewById(R.id.txtRight);
		if(excellentMode){
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText(R.string.make_same_class_mate_in_this_works);
			actionButton.setOnClickListener(this);
		}else{
			// Editing is offered only to the author. authorId is turned into a string before
			// comparison, so an authorId of 42 matches a user id of "42".
			if(AppSession.getInstance().isLoggedIn() &&
					AppSession.getInstance().getUser().getUserId().equals("" + worksDetail.authorId)){
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText("编辑");
				actionButton.setOnClickListener(this);
			}
		}
		findViewById(R.id.btnLeft).setOnClickListener(this);

		// worksDetail is already set on this path, so the preview can be built immediately.
		if(!excellentMode)
			loadPreview();
	}


	/**
	 * 加载共享作品详情
	 * @param worksId 作品id
     */
	public void loadWorksDetail(long worksId){
		GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
		request.setListener(new ResponseListener<WorksDetailResponse>() {
			@Override
			public void onSuccess(WorksDetailResponse response) {
				// The fetched detail is written back to the cache, and the preview is built only
				// once it exists. On error worksDetail stays null and no preview is loaded.
				worksDetail = response.detail;
				// 把改变保存在缓存中
				ClassmateCache.worksDetail = worksDetail;
				loadPreview();
				dismissProgress();
			}

			@Override
			public void onError(String errMsg) {
				AppUtils.showToast("获取详情失败");
				dismissProgress();
			}
		});
		RequestSender.send(request);
	}

	/***
	 * 加载预览控件
	 */
	public void loadPreview(){

		// Every call replaces previewOptions, so the preview always starts read-only on index 1,
		// whatever edit state the button shows.
		previewOptions = new PreviewClassWorksOpition();
		previewOptions.setEditMode(false);
		// 是否显示删除
		previewOptions.setShowDel(false);
		previewOptions.setName(worksDetail.name);
		previewOptions.setShowIndex(1);

		buildPreviewData();
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebViewClient(new BridgeWebViewClient(webView));
		webView.loadUrl("http://api.postcard.example/html5/alumni.html");

		refreshPreview();
		webView.registerHandler("nt_alumniPageChange", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

				AppUtils.logDebug(data);
			}
		});

		// Group index wins when both indices are non-negative. The list changes are handed to the
		// handler instead of being done here.
		webView.registerHandler("nt_alumniPageDel", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				AppUtils.logDebug(data);
				JSONObject jsonObject = JSONObject.parseObject(data);
				// 在UI线程中做删除等操作
				Message message = new Message();
				Bundle bundle = new Bundle();
				if(jsonObject.getInteger("alumniGroupIndex")  >= 0){
					bundle.putInt("alumniGroupIndex",jsonObject.getInteger("alumniGroupIndex"));
					bundle.putInt("formatType",2);
				}else if(jsonObject.getInteger("alumniPersonalIndex")  >= 0){
					bundle.putInt("alumniPersonalIndex",jsonObject.getInteger("alumniPersonalIndex"));
					bundle.putInt("formatType",3);
				}
				message.what = 1;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});

		AppUtils.logDebug(JSON.toJSONString(previewOptions));
	}


	/**
	 * Sorts pages by formatType. 1 fills the cover front, 2 becomes a group page, 3 becomes a
	 * personal page, and 4 fills the cover back. Any other type is ignored. A single cover object
	 * takes both front and back, so a later type-1 or type-4 page overwrites an earlier one. Group
	 * and personal lists keep the order of worksDetail.pages, which the handler's index arithmetic
	 * relies on.
	 */
	public void buildPreviewData(){
		List<WebViewEditOpition3> opition3s = new ArrayList<>();
		List<WebViewEditOpition4> opition4s = new ArrayList<>();
		// 封面只有一个
		WebViewEditOpition2 cover = new WebViewEditOpition2();
		for(int i=0; i<worksDetail.pages.size(); i++){
			switch (worksDetail.pages.get(i).formatType){
				case 1:
					cover.setEditMode(false);
					cover.setShowSide("front");
					cover.setShowFlip(false);
					cover.setStyle(worksDetail.pages.get(i).style);
					EditFrontBean frontBean = new EditFrontBean();
					AppUtils.logDebug(worksDetail.pages.get(i).pics.toString());
					frontBean.setPics(worksDetail.pages.get(i).pics);
					frontBean.setTexts(new ArrayList<String>());
					cover.setFront(frontBean);
					break;
				case 2:
					WebViewEditOpition3 opition3 = new WebViewEditOpition3();
					opition3.setEditMode(false);
					opition3.setStyle(worksDetail.pages.get(i).style);
					ArrayList<String> texts = new ArrayList<>();
					opition3.setPics(worksDetail.pages.get(i).pics);
					opition3.setTexts(texts);
					opition3s.add(opition3);
					break;
				case 3:
					WebViewEditOpition4 opition4 = new WebViewEditOpition4();
					opition4.setEditMode(false);
					opition4.setStyle(worksDetail.pages.get(i).style);
					opition4.setPics(worksDetail.pages.get(i).pics);
					// 个人信息
					if(worksDetail.pages.get(i).field1 != null){
						opition4.setName(worksDetail.pages.get(i).field1);
					}
					if(worksDetail.pages.get(i).field2 != null){
						opition4.setTel(worksDetail.pages.get(i).field2);
					}
					// Only the first text of a personal page is shown as its message.
					if(worksDetail.pages.get(i).texts != null && worksDetail.pages.get(i).texts.size() > 0){
						opition4.setMsg(worksDetail.pages.get(i).texts.get(0));
					}
					// The head image is the current user's avatar, the same on every personal
					// page, and is left unset when no one is logged in or no avatar path exists.
					if(AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getHeadImgPath() != null){
						opition4.setHead("http://img.postcard.example/" + AppSession.getInstance().getUser().getHeadImgPath());
					}
					opition4s.add(opition4);
					break;
				case 4:
					EditFrontBean frontBean2 = new EditFrontBean();
					frontBean2.setPics(worksDetail.pages.get(i).pics);
					frontBean2.setTexts(new ArrayList<String>());
					// 封底的内容
					cover.setBack(frontBean2);
					break;
			}
		}
		previewOptions.setCover(cover);
		previewOptions.setAlumniGroups(opition3s);
		previewOptions.setAlumniPersonals(opition4s);
	}


	/**
	 * 刷新预览控件
	 */
	final void refreshPreview(){
		// Sends the whole serialized previewOptions on every refresh. The JavaScript callback's
		// reply is only logged.
		webView.callHandler("js_AlumniPreview", JSON.toJSONString(previewOptions), new CallBackFunction() {
			@Override
			public void onCallBack(String data) {

				AppUtils.logDebug("调用");
				AppUtils.logDebug(data);

			}
		});
		AppUtils.logDebug(JSON.toJSONString(previewOptions));
	}


	/**
	 * Rebuilds the upload bean from worksDetail, so pages deleted in the preview are absent from
	 * what is saved.
	 */
	public void saveWorks(){
		// 上传保存作品
		WorksBaseBean baseBean = new WorksBaseBean();
		baseBean.setId(worksDetail.id);
		baseBean.setName(worksDetail.name);
		baseBean.setUserId(worksDetail.authorId);
		baseBean.setPagesEffect(worksDetail.pagesEffect);
		baseBean.setCategoryId(worksDetail.categoryId);
		baseBean.setSizeId(worksDetail.sizeId);
		baseBean.setCover(worksDetail.cover);
		baseBean.setDescription(worksDetail.description);
		baseBean.setUserNum(worksDetail.userNum);

		List<PageBaseBean2> pages = new ArrayList<>();
		for(int i=0; i < worksDetail.pages.size(); i++){
			PageBaseBean2 baseBean1 = new PageBaseBean2();
			baseBean1.formatId = worksDetail.pages.get(i).formatId;
			// Each page gets its list position as orderNum except the last, which gets maxPage.
			// With 4 pages and maxPage 20 the numbers are 0, 1, 2, 20.
			if(i != worksDetail.pages.size() - 1){
				baseBean1.orderNum = i;
			}else{
				baseBean1.orderNum = worksDetail.maxPage;
			}
			baseBean1.formatType = worksDetail.pages.get(i).formatType;
			baseBean1.style = worksDetail.pages.get(i).style;
			baseBean1.cover = worksDetail.pages.get(i).cover;
			baseBean1.pics = worksDetail.pages.get(i).pics;
			baseBean1.texts = worksDetail.pages.get(i).texts;
			// Every page is stamped with the session user, whose id must parse as a long.
			baseBean1.userId = new Long(AppSession.getInstance().getUser().getUserId());
			baseBean1.userName = AppSession.getInstance().getUser().getUserName();

			// A field2 holding the literal text "null" is dropped like a real null.
			if(worksDetail.pages.get(i).field2 != null && !worksDetail.pages.get(i).field2.equals("null")){
				baseBean1.field2 = worksDetail.pages.get(i).field2;
			}
			if(worksDetail.pages.get(i).field3 != null){
				baseBean1.field3 = worksDetail.pages.get(i).field3;
			}
			if(worksDetail.pages.get(i).field1 != null){
				baseBean1.field1 = worksDetail.pages.get(i).field1;
			}
			if(worksDetail.pages.get(i).field5 != null){
				baseBean1.field5 = worksDetail.pages.get(i).field5;
			}
			pages.add(baseBean1);
		}
		baseBean.setPages(pages);
		AppUtils.logDebug("" + JSON.toJSONString(baseBean));

		SaveWorksRequest saveRequest = new SaveWorksRequest(
				JSON.toJSONString(baseBean).replace("http://img.photos.example/", ""));
		saveRequest.setListener(new ResponseListener<SaveWorksResponse>() {
			@Override
			public void onSuccess(SaveWorksResponse response) {

				// On success the new id is cached, RESULT_OK is returned and the screen closes. On
				// error the message is shown and the screen stays open.
				ClassmateCache.worksId = response.worksId;
				AppUtils.logDebug("保存作品成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(String errMsg) {
				AppUtils.showToast(errMsg);
			}
		});
		RequestSender.send(saveRequest);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btnLeft:
				finish();
				break;
			// The right button acts on its label. "编辑" turns on edit mode with delete controls and
			// relabels it "完成". The make-same label opens DiyDisplayActivity with category 2 and
			// request code 114. Any other label, in practice "完成", saves.
			case R.id.txtRight:
				if(actionButton.getText().toString().equals("编辑")){
					actionButton.setText("完成");
					previewOptions.setEditMode(true);
					previewOptions.setShowDel(true);
					refreshPreview();
				}else if(actionButton.getText().toString().equals(getResources().getString(R.string.make_same_class_mate_in_this_works))){
					Intent intentMake = new Intent(SharedClassMateActivity.this,DiyDisplayActivity.class);
					intentMake.putExtra("categoryId",2);
					startActivityForResult(intentMake,114);
				} else {
					saveWorks();
				}
				break;
		}
	}
}

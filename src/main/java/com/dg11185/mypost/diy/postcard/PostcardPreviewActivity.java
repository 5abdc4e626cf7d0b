/*
 * Shows one postcard page inside a bridged web view and lets its owner change pictures, the
 * handwritten message, the receiver and two postmarks, then saves the page and stores a snapshot
 * as the works cover. Calls from the page arrive through registered bridge handlers, which post
 * numbered messages to messageHandler. messageHandler opens permission checks or editor screens,
 * and their results come back to onActivityResult. Each change is written into editOption and
 * pushed to the page by refreshWebView. The done button starts a fixed chain: uploadPics, one
 * uploadImage per changed slot, submitPostcard, enterCaptureMode, a snapshot upload with index
 * -101, and finally uploadCover.
 */
package com.dg11185.mypost.diy.postcard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.lang.text.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.bean.EditBackBean;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.EditUserInfoBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PostcardEntity;
import com.dg11185.mypost.diy.bean.RatioBean;
import com.dg11185.mypost.diy.bean.ReceiverEntity;
import com.dg11185.mypost.diy.bean.WebViewEditOpition;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.FormatDetailRequest;
import com.dg11185.mypost.poster.request.FormatDetailResponse;
import com.dg11185.mypost.poster.request.UpdateWorksInfoRequest;
import com.dg11185.mypost.poster.request.UpdateWorksInfoResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.works.request.SavePageRequest;
import com.dg11185.mypost.works.request.SavePageResponse;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PostcardPreviewActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Hosts the HTML postcard page; page-side actions reach this class only through the handlers
	 * registered in initWebView and enterCaptureMode.
	 */
	BridgeWebView webView;
	/**
	 * Page taken from AppState.worksDetail.pages at pageIndex. Its pics and field1 to field5 are
	 * read into editOption, then written back before saving.
	 */
	PageBaseBean2 pageBean;
	int pageIndex = 0;
	/**
	 * Full state sent to the page as JSON: front pictures, back details, shown side, and the edit
	 * and capture flags.
	 */
	WebViewEditOpition editOption;
	private TextView doneView;
	/**
	 * Target of the next picked, cropped or uploaded image. Values of 0 or more index
	 * pageBean.pics and ratioList; -2 is the sender address postmark and -3 the postmark.
	 */
	int picIndex;
	/**
	 * Each picture slot replaced at least once, in first-change order and without duplicates. Its
	 * size is the number of uploads that must succeed before the page is saved.
	 */
	List<Integer> changedPicIndexes;
	/**
	 * Slot to local cropped file; only the latest crop of a slot is kept.
	 */
	private HashMap<Integer, String> picPaths;
	private boolean isAuthor;
	private String[] pickOptions = {"选择本地图片", "拍照"};
	int currentIndex=0;
	/**
	 * Counts successful picture uploads (index 0 or more) since uploadPics last reset it.
	 */
	int uploadedCount = 0;// 已上传的图片数
	// 扩展数据map，用于自由组装数据
	JSONObject extras = new JSONObject();
	/**
	 * Last side reported by the page's flip action.
	 */
	String showSide = "front";
	Intent pendingIntent = null;
	/**
	 * Captured when the activity object is built, so getDateString prints that day and not the day
	 * of the call.
	 */
	private Calendar calendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postcard_preview);
		initViews();
	}

	public void initViews() {
		
		// Defaults to page 0 when the extra is missing.
		pageIndex = getIntent().getIntExtra("index", 0);
		isAuthor = getIntent().getBooleanExtra("isAuthor", false);
		((TextView) findViewById(R.id.title_text)).setText(R.string.preview);
		doneView = (TextView) findViewById(R.id.title_right_text);
		doneView.setVisibility(View.VISIBLE);
		doneView.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		changedPicIndexes = new ArrayList<Integer>();
		picPaths = new HashMap<Integer, String>();
		// 获取webview实例
		webView = (BridgeWebView) findViewById(R.id.web_view);
		editOption = new WebViewEditOpition();
		// Must run before initWebView, because fillEditOption reads pageBean and the done button
		// text that bindPage sets.
		bindPage();
		initWebView();
	}

	public void bindPage() {
		pageBean = AppState.worksDetail.pages.get(pageIndex);
		// Edit rights: a logged-in user whose id matches pageBean.userId (compared as text), or
		// the isAuthor extra. Everyone else gets a hidden done button and a read-only page.
		if ((AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals(pageBean.userId+""))||isAuthor) {
			doneView.setVisibility(View.VISIBLE);
			doneView.setText("完成");
		} else {
			doneView.setVisibility(View.GONE);
		}
		// The ratio list arrives asynchronously. Until then ratioList is null, and messageHandler
		// ignores taps on picture slots.
		loadPageDetail(pageBean.formatId);
	}

	private void initWebView() {
		// Builds editOption before the first push to the page.
		fillEditOption();
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebViewClient(new BridgeWebViewClient(webView));
		webView.loadUrl("http://api.postcard-service.example/html5/post-card.html");
		refreshWebView();
		// 编辑图片
		webView.registerHandler("nt_postCardEditPic", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// Each bridge handler only forwards data as a message, so the real work runs in
				// messageHandler. Codes are 1 picture, 5 handwriting, 6 receiver, 7 flip, 3
				// address postmark and 4 postmark.
				JSONObject ob = JSONObject.parseObject(data);
				// 获取图标顺序及id
				Message msg = new Message();
				Bundle b = new Bundle();
				// fastjson returns 0 when the key is absent, so a call without picIndex targets
				// slot 0.
				int j = ob.getIntValue("picIndex");
				b.putInt("picIndex", j);
				msg.what = 1;
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}
		});
		// 编辑手写体
		webView.registerHandler("nt_postCardEditHandWriting",
				new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						JSONObject ob = JSONObject.parseObject(data);
						int j = ob.getIntValue("textIndex");
						// Only text index 3 opens the message editor; other indexes are ignored.
						if (j == 3) {
							Message msg = new Message();
							Bundle b = new Bundle();
							msg.what = 5;
							msg.setData(b);
							messageHandler.sendMessage(msg);
						}
					}
				});
		// 编辑收件人信息
		webView.registerHandler("nt_postCardEditReceiver", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// The parsed result is discarded; message 6 carries no data.
				JSONObject.parseObject(data);
				Message msg = new Message();
				Bundle b = new Bundle();
				msg.what = 6;
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}
		});
		// 切换正反面
		webView.registerHandler("nt_postCardFlip", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject ob = JSONObject.parseObject(data);
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("showSide", ob.getString("showSide"));
				msg.what = 7;// 发送消息
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}
		});
		// 编辑寄件地址邮戳
		webView.registerHandler("nt_postCardEditAddressPostmark",
				new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						JSONObject ob = JSONObject.parseObject(data);
						Message msg = new Message();
						Bundle b = new Bundle();
						// postcardIndex is forwarded, but the code 3 and code 4 cases in
						// messageHandler do not read it.
						b.putInt("postcardIndex",
								ob.getIntValue("postcardIndex"));
						msg.what = 3;
						msg.setData(b);
						messageHandler.sendMessage(msg);
					}
				});
		webView.registerHandler("nt_postCardEditPostmark",
				new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						JSONObject ob = JSONObject.parseObject(data);
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("postcardIndex",
								ob.getIntValue("postcardIndex"));
						msg.what = 4;
						msg.setData(b);
						messageHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Fetches the format detail for the page and keeps its ratio list. On error only a toast is
	 * shown, and ratioList keeps its previous value.
	 */
	public void loadPageDetail(long id) {
		FormatDetailRequest fRequest = new FormatDetailRequest(id);
		fRequest.setListener(new ResponseListener<FormatDetailResponse>() {

			@Override
			public void onSuccess(FormatDetailResponse response) {
				ratioList = response.detail.ratioList;
			}

			@Override
			public void onError(String msg) {
				AppUtils.showToast(msg);
			}
		});
		RequestSender.send(fRequest);
	}

	/**
	 * Entry i gives the crop height and width for picture slot i.
	 */
	public List<RatioBean> ratioList;

	/**
	 * Edit mode follows the done button text, which bindPage sets to 完成 only for editors. The flip
	 * button shows only when AppState.hasBack is 1. Back fields map as field1 post number, field2
	 * handwriting, field3 name, field5 address and field4 a JSON extras object. Both null and the
	 * text "null" count as absent.
	 */
	public void fillEditOption() {
		if (doneView.getText().equals("完成")) {
			editOption.setEditMode(true);
		} else {
			editOption.setEditMode(false);
		}
		editOption.setShowSide("front");
		if (AppState.hasBack == 1) {
			editOption.setShowFlip(true);
		} else {// 隐藏切换正反面按钮
			editOption.setShowFlip(false);
		}
		editOption.setStyle(pageBean.style);
		EditFrontBean front = new EditFrontBean();
		front.setPics(pageBean.pics);
		// Front text items are always sent as an empty list.
		front.setTexts(new ArrayList<>());
		editOption.setFront(front);
		EditBackBean back = new EditBackBean();
		back.setReceiver(new EditUserInfoBean());
		if(pageBean.field2 != null && !pageBean.field2.equals("null")) {
			back.setHandwritingPic(pageBean.field2);
		}
		if(pageBean.field1 != null && !pageBean.field1.equals("null")) {
			back.setPostNum(pageBean.field1);
		}
		if(pageBean.field3 != null && !pageBean.field3.equals("null")) {
			back.getReceiver().setName(pageBean.field3);
		}
		if(pageBean.field5 != null && !pageBean.field5.equals("null")) {
			back.getReceiver().setAddress(pageBean.field5+"");
		}
		// Replaces extras with the stored object. A parse error is caught and printed, and the
		// back keeps whatever was already set on it.
		if(pageBean.field4 != null && !pageBean.field4.equals("null")) {
			try {
				extras = JSONObject.parseObject(pageBean.field4);
				if (extras.containsKey("adressPostmark")&& !StringUtil.isEmpty(extras.getString("adressPostmark"))) {
					// Extras hold paths without the image host prefix; the prefix is added here
					// for display, and submitPostcard strips it again before saving.
					back.setAddressPostmark("http://img.photos.example/"+ extras.getString("adressPostmark"));
				}
				if (extras.containsKey("postmark")&& !StringUtil.isEmpty(extras.getString("postmark"))) {
					back.setPostmark("http://img.photos.example/"+ extras.getString("postmark"));
				}
				if (extras.containsKey("code")&& !StringUtil.isEmpty(extras.getString("code"))) {
					back.setBarCode("http://img.photos.example/"+ extras.getString("code"));
				}
				// 地区地址,详细地址
				if (extras.containsKey("regionAddr")) {
					back.getReceiver().setAreaAddr(extras.getString("regionAddr"));
				}
				if (extras.containsKey("detailAddr")) {
					back.getReceiver().setDetailAddr(extras.getString("detailAddr"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		editOption.setBack(back);
		AppUtils.logDebug(JSON.toJSONString(editOption));
	}
	
	final void refreshWebView() {
		// Sends the whole editOption each time, so every state change must call this for the page
		// to redraw.
		webView.callHandler("js_PostCardPreview", JSON.toJSONString(editOption), new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				AppUtils.logDebug(data);
			}
		});
		AppUtils.logDebug(JSON.toJSONString(editOption));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results return here, so the cases below run only for other result codes.
		if (resultCode == RESULT_CANCELED) {// 取消返回，则不进行相关处理
			return;
		}
		// Request codes: 0 picked image, 1 camera photo, 2 crop result, 106 postmark, 107 address
		// postmark, 301 message editor, 309 and 311 receiver editor.
		switch (requestCode) {
			case 0:
				// Reuses the returned intent, with the picked image's data, retargeted at the crop
				// screen.
				Intent i = data;
				i.setClass(PostcardPreviewActivity.this, CropImageActivity.class);
				i.putExtra("size", picIndex);
				i.putExtra("imagePath", AppUtils.getIndexedTempImagePath(picIndex));
				// Negative slots get a fixed 400 by 400 crop. Slot 2, for example, uses the height
				// and width in ratioList.get(2).
				if (picIndex < 0) {
					i.putExtra("h", 400);
					i.putExtra("w", 400);
				} else {
					i.putExtra("h", ratioList.get(picIndex).getH());
					i.putExtra("w", ratioList.get(picIndex).getW());
				}
				startActivityForResult(i, 2);
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(PostcardPreviewActivity.this, CropImageActivity.class);
				intent.putExtra("size", picIndex);
				// The camera wrote its photo to this same indexed temp path, passed as
				// EXTRA_OUTPUT in showPickDialog.
				intent.putExtra("imagePath", AppUtils.getIndexedTempImagePath(picIndex));
				if (picIndex < 0) {
					intent.putExtra("h", 400);
					intent.putExtra("w", 400);
				} else {
					intent.putExtra("h", ratioList.get(picIndex).getH());
					intent.putExtra("w", ratioList.get(picIndex).getW());
				}
				startActivityForResult(intent, 2);
				break;
			case 2:
				if (data != null) {
					String imagePath = data.getStringExtra("imagePath");
					AppUtils.logDebug(imagePath);
					// Embeds the crop as a base64 data URI, so the page shows it before upload;
					// uploadImage later swaps in the server URL.
					String picDataString = ImageUtil.toBase64(imagePath,"data:image/jpeg;base64,");
					// 索引大于等于0时更换对应图片
					if (picIndex >= 0) {
						pageBean.pics.set(picIndex, picDataString);// picIndex为图片位置
						// Only the first crop of a slot is added to changedPicIndexes. Later crops
						// just replace the path, so the list's size still matches the number of
						// uploads.
						if (!picPaths.containsKey(picIndex)) {
							picPaths.put(picIndex, imagePath);
							changedPicIndexes.add(picIndex);
						} else {
							picPaths.remove(picIndex);
							picPaths.put(picIndex, imagePath); // 仅保留最后裁剪后的图片路径
						}
						refreshWebView();
					}
				}
				break;
			case 106:// 选择邮戳
				String path = data.getStringExtra("path");
				AppUtils.logDebug("http://img.photos.example/" + path);
				// Stored with the full prefix; the prefix strip in submitPostcard removes it from
				// the saved JSON.
				extras.put("postmark","http://img.photos.example/" + path);
				editOption.getBack().setPostmark("http://img.photos.example/" + path);
				refreshWebView();
				break;
			case 107:// 选择寄件地址邮戳
				int resId = data.getIntExtra("resId", 0);
				if (resId != 0) {
					// Draws today's date onto the chosen drawable and saves it to a temp file. It
					// is uploaded with picIndex, which onPermissionGranted set to -2, so it
					// becomes the address postmark.
					String filePath = ImageUtil.saveBitmap(createTextBitmap(resId, getDateString()), AppUtils.getTempPhotoPath());
					uploadImage(new File(filePath), picIndex);
				} else {
					AppUtils.showToast("获取图片出错，请重新选择");
				}
				break;
			case 301:// 编辑留言
				// The message editor leaves its result in the first AppState.postcards entry. With
				// no bitmaps the text is used directly; otherwise entity.bitmap is saved and
				// uploaded with index -1.
				PostcardEntity entity = AppState.postcards.get(0);
				if (entity.getMsgBitmaps().size() == 0) {
					editOption.getBack().setHandwritingPic(entity.getMsg());
					refreshWebView();
				} else if (entity.getMsgBitmaps().size() > 0) {
					String msgPath = ImageUtil.saveBitmap(entity.bitmap,AppUtils.getTempPhotoPath());
					uploadImage(new File(msgPath), -1);
				}
				break;
			case 309:
			case 311:// 编辑收件人地址信息
				ReceiverEntity receiver = (ReceiverEntity) data.getSerializableExtra("receiver");
				// Copied into AppState.receiver before the null check below.
				AppState.receiver.convert(receiver);
				if (receiver != null) {
					EditBackBean back = editOption.getBack();
					EditUserInfoBean user = back.getReceiver();
					user.setName(receiver.getName());
					user.setAddress(receiver.getAddr());
					// Falls back to the phone number when tel is null.
					user.setTel(receiver.getTel() != null ? receiver.getTel(): receiver.getPhone());
					user.setAreaAddr(receiver.getAreaAddr());
					user.setDetailAddr(receiver.getDetailAddr());
					// 邮票编号
					back.setPostNum(receiver.getStamp());
				}
				// areaNum is replaced only when present, while regionAddr and detailAddr are
				// always overwritten. This also supplies the regionAddr that submitPostcard checks
				// for.
				if (receiver.getAreaNum() != null) {
					if (extras.containsKey("areaNum")) {
						extras.remove("areaNum");
					}
					extras.put("areaNum", receiver.getAreaNum());
				}
				if (extras.containsKey("regionAddr")) {
					extras.remove("regionAddr");
				}
				if (extras.containsKey("detailAddr")) {
					extras.remove("detailAddr");
				}
				extras.put("regionAddr", receiver.getAreaAddr());
				extras.put("detailAddr", receiver.getDetailAddr());
				refreshWebView();
				break;
			default:
				break;
		}
	}

	/**
	 * 图片上传
	 */
	private void uploadImage(File file, final int index) {
		// What happens to the uploaded URL depends on index: 0 or more is a picture slot, -1 the
		// handwriting, -2 the address postmark, -3 the postmark and -101 the cover.
		UploadImgRequest upRequest = new UploadImgRequest(file);
		upRequest.setListener(new ResponseListener<UploadImgResponse>() {//监听
			public void onSuccess(UploadImgResponse response) {
				String path = response.getImgUrl();
				dismissProgress();
				// 如果索引大于等于0，则为更换图片，否则为更换封面
				if (index >= 0) {
					pageBean.pics.set(index, path);
					refreshWebView();
					// 所有图片上传完成后保存页面
					if (++uploadedCount == changedPicIndexes.size()) {
						submitPostcard();
					}
				} else if (index == -1) {
					editOption.getBack().setHandwritingPic(path);
					refreshWebView();
				} else if (index == -3) {// 修改邮戳
					editOption.getBack().setPostmark(path);
					refreshWebView();
				} else if (index == -2) {// 修改寄件地址邮戳
					editOption.getBack().setAddressPostmark(path);
					// The page gets the full URL, while extras keep the server's relative path.
					extras.put("adressPostmark", response.getImgPath());
					refreshWebView();
				} else if (index == -101) {// 上传封面
					// The cover is stored on the page, then sent to the works record.
					pageBean.cover = path;
					uploadCover();
				}
			}

			public void onError(String msg) {
				dismissProgress();
				AppUtils.showToast(msg);
			}
		});
		RequestSender.send(upRequest);
	}

	@Override
	public void onPermissionGranted(int position) {
		// Codes match the checkStoragePermission calls: 1 from a picture tap, 2 from the done
		// button, 3 from the address postmark action.
		switch (position) {
			case 1:
				this.showPickDialog();
				break;
			case 2:
				this.uploadPics();
				break;
			case 3:
				// 修改寄件人地址邮戳
				picIndex = -2;
				pendingIntent = new Intent(PostcardPreviewActivity.this, SelectPostMarkActivity.class);
				pendingIntent.putExtra("flag", 107);
				startActivityForResult(pendingIntent,107);
		}
	}

	// 选择上传打开方式
	public void showPickDialog() {
		// Option 0 opens the local image picker; otherwise the camera writes to the temp path for
		// picIndex and returns with request code 1.
		AlertDialog.Builder builder = new AlertDialog.Builder(PostcardPreviewActivity.this);
		// 弹出对话框，并指定点击选项后的操作
		builder.setTitle("选择图片")
		.setItems(pickOptions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 选择上传打开本地图片方式
				if (which == 0) {
					AppUtils.startLocalImage(PostcardPreviewActivity.this);
				} else {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(AppUtils.getIndexedTempImagePath(picIndex)))), 1);
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}

	@Override
	public void onClick(View v) {
		// Back clears AppState.postcards and closes without saving; done asks for storage
		// permission with code 2, which leads to uploadPics.
		switch (v.getId()) {
			case R.id.title_back:
				AppState.postcards.clear();
				finish();
				break;
			case R.id.title_right_text:
				checkStoragePermission(2);
				break;
		}
	}

	/**
	 * Starts one upload per changed slot, all at once; uploadImage saves the page after the last
	 * one succeeds. With no changes the page is saved straight away.
	 */
	public void uploadPics() {
		AppState.postcards.clear();
		showProgress();
		uploadedCount = 0;
		if (changedPicIndexes.size() > 0) {
			for (int i = 0; i < changedPicIndexes.size(); i++) {
				uploadImage(new File(picPaths.get(changedPicIndexes.get(i))),changedPicIndexes.get(i));
			}
		} else {
			submitPostcard();
		}
	}

	public void uploadCover() {
		UpdateWorksInfoRequest request = new UpdateWorksInfoRequest(AppState.worksId);
		// The works record stores the cover without the image host prefix. On success the caller
		// gets RESULT_OK; an error is ignored and the activity stays open.
		request.addParam("cover", pageBean.cover.replace("http://img.photos.example/",""), false);
		request.setListener(new ResponseListener<UpdateWorksInfoResponse>() {
			@Override
			public void onSuccess(UpdateWorksInfoResponse response) {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(String msg) {
			}
		});
		RequestSender.send(request);
	}

	public void submitPostcard() {
		// A postcard with a back cannot be saved until extras hold regionAddr, from field4 or from
		// the receiver editor.
		if(AppState.hasBack == 1 && !extras.containsKey("regionAddr")){
			dismissProgress();
			AppUtils.showToast("明信片的地址信息有误，请重新填写一次再提交");
			return;
		}
		if (editOption.getBack().getHandwritingPic() != null&& !editOption.getBack().getHandwritingPic().equals("null")) {
			pageBean.field2 = editOption.getBack().getHandwritingPic();
		}
		if (editOption.getBack().getPostNum() != null&& !editOption.getBack().getPostNum().equals("null")) {
			pageBean.field1 = editOption.getBack().getPostNum();
		}
		if (editOption.getBack().getReceiver().getName() != null&& !editOption.getBack().getReceiver().getName().equals("null")) {
			pageBean.field3 = editOption.getBack().getReceiver().getName();
		}
		if (editOption.getBack().getReceiver().getAddress() != null&& !editOption.getBack().getReceiver().getAddress().equals("null")) {
			pageBean.field5 = editOption.getBack().getReceiver().getAddress();
		}
		// extras are serialized in full, including postmark paths and address parts.
		pageBean.field4 = extras.toString();
		// The prefix strip runs over the whole JSON text, so it clears pics, field2 and the URLs
		// nested inside field4.
		SavePageRequest request = new SavePageRequest(JSON.toJSONString(pageBean).replace("http://img.photos.example/", ""));
		request.setListener(new ResponseListener<SavePageResponse>() {
			@Override
			public void onSuccess(SavePageResponse response) {
				dismissProgress();
				enterCaptureMode();
			}

			@Override
			public void onError(String msg) {
				dismissProgress();
				AppUtils.showToast(msg);
			}
		});
		RequestSender.send(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks each temp crop file for deletion when the VM exits, not immediately.
		if (changedPicIndexes.size() > 0) {
			for (int i = 0; i < changedPicIndexes.size(); i++) {
				File file = new File(picPaths.get(changedPicIndexes.get(i)));
				file.deleteOnExit();
			}
		}
	}

	/**
	 * Puts the page into snapshot form: hidden, front side, capture on, editing off. It then waits
	 * for the page's nt_captureReady call, which posts message 65536.
	 */
	final void enterCaptureMode() {
		webView.setVisibility(View.GONE);
		editOption.setShowSide("front");
		editOption.setCaptureMode(true);// 截图模式
		editOption.setEditMode(false);
		webView.registerHandler("nt_captureReady", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Message msg = new Message();
				msg.what = 65536;
				messageHandler.sendMessage(msg);
			}
		});
		refreshWebView();
	}
	/**
	 * Created with the activity on its main thread, so bridge callbacks reach views and start
	 * activities on that thread.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b;
			switch (msg.what) {
			case 1:
				b = msg.getData();
				int index = b.getInt("picIndex");
				// Ignores a picture tap unless both pics and ratioList cover the slot; negative
				// indexes pass through.
				if (index >= 0 && (pageBean.pics == null || index >= pageBean.pics.size()
						|| ratioList == null || index >= ratioList.size())) {
					break;
				}
				picIndex = index;
				// Once permission is granted, onPermissionGranted opens the image source dialog.
				checkStoragePermission(1);
				break;
			// 更换寄件地址邮戳
			case 3:
				checkStoragePermission(3);
				break;
			// 更换邮戳
			case 4:
				picIndex = -3;
				pendingIntent = new Intent(PostcardPreviewActivity.this,SelectPostMarkActivity.class);
				pendingIntent.putExtra("flag", 106);
				startActivityForResult(pendingIntent, 106);
				break;
			// 编辑手写体
			case 5:
				pendingIntent = new Intent(PostcardPreviewActivity.this,EditPostCardMsgActivity.class);
				startActivityForResult(pendingIntent, 301);
				break;
			case 6:
				pendingIntent = new Intent(PostcardPreviewActivity.this,EditReceiverInfoActivity.class);
				// Resets the shared receiver and fills it with the current back values, so the
				// editor opens with them.
				AppState.receiver.clear();
				AppState.receiver.setId(pageBean.formatId + "");
				AppState.receiver.setName(editOption.getBack().getReceiver().getName());
				AppState.receiver.setStamp(editOption.getBack().getPostNum());
				AppState.receiver.setAddr(editOption.getBack().getReceiver().getAddress());
				AppState.receiver.setAreaAddr(editOption.getBack().getReceiver().getAreaAddr());
				AppState.receiver.setDetailAddr(editOption.getBack().getReceiver().getDetailAddr());
				startActivityForResult(pendingIntent, 309);
				break;
			case 7:
				b = msg.getData();
				showSide = (String) b.get("showSide");
				// Updates state only; the next refreshWebView sends this side.
				editOption.setShowSide(showSide);
				break;
			case 65536:
				int width = webView.getWidth();
				// Height follows AppSession.getAspectRatio(1). With width 1080 and ratio 0.7, a
				// 1080 by 756 capture is halved to 540 by 378 and saved at quality 70.
				int height = (int) (width * AppSession.getAspectRatio(1));
				Bitmap web = Bitmap.createBitmap(width,height, Config.RGB_565);
				webView.draw(new Canvas(web));
				Bitmap bb = Bitmap.createScaledBitmap(web,(int)(width * 0.5),(int)(height * 0.5), false);
				ImageUtil.compressToFile(bb,AppStorage.getInstance().getTempPhotoPath(), 70);
				uploadImage(new File(AppStorage.getInstance().getTempPhotoPath()),-101);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// First press only; it behaves like the title back button, and repeated events go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			AppState.postcards.clear();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Copies the drawable into a mutable ARGB bitmap and writes text over it. Integer division
	 * sets size h/8, x h/5 and baseline h/20 + h/2; for h 200 that is 25, 40 and 110.
	 */
	public Bitmap createTextBitmap(int resId, String text) {
		Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
		int w = b.getWidth();
		int h = b.getHeight();
		Bitmap bb = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas cas = new Canvas(bb);
		cas.drawBitmap(b, 0, 0, null);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.parseColor("#00685C"));
		p.setTextSize(h / 8);
		p.setDither(true);
		p.setFilterBitmap(true);
		cas.drawText(text, (float) (h / 5), (float) ((h / 20) + (h / 2)), p);
		cas.save(Canvas.ALL_SAVE_FLAG);
		cas.restore();
		return bb;
	}

	public String getDateString() {
		int year, month, day;
		year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so month index 2 becomes 3 and is printed as 03.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Builds year.MM.dd, padding month and day to two digits.
		String str = year + ".";
		if (month < 10) {
			str += "0" + month + ".";
		} else {
			str += month + ".";
		}
		if (day < 10) {
			str += "0" + day;
		} else {
			str += day;
		}
		return str;
	}

}
